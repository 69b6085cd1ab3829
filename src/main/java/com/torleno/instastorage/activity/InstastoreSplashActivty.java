/*
 * Shows a splash screen with a rippling logo and the installed version name, then routes the user
 * once a fixed delay ends. The delayed task, posted on the activity's own handler, first checks
 * connectivity and, without a network, shows a dialog instead of navigating. Otherwise it reads
 * the isShowTutorial preference through Commons: "-1" opens the product tour and stores "yes",
 * while "yes" opens the main screen. onDestroy clears that handler so the pending task is dropped.
 */
package com.torleno.instastorage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleno.instastorage.R;
import com.torleno.instastorage.commons.Commons;
import com.skyfishjy.library.RippleBackground;

public class InstastoreSplashActivty extends BaseActivity implements Animation.AnimationListener {

	private TextView versionInfoTextView;
	private Context context;
	/**
	 * Delay in milliseconds before the routing task runs: 3000 ms is three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Built while the activity is constructed on the main thread, so the posted task runs on the
	 * UI thread and may start activities.
	 */
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		restoreActionBar();
		RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
		ImageView imageView = (ImageView) findViewById(R.id.centerImage);
		versionInfoTextView = (TextView) findViewById(R.id.AboutVersionInfoTextView);
		try {
			// The version name is read from this app's own package info; if the lookup fails, the
			// label is left empty.
			versionInfoTextView.setText("v " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionInfoTextView.setText("");
		}
		rippleBackground.startRippleAnimation();
			// After the splash delay, show the tour on first launch, otherwise the main screen
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Commons.isNetworkConnected(InstastoreSplashActivty.this.context)) {

						if (Commons.getDefaults("isShowTutorial", InstastoreSplashActivty.this).equals("-1")) {
							// Stored before leaving, so the next launch reads "yes" and goes
							// straight to the main screen.
							Commons.setDefaults("isShowTutorial", "yes", InstastoreSplashActivty.this);
							Intent i = new Intent(InstastoreSplashActivty.this, ProductTourActivity.class);
							// finish() takes the splash off the back stack, so pressing Back on
							// the next screen does not come back here.
							finish();
							startActivity(i);
							overridePendingTransition(R.anim.from_right, R.anim.to_left);
						} else if (Commons.getDefaults("isShowTutorial", InstastoreSplashActivty.this).equals("yes")) {
							Intent i = new Intent(InstastoreSplashActivty.this, InstastoreActivty.class);
							finish();
							startActivity(i);
							overridePendingTransition(R.anim.from_right, R.anim.to_left);
						}

					} else {
						Commons.showInternetDialogMessage(InstastoreSplashActivty.this);
					}

				}
			}, SPLASH_TIME_OUT);

	}


	@Override
	protected void onDestroy() {
		// A splash left before the delay ends must not navigate or show a dialog afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Titles the support action bar, hides its home icon and gives it a solid blue background.
	 */
	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Insta-Storage for Instagram");
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0099CC")));
	}


	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
