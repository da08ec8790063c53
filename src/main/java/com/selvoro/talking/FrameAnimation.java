package com.selvoro.talking;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;

public class FrameAnimation implements Runnable {

	// FRAME ANIMATION
	// Shows the drawables name_0, name_1, ... in turn on an image view.
	// - loadResource() - Find the frames by name, up to the first missing number.
	// - play() - Cycle the frames from first to last (-1: to the final frame) until stop().
	private static final int FRAME_DURATION = 150;
	private final Activity activity;
	private final ImageView imageView;
	private final String name;
	private final ArrayList<Integer> frames = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int first;
	private int last;
	private int current;

	public FrameAnimation(Activity activity, ImageView imageView, String name) {
		this.activity = activity;
		this.imageView = imageView;
		this.name = name;
	} //constructor code lines end

	public void loadResource() {
		frames.clear();
		int resourceId;
		while ((resourceId = activity.getResources().getIdentifier(
				name + "_" + frames.size(), "drawable", activity.getPackageName())) != 0) {
			frames.add(resourceId);
		}
	} //loadResource code line end

	public void play(int first, int last) {
		stop();
		this.first = first;
		this.last = (last == -1) ? frames.size() - 1 : last;
		current = first;
		run();
	} //play code line end

	@Override
	public void run() {
		imageView.setImageResource(frames.get(current));
		current = (current >= last) ? first : current + 1;
		handler.postDelayed(this, FRAME_DURATION);
	} //run code line end

	public void stop() {
		handler.removeCallbacks(this);
	} //stop code line end

} //class-end
