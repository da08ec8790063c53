package com.selvoro.settings;

import android.app.Application;

public class MyApplication extends Application {

	// APPLICATION
	// Ads is true in this build, the free version with ads; false is the ad-free (deluxe) version.
	public static boolean Ads = true;

} //class-end
