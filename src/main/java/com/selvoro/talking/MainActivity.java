package com.selvoro.talking;

import android.app.Activity;
import android.os.Bundle;

import com.selvoro.talkingcatandbunny.R;

public class MainActivity extends Activity {

	// MAIN ACTIVITY
	// The cat and bunny repeat what they hear, beside the games toolbar.
	// "auto" is the voice threshold from the start screen's microphone test; without it the
	// threshold is the one that test gives in silence.
	private static final int THRESHOLD_DEFAULT = 5520;
	private ToolbarGame toolbarGame;
	private Voice voice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		toolbarGame = new ToolbarGame(this);
		voice = new Voice(getIntent().getIntExtra("auto", THRESHOLD_DEFAULT));
	} //onCreate code line end

	@Override
	protected void onResume() {
		super.onResume();
		voice.start();
		toolbarGame.scrollBottomAndTop();
	} //onResume code line end

	@Override
	protected void onPause() {
		super.onPause();
		voice.stop();
	} //onPause code line end

} //class-end
