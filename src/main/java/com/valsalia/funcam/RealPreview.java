package com.valsalia.funcam;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview under the GL view. Every preview frame goes to the frame callback.
 */
public class RealPreview extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;
	int cameraId = 0;
	int width, height;
	Camera.PreviewCallback previewFrameCallback;

	public RealPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// Needed for camera preview on old Android versions; later versions ignore it.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setWindow(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setPreviewFrameCallback(Camera.PreviewCallback callback) {
		previewFrameCallback = callback;
	}

	// Reopens the preview on the next camera: back and front on a phone with two.
	public void rotate() {
		// The held camera is released first, because Camera.open fails while it is still in use.
		surfaceDestroyed(getHolder());
		// Wraps to 0 after the last id, so with one camera the id stays 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		surfaceCreated(getHolder());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open(cameraId);
		Camera.Parameters parameters = camera.getParameters();
		// The camera's sizes are landscape, like the window given by setWindow.
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// Picks the smallest sum of width and height gaps; on a tie, the size listed first is
			// kept.
			if (best == null || distance(size) < distance(best))
				best = size;
		}
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
		// Turns only the on-screen preview; the frames given to the callback keep the camera's
		// orientation.
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("RealPreview", "no preview display", e);
		}
		// Set before startPreview, so the first frame already reaches the callback.
		camera.setPreviewCallback(previewFrameCallback);
		camera.startPreview();
	}

	private int distance(Camera.Size size) {
		return Math.abs(size.width - width) + Math.abs(size.height - height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is dropped first, so no frame arrives for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
