// Stand-in for the maker's ad banner service, which is not rebuilt here: it shows a plain
// labelled placeholder where the banner would be and loads no ads.
package com.selvoro.marketing;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Ad {

	public Ad(Activity activity, LinearLayout linearLayout, boolean top) {
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.parseColor("#fff59d"));
		linearLayout.addView(placeholder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void start(int refreshSeconds) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy(boolean all) {
	}
}
