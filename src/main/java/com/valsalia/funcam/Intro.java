/*
 * Shows the intro layout as a splash screen, then posts a runnable that after 4000 ms opens
 * MainActivity with a fade transition and finishes this activity. Pressing back removes the
 * pending runnable, so MainActivity is not launched after the user has left.
 */
package com.valsalia.funcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Intro extends Activity {

	Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		Log.e("omg","intro again");
		
		handler = new Handler();
		handler.postDelayed(irun, 4000);
	}
	Runnable irun = new Runnable(){
		public void run()
		{
			Intent intent = new Intent(Intro.this, MainActivity.class);
		    startActivity(intent);     // 다음 화면으로 넘어간다 
		    Intro.this.finish();		   // 현재 화면을 없앤다
		    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handler.removeCallbacks(irun);
		Log.e("omg","back key");
	}
}
