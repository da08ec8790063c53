// Stand-in for the maker's video ad set-up, which is not rebuilt here: it only logs that the
// video ads would be set up.
package com.selvoro.marketing;

import android.app.Activity;
import android.util.Log;

public class VideoInit {

	private static VideoInit instance;

	public static VideoInit getInstance(Activity activity, boolean load) {
		if (instance == null) {
			instance = new VideoInit();
		}
		Log.i("VideoInit", "video ads set up for " + activity.getClass().getSimpleName());
		return instance;
	}
}
