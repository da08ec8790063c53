package com.selvoro.talking;

import android.widget.ImageView;

public class Background {

	// BACKGROUND
	// - setResource() - Show a drawable resource in an image view.
	public static void setResource(ImageView imageView, int resourceId) {
		imageView.setImageResource(resourceId);
	} //setResource code line end

} //class-end
