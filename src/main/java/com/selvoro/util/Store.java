package com.selvoro.util;

import android.net.Uri;

public class Store {

	// STORE
	// - getPremiumPackageId() - The package of the ad-free (deluxe) version of an app.
	// - getProductLink() - The store link of a package, with the campaign as its referrer.
	public static String getPremiumPackageId(String packageName) {
		return packageName + "deluxe";
	}

	public static String getProductLink(String packageId, String campaign) {
		return "market://details?id=" + packageId + "&referrer=utm_campaign%3D" + Uri.encode(campaign);
	}

} //class-end
