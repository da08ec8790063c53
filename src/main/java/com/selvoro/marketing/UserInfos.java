package com.selvoro.marketing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class UserInfos {

	// USER INFOS
	// - UserParams() - The form-encoded parameters that the servers take: this app's package
	//   name, its version code and the device's language.
	public static String UserParams(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return "package=" + Uri.encode(context.getPackageName()) + "&version=" + versionCode
				+ "&language=" + Uri.encode(Locale.getDefault().getLanguage());
	}

} //class-end
