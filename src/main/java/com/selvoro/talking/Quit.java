package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

public class Quit extends AsyncTask<String, Void, Uri> {

	// QUIT
	// Opens url?query, given as { url, query }, in the browser, so that the redirect sends the
	// user on to the store; the activity finishes when quit is true.
	private final Activity activity;
	private final boolean quit;

	public Quit(Activity activity, boolean quit) {
		this.activity = activity;
		this.quit = quit;
	} //constructor code lines end

	@Override
	protected Uri doInBackground(String... params) {
		return Uri.parse(params[0] + "?" + params[1]);
	}

	@Override
	protected void onPostExecute(Uri uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		if (quit) {
			activity.finish();
		}
	}

} //class-end
