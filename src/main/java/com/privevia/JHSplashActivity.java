/*
 * Gives an app a full-screen splash screen before its real start. onCreate removes the title bar,
 * sets the fullscreen flag and picks a drawable by orientation; showSplash puts it on a white
 * layout and later calls the subclass's onJHSplashFinish.
 */
package com.privevia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvevia.sdk.utils.StatusUtils;

public abstract class JHSplashActivity extends Activity {

	// Shows the named splash drawable for two seconds, or finishes at once if it is missing
	@SuppressLint("InlinedApi")
	private void showSplash(final String name) {
		int idx = getId(name);
		// getIdentifier returns 0 when the package has no drawable of that name, so no content
		// view is set in that case.
		if (idx == 0) {
			onJHSplashFinish();
		} else {
			ImageView logoView = new ImageView(this);
			// MATCH_PARENT in both directions makes the image fill the whole screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout layout = new LinearLayout(JHSplashActivity.this);
			layout.setBackgroundColor(Color.WHITE);
			logoView.setImageDrawable(getResources().getDrawable(idx));
			layout.addView(logoView, lp);
			setContentView(layout);
			// The Handler is built on the thread running onCreate, so the callback runs there
			// after 2000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onJHSplashFinish();
				}
			}, 2000);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which happens later in
		// showSplash.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (StatusUtils.isLandscape(this)) {
			showSplash("splash_landscape");
		} else {
			showSplash("splash_portrait");
		}
	}

	/**
	 * Looked up by name at runtime rather than through R, so an app can leave either splash image
	 * out.
	 */
	private int getId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * The subclass decides what follows the splash; it is called at once when the image is
	 * missing, otherwise after the delay.
	 */
	public abstract void onJHSplashFinish();
}
