package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.api.GoogleAnalytics;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AdSelect;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoInit;
import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;
import com.selvoro.util.AgeGate;

import java.util.ArrayList;

public class StartActivity extends Activity implements OnClickListener {
	
	// START ACTIVITY
	// In the start activity there is the cat animation with control buttons 
	// and in-apps on the bottom.
	// The microphone functions are for automatic voice sensitivity detection.
	// - setInApps() - Set the In-Apps of the family apps in the bottom.
	// - checkout() - Check and optimize the microphone voice sensitivity and start main activity.
	// - stopAudioRecording() - Deactivate the microphone.
	private FrameAnimation frameAnimation;
	/**
	 * Set only when MyApplication.Ads is true, like frameAnimation. Every lifecycle method checks
	 * the same flag before touching either one.
	 */
	private Ad ad;
	
	private AudioRecord audioRecord;
	private volatile boolean isRecording;
	/**
	 * Highest positive 16-bit sample seen during the test, from 0 to 32767. checkout() turns it
	 * into a threshold between 2500 and 22000.
	 */
	private volatile int voiceSensity;
	
	/**
	 * Number of in-app icons per row in setInApps().
	 */
	private static final int ITEMS_PER_LINE = 7;
	
	// Load the resources - required code lines start
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        // Without ads nothing below is created, so the later lifecycle methods must keep checking
        // the same flag.
        if (MyApplication.Ads) {
        	//Create the activity layout.
        	setContentView(R.layout.start);	
			//Show the start screen background image.
			Background.setResource(findViewById(R.id.ImageViewStartBackground),R.drawable.start_background);
	        //Apply the button click action for the main button.
	        findViewById(R.id.ImageViewStartButton).setOnClickListener(this);
			//Apply the button click action for the start animation button.
			findViewById(R.id.ImageViewStartAnimation).setOnClickListener(this);
			//Start the function with the start activity in-apps creation.
			setInApps(findViewById(R.id.LinearLayoutStartInApps));
			//Apply the button click action for the preference button.
			findViewById(R.id.ImageViewMainPreferences).setOnClickListener(new OnClickListener() {
				@Override //onClick code line start
				public void onClick(View view) {
					startActivity(new Intent(getApplicationContext(), UserPreferencesActivity.class));
				} //onClick code line end
			});
			//Create the start animation.
			frameAnimation = new FrameAnimation(this, findViewById(R.id.ImageViewStartAnimation), "start");
			frameAnimation.loadResource();
			
			//Create the cache for the ad banners.
			AdSelect adSelect = new AdSelect(this);
			adSelect.createCache();
	        //Ad Objekt erstellen
	        ad = new Ad(this, findViewById(R.id.LinearLayoutStartAd), true);
	        //Volume keys control the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			//Open age-gate activity.
			startActivityForResult(new Intent(this, AgeGate.class), AgeGate.AGEGATE_REQUEST);
        } else {
        	//Open main activity directly when ads are disabled.
        	startActivity(new Intent(this, MainActivity.class));
        	finish();
        }        
    } //onCreate code line end
	
	/**
	 * Each start opens a new AudioRecord on a new thread, and onStop() releases it.
	 */
	@Override
	public void onStart() {
	    super.onStart(); 
		if (MyApplication.Ads) {
			// start audio recording (voice sensity test)
		    voiceSensity = 0;
		    // Set before the thread starts so its loop runs. stopAudioRecording() clears it to end
		    // the loop.
		    isRecording = true;
		    // start recording (voice sensity test)
		    Thread thread = new Thread() {
				public void run() {
					// get minimum buffer size
					int buffersizebytes = AudioRecord.getMinBufferSize(
						Voice.AUDIO_FREQUENCY_DEFAULT,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT
					);
					// Made and started under the lock that stopAudioRecording() takes, so a stop that
					// comes first leaves the microphone closed and a later one releases it.
					synchronized (StartActivity.this) {
						if (!isRecording) {
							return;
						}
						// initialise audioRecord object
						audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.DEFAULT,
							Voice.AUDIO_FREQUENCY_DEFAULT,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							buffersizebytes
						);
						// If the microphone cannot be opened, the test ends here and voiceSensity
						// stays 0, which checkout() raises to 2500.
						if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
							return;
						}
						audioRecord.startRecording();
					}
					// read data
					short[] buffer = new short[buffersizebytes];
					// The loop reads into the same buffer again before any scan, so these first
					// samples never count toward the peak.
					int bufferReadResult =
							audioRecord.read(buffer, 0, buffersizebytes);
					while (isRecording) {
						bufferReadResult = audioRecord.read(buffer, 0, buffersizebytes);
						// A negative read result is an error code, so no samples are scanned on
						// that pass. The scan holds the lock and stops with the test, so once
						// stopAudioRecording() returns the peak no longer changes.
						synchronized (StartActivity.this) {
							for (int i = 0; isRecording && i < bufferReadResult; i++) {
								// FIND MAX VOLUME:
								if (buffer[i] > voiceSensity) {
									voiceSensity = buffer[i];
								}
							}
						}
					}
				}
			};
			
			// Voice test thread object
			thread.start();
	
			ad.start(60);
			GoogleAnalytics.activityStart(this);
		}
	} //onStart code line end
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.Ads) {
			frameAnimation.play(0, -1);
			ad.resume();
		}
	} //onResume code line end
	
	@Override
	protected void onPause() {
		super.onPause();
		if (MyApplication.Ads) {
			frameAnimation.stop();
			ad.pause();
		}		
	} //onPause code line end
	
	@Override
	public void onStop() {
		super.onStop();
		if (MyApplication.Ads) {
			stopAudioRecording();
			ad.stop();
			GoogleAnalytics.activityStop(this);
		}
	} //onStop code line end
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.Ads) {
			ad.destroy(true);
		}
	} //onDestroy code line end
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only AGEGATE_REQUEST, the age gate, triggers the video ad setup. The result code is not
		// checked.
		if (requestCode != 1) {
			// Initialise the video ads once the age-gate has returned.
			if (requestCode == AgeGate.AGEGATE_REQUEST) {
    			VideoInit.getInstance(this, true);
			}
		}
	} //onActivityResult code line end
	
	private void setInApps(LinearLayout linearLayout){
		//Get the density to size the padding of the imageviews.
		final float scale = getResources().getDisplayMetrics().density;
		// 2 dp in pixels, rounded: density 1.5 gives 3.5, stored as 3.
		final int pixels = (int) (2 * scale + 0.5f);
		
		final ArrayList<Integer> imagePool = new ArrayList<Integer>();
		for (int imageId : Hub.IMAGE_POOL) {
			imagePool.add(imageId);
		}
				
		final ArrayList<LinearLayout> linearLayoutPool = new ArrayList<LinearLayout>();
		LinearLayout linearLayoutTmp = null;
		ImageView imageView = null;
		
		for (int i = 0; i < imagePool.size(); i++){	
			//Skip the number 12 image for the in-apps of the family apps.
			if (i != 12){
				imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
				imageView.setImageResource(imagePool.get(i));
				imageView.setPadding(pixels, pixels, pixels, pixels);
				// Copied into a final local so each listener keeps its own index.
				final int position = i;
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						final Intent intent = new Intent();
						//Open the family app with one of the  in-apps from the family apps.
						intent.setClass(view.getContext(),VideoAd.class);
					    intent.putExtra("FAMILY_APP", true);
					    intent.putExtra("ExtraActivityTarget", Hub.INTENT_POOL[position]);
					    // An entry of exactly two strings is one extra key and value. Any other
					    // length adds no extra.
					    if (Hub.INTENT_EXTRA_POOL[position].length == 2){
					    	intent.putExtra(Hub.INTENT_EXTRA_POOL[position][0], Hub.INTENT_EXTRA_POOL[position][1]);
					    } 
					    startActivity(intent);
					}
				});
				
				// Starts a new row at indices 0, 7, 14 and so on.
				if (i % ITEMS_PER_LINE == 0){
					linearLayoutTmp = new LinearLayout(this);
					linearLayoutTmp.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
					        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
					linearLayoutPool.add(linearLayoutTmp);
				}
				linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageView);
				//Set a blank pictures for the empty field in the last column line.
				if ((i+1) == imagePool.size()){
					// After the last image, blank views fill the last row to seven cells so its
					// images keep the width of those above. For example, a row of 3 gets 4 blanks.
					// If the last index is the skipped one, no padding is added.
					for (int c = linearLayoutPool.get(linearLayoutPool.size()-1).getChildCount(); c < ITEMS_PER_LINE; c++){
						imageView = new ImageView(this);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
						        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
						linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageView);
					}
				}				
			}			
		}
		for (LinearLayout lLayout: linearLayoutPool){
			linearLayout.addView(lLayout);
		}
	}
	
	/**
	 * Reached from the back key and from both start views. The isFinishing() check stops a second
	 * tap from launching MainActivity twice.
	 */
	private void checkout() {
		// do nothing if this activity is already finishing
		if (!isFinishing()) {
			// Stopped first so the peak stops growing while it is converted.
			stopAudioRecording();
			

			// optimise starting voiceSensity-score:
			if (voiceSensity < 2500) {
				voiceSensity = 2500;
			}

			// Adds a tenth of the headroom below 32767, dividing before multiplying: 2500 gives
			// 2500 + 302 * 10 = 5520.
			voiceSensity = voiceSensity + ((Short.MAX_VALUE - voiceSensity) / 100 * 10);

			// A full-scale peak of 32767 would otherwise stay 32767.
			if (voiceSensity > 22000) {
				voiceSensity = 22000;
			}

			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("auto", voiceSensity);
			startActivity(intent);
			frameAnimation.stop();
			finish();
		}
	} //checkout code line end
	
	/**
	 * Does nothing once isRecording is false, so calls from both checkout() and onStop() release
	 * the recorder only once.
	 */
	private synchronized void stopAudioRecording() {
		if (isRecording)  {
			isRecording = false;
			if (audioRecord != null) {
				// stop() is only valid on an initialized recorder. release() runs either way.
				if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
				audioRecord.release();
			}
        }		
	} //stopAudioRecording code line end
	
	/**
	 * Back does not leave the app; it goes on to MainActivity like the start button.
	 */
	@Override
	public void onBackPressed() {
		checkout();
	} //onBackPressed code line end
	
	@Override
	public void onClick(View view) {
		checkout();
	} //onClick code line end
	
} //class-end
