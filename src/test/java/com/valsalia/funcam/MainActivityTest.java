/*
 * Robolectric tests of the camera screen, using native graphics so the bitmaps are real. Each test
 * starts the screen from the splash with two fake cameras and an orientation sensor, then creates
 * the preview surface itself. Preview frames are pushed through the shadow camera's callback, and
 * after that the main looper is idled so posted UI work runs. The tests check StarEngine's static
 * fields, Renderer.path and the decoded PNG.
 */
package com.valsalia.funcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	SensorManager sensors;

	@Before
	public void startCameraScreenWithTwoCameras() {
		// Two cameras keep the swap button visible and let rotate go from id 0 to id 1.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The orientation sensor lets the activity register as a listener, and roll can then reach
		// it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// These static fields outlive each test, so they are reset before the screen starts.
		// Otherwise an earlier picture path, turn or touch count would leak in.
		GL2JNIView.Renderer.path = null;
		GL2JNIView.Renderer.DefinallyROTATION = 0;
		StarEngine.noPicture = false;
		MainActivity.touch_number = 0;
		controller = IntroTest.startCameraScreen();
		activity = controller.get();
		// Plays the window system: the preview's surface is created.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(MainActivity.mPreview).getFakeSurfaceHolder();
		// Each holder callback, RealPreview among them, gets surfaceCreated, and that is when
		// camera 0 opens and the preview callback is set.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	// One NV21 camera frame of the preview size: Y 200, V 228, U 128 (an orange pink).
	byte[] deliverFrame() {
		Camera.Size size = MainActivity.mPreview.camera.getParameters().getPreviewSize();
		// NV21 needs w*h Y bytes plus w*h/2 for the V,U pairs.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (byte) (i < size.width * size.height ? 200 : i % 2 == 0 ? 228 : 128);
		shadowOf(MainActivity.mPreview.camera).invokePreviewCallback(frame);
		// Idling runs what the callback posted, such as loadingStop and visibleShareButton.
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}

	Bitmap takePicture() throws Exception {
		click(R.id.camera);
		deliverFrame();
		// path is a file URI, and getPath turns it back into a filesystem path.
		byte[] png = Files.readAllBytes(Paths.get(Uri.parse(GL2JNIView.Renderer.path).getPath()));
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void roll(float degrees) {
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The third value of the orientation event is the roll angle.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, degrees }).build());
	}

	@Test
	public void layersAndLoadingEndWhenFramesCome() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(MainActivity.mPreview, content.getChildAt(0));
		assertSame(activity.mView, ((ViewGroup) content.getChildAt(1)).getChildAt(0));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(MainActivity.loadingDialog.isShowing());
		byte[] frame = deliverFrame();
		// The first frame alone must end the loading dialog.
		assertFalse(MainActivity.loadingDialog.isShowing());
		assertSame(frame, StarEngine.frame);
	}

	@Test
	public void leftRightAndMenuReachTheEngine() {
		int effect = StarEngine.effect;
		boolean menu = StarEngine.menu;
		click(R.id.right);
		click(R.id.right);
		click(R.id.left);
		click(R.id.menu);
		// Two rights and one left give a net step of one.
		assertEquals(effect + 1, StarEngine.effect);
		// The three arrow clicks count toward touch_number and the menu click does not.
		assertEquals(3, MainActivity.touch_number);
		assertEquals(!menu, StarEngine.menu);
	}

	@Test
	public void cameraButtonSavesTheNextFrameAsPng() throws Exception {
		Bitmap picture = takePicture();
		assertTrue(shadowOf(SoundManager.getInstance().soundPool).wasResourcePlayed(R.raw.camera));
		Camera.Size size = MainActivity.mPreview.camera.getParameters().getPreviewSize();
		assertEquals(size.width, picture.getWidth());
		assertEquals(size.height, picture.getHeight());
		// Worked from the frame: R 200+1.402*100 clamps to 255, G 200-0.714*100 truncates to 128,
		// B 200. That gives 0xFFFF80C8.
		assertEquals(0xFFFF80C8, picture.getPixel(1, 1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void rollPastFortyFiveTurnsTheNextPicture() throws Exception {
		roll(-50);
		// A roll past -45 gives 90 and one past 45 gives -90. A roll within those bounds, such as
		// 30, returns to 0.
		assertEquals(90, GL2JNIView.Renderer.DefinallyROTATION);
		roll(30);
		assertEquals(0, GL2JNIView.Renderer.DefinallyROTATION);
		roll(50);
		assertEquals(-90, GL2JNIView.Renderer.DefinallyROTATION);
		Camera.Size size = MainActivity.mPreview.camera.getParameters().getPreviewSize();
		Bitmap picture = takePicture();
		// A quarter turn swaps the sides, so the PNG is the preview size rotated.
		assertEquals(size.height, picture.getWidth());
		assertEquals(size.width, picture.getHeight());
	}

	@Test
	public void shareSendsThePictureElseTellsTheEngine() throws Exception {
		// With no picture saved yet, sharing only sets StarEngine.noPicture.
		click(R.id.share);
		assertTrue(StarEngine.noPicture);
		takePicture();
		click(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.parse(GL2JNIView.Renderer.path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("http://market.android.com/details?id=com.valsalia.funcam", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void swapReopensThePreviewOnTheOtherCamera() {
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(R.id.swap);
		// rotate moves to the next id modulo the camera count, so 0 becomes 1, and frames still
		// reach the engine from the new camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertSame(deliverFrame(), StarEngine.frame);
	}

	@Test
	public void swapIsHiddenWithOneCamera() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.swap).getVisibility());
		// With a single camera the swap button is hidden, so a new screen is built after the
		// camera list is reset.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		MainActivity one = IntroTest.startCameraScreen().get();
		assertEquals(View.GONE, one.findViewById(R.id.swap).getVisibility());
	}

	@Test
	public void touchesReachTheEngineAndShowTheInterstitialAt24() throws Exception {
		// The ad field is private, so reflection reads it to watch its loaded state.
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
		field.setAccessible(true);
		InterstitialAd ad = (InterstitialAd) field.get(activity);
		for (int touch = 1; touch <= 24; touch++) {
			activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, touch, 0));
			assertTrue(StarEngine.down);
			// Each down is sent as a move of pointer 0, so y[0] carries that touch's y.
			assertEquals(touch, StarEngine.y[0], 0);
			activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, touch, 0));
			assertFalse(StarEngine.down);
			// The ad is loaded from touch 19 to 23 and used up at touch 24, and after that the
			// count goes back to 0.
			assertEquals(touch >= 19 && touch < 24, ad.isLoaded());
		}
		assertEquals(0, MainActivity.touch_number);
	}

	@Test
	public void backAsksBeforeExit() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit ?", shadowOf(dialog).getTitle());
		// The neutral button only closes the dialog and the activity stays open. The negative
		// button finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countryFromSimElseNetworkOnNonCdmaElseKr() {
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		phone.setSimCountryIso("US");
		// The SIM country comes back in lower case.
		assertEquals("us", activity.getUserCountry(activity));
		phone.setSimCountryIso("");
		phone.setNetworkCountryIso("FR");
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// With an empty SIM country, a GSM phone falls back to the network country.
		assertEquals("fr", activity.getUserCountry(activity));
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// On a CDMA phone the network country is not used, and "kr" is the result.
		assertEquals("kr", activity.getUserCountry(activity));
	}

	@Test
	public void pauseHidesShareResumeListensDestroyTurnsEngineOff() {
		MainActivity.visibleShareButton();
		controller.pause();
		// Pausing hides the share button and drops the sensor listener. Resuming adds the listener
		// again, and destroying turns the engine off.
		assertEquals(View.GONE, activity.findViewById(R.id.share).getVisibility());
		assertFalse(shadowOf(sensors).hasListener(activity));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity));
		controller.pause().stop().destroy();
		assertFalse(StarEngine.on);
	}
}
