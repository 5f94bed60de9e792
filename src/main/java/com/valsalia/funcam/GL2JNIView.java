/*
 * Puts a see-through OpenGL ES 2.0 layer over the camera preview and passes button and touch input
 * into StarEngine's static fields. Renderer only clears the GL surface. Its real work is as the
 * camera's preview callback: each NV21 frame goes to StarEngine.frame, the first frame posts
 * MainActivity.loadingStop, and the frame after GoGoGo() is saved as a rotated PNG. The saved
 * picture reaches the UI through path and a main-looper post of MainActivity.visibleShareButton.
 */
package com.valsalia.funcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The see-through GL layer over the camera preview. Its static calls and its Renderer drive the
 * effect engine.
 */
public class GL2JNIView extends GLSurfaceView {

	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		// This asks for 8-bit RGBA with a 16-bit depth buffer and no stencil. The alpha channel
		// and the TRANSLUCENT holder format let cleared pixels show the preview below, and the
		// media-overlay Z order keeps this surface above it.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
	}

	public static void Left() {
		StarEngine.effect--;
	}

	public static void Right() {
		StarEngine.effect++;
	}

	public static void Menu() {
		StarEngine.menu = !StarEngine.menu;
	}

	public static void TouchDown(float x, float y) {
		StarEngine.down = true;
		StarEngine.downX = x;
		StarEngine.downY = y;
	}

	public static void TouchMoveNumber(float x, float y, int index, int count) {
		StarEngine.touchMove(x, y, index, count);
	}

	public static void TouchUpNumber() {
		StarEngine.down = false;
	}

	public static void TurnOffStarEngine() {
		StarEngine.on = false;
	}

	/**
	 * Draws on the GL surface and takes the camera frames: the first frame after each start ends
	 * the loading dialog, and the frame after GoGoGo() is saved as the picture.
	 */
	public static class Renderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
		public static boolean loading;
		public static boolean loadingcamera;
		public static int loadingnumber;
		public static String path;
		public static int DefinallyROTATION = 0;
		static boolean capture;
		static final Handler main = new Handler(Looper.getMainLooper());
		Camera camera;
		Camera.Size size;

		/**
		 * The first argument is the height and the second is the width, the reverse of the usual
		 * order.
		 */
		public Renderer(int height, int width) {
			StarEngine.on = true;
			StarEngine.width = width;
			StarEngine.height = height;
		}

		public static void GoGoGo() {
			capture = true;
		}

		public static void NoNoNo() {
			StarEngine.noPicture = true;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Alpha is 0, so each glClear in onDrawFrame leaves the whole layer see-through.
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			loading = true;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The frame size is read once for each camera that RealPreview opens.
			if (camera != this.camera) {
				this.camera = camera;
				size = camera.getParameters().getPreviewSize();
			}
			StarEngine.frame(data, size.width, size.height);
			loadingcamera = true;
			// Because this is a post-increment, only the call that finds loadingnumber at 0 posts
			// loadingStop. Later frames only raise the count.
			if (loadingnumber++ == 0)
				main.post(MainActivity::loadingStop);
			if (capture) {
				// The flag is cleared before saving, so one GoGoGo() saves exactly one frame.
				capture = false;
				save(data, size.width, size.height);
			}
		}

		// The NV21 frame as an image, turned by DefinallyROTATION, saved as a new PNG under Pictures.
		static void save(byte[] nv21, int w, int h) {
			int[] argb = new int[w * h];
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					int y = nv21[j * w + i] & 0xff;
					// NV21 holds a full Y plane of w*h bytes, then V,U pairs, one pair for each
					// 2x2 block. Row j>>1 and even column i&~1 find that pair. Example: Y 200, V
					// 228, U 128 give v 100 and u 0, so R is 340 clamped to 255, G is 128, B is
					// 200, and the pixel is 0xFFFF80C8.
					int uv = w * h + (j >> 1) * w + (i & ~1);
					int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
					argb[j * w + i] = 0xff000000 | clamp(y + 1.402f * v) << 16 | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
				}
			}
			Matrix turn = new Matrix();
			turn.postRotate(DefinallyROTATION);
			// A turn of 90 or -90 swaps the width and height of the saved picture.
			Bitmap picture = Bitmap.createBitmap(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), 0, 0, w, h, turn, true);
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			try {
				// createTempFile makes a new file with a unique name each time. On IOException,
				// path keeps its old value and the share button is not posted.
				File file = File.createTempFile("funcam", ".png", dir);
				try (FileOutputStream out = new FileOutputStream(file)) {
					picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				path = Uri.fromFile(file).toString();
				main.post(MainActivity::visibleShareButton);
			} catch (IOException e) {
				Log.e("Renderer", "picture not saved", e);
			}
		}

		static int clamp(float c) {
			// The cast truncates toward zero before clamping, so 128.6 becomes 128 and -5.3
			// becomes 0.
			return Math.max(0, Math.min(255, (int) c));
		}
	}
}
