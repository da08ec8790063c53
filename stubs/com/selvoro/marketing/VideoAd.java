// Stand-in for the maker's video ad screen, which is not rebuilt here: it shows no ad, opens the
// family app named by "ExtraActivityTarget" with the extras it was given when the device has that
// app, and finishes.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAd extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent target = getPackageManager().getLaunchIntentForPackage(
				getIntent().getStringExtra("ExtraActivityTarget"));
		if (target != null) {
			startActivity(target.putExtras(getIntent()));
		}
		finish();
	}
}
