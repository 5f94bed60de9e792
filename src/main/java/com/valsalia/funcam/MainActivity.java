/*
 * Runs a camera screen built from three stacked layers: a RealPreview camera surface, a GL2JNIView
 * drawn by GL2JNIView.Renderer, and an inflated layer of buttons. Preview frames go to the
 * renderer through setPreviewFrameCallback. Buttons and raw touches call static GL2JNIView
 * methods. A shared static touch counter decides when an interstitial ad is loaded and shown. The
 * orientation sensor is registered in onResume and unregistered in onPause, and it sets the
 * renderer's rotation. The static helpers loadingStop and visibleShareButton need onCreate to have
 * set loadingDialog and share_Button first.
 */
package com.valsalia.funcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.Locale;

public class MainActivity extends Activity implements SensorEventListener {
	// STORE
	public static final int Google = 0;
	public static final int Amazon = 1;
	public static final int Tstore = 2;
	/**
	 * Picks the share text in the share button's switch; set to Google here.
	 */
	public static int store = Google;
	/**
	 * Raw touches and the left and right buttons add 1 to the count, and the camera button adds 2.
	 * Only onTouchEvent compares the count with the thresholds and resets it to 0.
	 */
	public static int touch_number = 0;
	public static int touch_max_number = 25; // an interstitial is shown every
												// touch_max_number touches
	public static int touch_term_number = touch_max_number - 19;
	/**
	 * Chooses which ad library initAd, loadAd and displayAd use.
	 */
	public static boolean AMAZON_POSSIBILITY = false;

	// INPUT_CAMERA
	public static RealPreview mPreview;

	// LOADING
	static ProgressDialog loadingDialog;

	// Ads_part
	private InterstitialAd interstitialAd;
	/**
	 * Created only when AMAZON_POSSIBILITY is false. loadAd and displayAd rely on initAd having
	 * set it.
	 */
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	static boolean adhidden = false;
	// VIEW_PART
	public GL2JNIView mView;
	GL2JNIView.Renderer mRenderer;
	ImageButton rotate_Button;
	ImageButton left_Button;
	ImageButton right_Button;
	ImageButton camera_Button;
	ImageButton menu_Button;
	static ImageButton share_Button;
	Intent intent;
	SoundManager sManager;
	SensorManager m_sensor_manager;
	Sensor m_ot_sensor;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Gives onStart's first showLoadingDialog call a non-null dialog to test with isShowing,
		// because onStart runs after onCreate.
		loadingDialog = new ProgressDialog(this);

		WindowManager w = ((WindowManager) getSystemService(WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		// height holds the display width and width holds the display height. Both are passed on in
		// this form to the renderer and to setWindow.
		int height = d.getWidth();
		int width = d.getHeight();

		m_sensor_manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// onSensorChanged reads values[2] from this sensor, which is the roll angle in degrees.
		m_ot_sensor = m_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		mView = new GL2JNIView(getApplication());

		mRenderer = new GL2JNIView.Renderer(height, width);
		mView.setRenderer(mRenderer);

		// GEO_API
		String country_code = getUserCountry(this);
		// getUserCountry returns a lowercase two-letter code, or "kr" when none is found.
		Log.e("country_code", country_code);
		if (country_code.equals("us") || country_code.equals("gb") || country_code.equals("it") || country_code.equals("fr") || country_code.equals("es")) {
			Log.e("COUNTRY", "NICE");
			AMAZON_POSSIBILITY = true;
		}
		// always use Google ads
		AMAZON_POSSIBILITY = false;
		
		// adsSetting
		initAd();
		// camera
		mPreview = new RealPreview(this);
		mPreview.setWindow(width, height);
		// The renderer receives each camera preview frame.
		mPreview.setPreviewFrameCallback(mRenderer);

		// Each addContentView call draws over the earlier layers: the preview is at the bottom,
		// the GL view is in the middle and the buttons are on top.
		setContentView(mPreview);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(mView);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// sound_library_Setting
		sManager = SoundManager.getInstance();
		sManager.init(this);

		// Sound id 0 is the one the camera button plays.
		sManager.addSound(0, R.raw.camera);

		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rotate_layer = linflater.inflate(R.layout.activity_main, null);
		addContentView(rotate_layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// input defiente buttons
		left_Button = findViewById(R.id.left);
		right_Button = findViewById(R.id.right);
		camera_Button = findViewById(R.id.camera);
		rotate_Button = findViewById(R.id.swap);
		menu_Button = findViewById(R.id.menu);
		share_Button = findViewById(R.id.share);
		// The share button stays hidden until visibleShareButton is called. A camera press and
		// onPause hide it again.
		share_Button.setVisibility(View.GONE);

		rotate_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mPreview.rotate();
			}
		});
		left_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				GL2JNIView.Left();
				// Button taps only advance the counter, because the ad thresholds are checked in
				// onTouchEvent.
				touch_number++;
			}
		});

		right_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				GL2JNIView.Right();
				touch_number++;
			}
		});
		camera_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sManager.play(0);
				share_Button.setVisibility(View.GONE);
				GL2JNIView.Renderer.GoGoGo();
				// A capture counts as two touches toward the ad cycle.
				touch_number += 2;
			}
		});
		menu_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GL2JNIView.Menu();
			}
		});

		share_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A null path means there is no picture to share, so NoNoNo is called instead of
				// building an intent.
				if (GL2JNIView.Renderer.path == null) {
					GL2JNIView.Renderer.NoNoNo();
				} else {

					Uri uri = Uri.parse(GL2JNIView.Renderer.path);

					final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

					// NEW_TASK is set on the share intent, which is then wrapped in a chooser.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					switch (store) {
					case Google:
						shareIntent.putExtra(Intent.EXTRA_TEXT, "http://market.android.com/details?id=com.valsalia.funcam");

						break;
					case Amazon:
						shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.amazon.com/gp/mas/dl/android?p=com.sunglab.orangecameranew");
						break;
					// Tstore adds no link text, so only the image stream is sent.
					case Tstore:
						break;
					}

					shareIntent.setType("image/png");
					startActivity(Intent.createChooser(shareIntent, "Share picture via"));

				}
			}
		});

		// The swap button is hidden on devices that report fewer than two cameras.
		if (Camera.getNumberOfCameras() < 2)
			rotate_Button.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
		// Sensor updates stop while the activity is paused, and onResume registers the listener
		// again.
		m_sensor_manager.unregisterListener(this);
		share_Button.setVisibility(View.GONE);
		Log.e("omg", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		mView.onResume();
		m_sensor_manager.registerListener(this, m_ot_sensor, SensorManager.SENSOR_DELAY_UI);
		Log.e("omg", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("omg", "onStart with call many things");
		// Runs on every start, including after onRestart. It shows the loading dialog and resets
		// the renderer's loading flags and counter.
		showLoadingDialog();
		GL2JNIView.Renderer.loading = false;
		GL2JNIView.Renderer.loadingcamera = false;
		GL2JNIView.Renderer.loadingnumber = 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("omg", "onRestart");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("omg", "onStop");
	}

	void showLoadingDialog() {

		// A new dialog is created only if none is showing, so dialogs don't stack. It is not
		// cancelable, so only loadingStop closes it.
		if (!loadingDialog.isShowing())
			loadingDialog = ProgressDialog.show(this, null, "Loading", true, false);

		Log.e("loadingbar", "loading start");
	}

	/**
	 * Static, so it can be called without an activity reference. It dismisses whichever dialog
	 * showLoadingDialog last created.
	 */
	static void loadingStop() {
		Log.e("hoho", "loading dismiss");
		loadingDialog.dismiss();
	}

	/**
	 * It changes a view, so Android requires the call to run on the UI thread.
	 */
	static void visibleShareButton() {
		share_Button.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the native side to shut down and drops the view reference.
		GL2JNIView.TurnOffStarEngine();
		mView = null;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// Casting truncates before the comparison. For example, a roll of 60 gives -90, -60
			// gives 90, and 45.9 becomes 45 and gives 0.
			if ((int) event.values[2] > 45) {
				GL2JNIView.Renderer.DefinallyROTATION = -90;
			} else if ((int) event.values[2] < -45) {
				GL2JNIView.Renderer.DefinallyROTATION = 90;
			} else {
				GL2JNIView.Renderer.DefinallyROTATION = 0;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly, because super.onBackPressed is not called. Only
		// the Exit button finishes the activity, and the dialog can't be dismissed any other way.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Do you want to exit ?");

		// Setting Cancelable
		alertDialog.setCancelable(false);

		// Setting Neutral Button
		alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// Setting Negative Exit button
		alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();

	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every pointer's position, index and the total pointer count are passed on before the
		// action is examined.
		for (int i = 0; i < event.getPointerCount(); ++i) {
			GL2JNIView.TouchMoveNumber(event.getX(i), event.getY(i), i, event.getPointerCount());
		}
		// getAction returns ACTION_DOWN only for the first finger, so extra fingers don't advance
		// the counter.
		switch (event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			GL2JNIView.TouchDown(event.getX(0), event.getY(0));
			++touch_number;

			// The count is checked with >= because buttons add 1 or 2. With 25 and 6, an ad is
			// loaded on counts 19 to 24 of each cycle.
			if (touch_number >= touch_max_number - touch_term_number) {
				loadAd();
			}
			// The ad is displayed at 24 or more. For example, a camera press can raise the count
			// from 23 to 25, and the next touch makes it 26. That touch passes both checks, loads,
			// displays and resets the count to 0.
			if (touch_number >= touch_max_number - 1) {

				displayAd();
				// The count resets even when displayAd finds no loaded ad, so that cycle ends
				// without an ad.
				touch_number = 0;
			}
			break;

		case (MotionEvent.ACTION_UP):
			GL2JNIView.TouchUpNumber();
			break;
		}

		return true;
	}

	/**
	 * Must run before any touch, because loadAd and displayAd use the object created here without
	 * creating it.
	 */
	private void initAd() {
		if (AMAZON_POSSIBILITY)
			Log.e("AMAZON", "AMAZON");
		else
			Log.e("AMAZON", "GOOGLE");
		if (!AMAZON_POSSIBILITY) {

			mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

			// Defined in the string resources
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_admob_id));

		} else {
			// Disable logging.
			AdRegistration.enableLogging(false);

			// Disable testing mode.
			AdRegistration.enableTesting(false);

			// Create an interstitial ad object.
			interstitialAd = new InterstitialAd(MainActivity.this);

			// Set the listener to use the callbacks below.
			interstitialAd.setListener(new SampleAdListener());

			try {
				// This call will throw an exception when the registration is
				// not successful.
				AdRegistration.setAppKey(getString(R.string.ad_unit_amazon_id));
			} catch (java.lang.IllegalArgumentException e) {
				// A rejected app key is only logged, and the interstitial object set above remains
				// in place.
				Log.e("AMAZON AD", "IllegalArgumentException thrown: " + e.toString());
			}

		}

	}

	public void loadAd() {
		if (!AMAZON_POSSIBILITY) {
			// A fresh request is built on every call, so each touch from 19 to 24 asks for another
			// load.
			AdRequest adRequest = new AdRequest.Builder().build();

			mInterstitialAd.loadAd(adRequest);

		} else {
			boolean result = interstitialAd.loadAd();

			if (result == false) {
				Log.w("AMAZON AD", "The ad could not be loaded. Check the " + "logcat for more information.");
			}

		}

	}

	public void displayAd() {
		if (!AMAZON_POSSIBILITY) {
			// Shows the ad only once it has finished loading, otherwise logs the miss.
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Log.e("ADs ERROR", "not loaded");
			}
		} else {

			// showAd returning false is only logged.
			if (interstitialAd.showAd() == false) {
				Log.w("AMAZON AD", "The ad was not shown. Check the logcat " + "for more information.");
			}

		}

	}

	// Sample ad listener class that extends the DefaultAdListener class.
	class SampleAdListener extends DefaultAdListener {
		/**
		 * Every callback only logs the outcome, and no ad state is changed.
		 */
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			Log.i("AMAZON AD", adProperties.getAdType().toString() + " ad loaded successfully.");
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			Log.w("AMAZON AD", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
		}

		@Override
		public void onAdDismissed(Ad ad) {
			Log.i("AMAZON AD", "Ad has been dismissed by the user.");
		}
	}

	/**
	 * Uses the SIM's country first. It falls back to the network country only on non-CDMA phones,
	 * and only when the code has exactly two letters. If neither applies, or any exception occurs,
	 * "kr" is kept.
	 */
	public String getUserCountry(Context context) { // Geo_DISTINCTION
		String result = "kr";
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				result = simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					result = networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
