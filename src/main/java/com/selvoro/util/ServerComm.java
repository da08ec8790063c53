package com.selvoro.util;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerComm {

	// SERVER COMMUNICATION
	// - connect() - POST form-encoded parameters to the server URL on a background thread.
	//   The answer and any failure are ignored, so the caller never waits on the server.
	private String serverUrl;

	public ServerComm(Context context) {
	} //constructor code lines end

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void connect(final String params) {
		final String url = serverUrl;
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream outputStream = connection.getOutputStream();
					outputStream.write(params.getBytes("UTF-8"));
					outputStream.close();
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {}
			}
		}.start();
	} //connect code line end

} //class-end
