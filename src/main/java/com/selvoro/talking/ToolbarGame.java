/*
 * Builds a vertical strip of game icons inside a scroll view and sends a tap on any icon to the
 * video ad screen with that game's launch target. The constructor picks the icon order, resizes
 * the toolbar view when ads are off, and fills the layout. scrollBottomAndTop() runs a one-time
 * down-then-up scroll, then hands over to jiggle(), which keeps bouncing the list while
 * repeatJiggle is set.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;

public class ToolbarGame implements OnClickListener {
	private Activity activity;
	private LinearLayout linearLayout;
	/**
	 * Static, so each new toolbar overwrites it for all instances; it holds indices into the Hub
	 * pools, not resource ids.
	 */
	private static int[] ITEMS;
	private static final int[] ITEMS_FREE = {13,0,14,16,15,3,8,18,17,19,1,4,11,10,5,2,6,7,9,};
	private static final int[] ITEMS_PREMIUM = {13,0,14,16,15,3,8,18,17,19,1,4,11,10,5,2,6,7,9,};
	private boolean tutorialScroll = true;
	private static int counter;
	private static boolean repeatJiggle = true;
	
	public ToolbarGame (Activity activity){
		this.activity = activity;
		if (MyApplication.Ads) {
			ITEMS = ITEMS_FREE;
		} else {
			ITEMS = ITEMS_PREMIUM;
			((LayoutParams)activity.findViewById(R.id.ViewToolbarGame).getLayoutParams()).weight = 1.9f;
		}
		linearLayout = activity.findViewById(R.id.LinearLayoutToolbarGame);
		setLayout();
	} //constructor code lines end
	
	private void setLayout() {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Converts 1 dp to pixels with rounding, e.g. density 1.5 gives (int) 2.0 = 2 px.
		final int pixels = (int) (1 * scale + 0.5f);
		for (int i = 0; i < ITEMS.length; i ++){
			final ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
			        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(pixels, pixels, pixels, pixels);
			imageView.setOnClickListener(this);
			// onClick reads this tag back as the Hub pool index, so tag and image must come from
			// the same ITEMS entry.
			imageView.setTag(ITEMS[i]);
			imageView.setImageResource(Hub.IMAGE_POOL[ITEMS[i]]);
			linearLayout.addView(imageView);
		}			
	} //setLayout code lines end
	
	//Bouncing down- and upwards in the hub to highlight that the games can be scrolled.
	private static int[] scroll = { 8, 8, -8, -8, -8, -8, 8, 8 };
	
	void scrollBottomAndTop() {
		if (tutorialScroll) {
			// The cast requires the icon layout to sit directly inside a ScrollView.
			final ScrollView scrollView = (ScrollView) linearLayout.getParent();
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int height = linearLayout.getHeight();
					// For a 2000 px list each timer tick scrolls 100 px; the down and up timers
					// have equal length, so the list returns near its start.
					final int scrollHeight = height / 20;
					// SCROLL HEIGHT IS THE NUMBER OF PIXELS THAT THE SCROLL SHOULD MOVE 
					tutorialScroll = false;
					//Scroll back up, then start the jiggle.
					final CountDownTimer timer = new CountDownTimer(1500, 50) {
						public void onTick(long millisUntilFinished) {
							scrollView.smoothScrollBy(0, -scrollHeight);
						}
						public void onFinish() {
							jiggle();
						}
					};	
				    //Scroll down first.
					new CountDownTimer(1500, 50) {
						public void onTick(long millisUntilFinished) {
							scrollView.smoothScrollBy(0, scrollHeight);
						}
						public void onFinish() {
							timer.start();
						}
					}.start();	
				}
			}, 1000);
		}		
	} //scrollBottomAndTop code line end
	
	private void jiggle () { //Short bounce hinting at the games list
		final ScrollView scrollView = (ScrollView)linearLayout.getParent();
		// counter is static and reset here, so each jiggle pass walks scroll from its first step.
		counter = 0;
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new CountDownTimer(1200, 150){ //starts 9 seconds after being posted and repeats while repeatJiggle is set
					public void onTick(long timeUntilFinished){
						// The steps in scroll sum to zero, so a full pass leaves the list where it
						// began.
						scrollView.smoothScrollBy(0, scroll[counter]);
						counter += 1;
					}
					public void onFinish(){
						if (repeatJiggle) {
							// A new pass is scheduled only once at least seven steps have run in
							// this timer.
							if (counter >= scroll.length - 1) {
								counter = 0;
								jiggle(); 
							}
						}
					}	
				}.start();
			}
		}, 9000);				
	} //jiggle code line end

	@Override
	public void onClick(View view) {
		int toolbarGame = Integer.valueOf(view.getTag().toString());
		
		final Intent intent = new Intent();
		intent.setClass(view.getContext(),VideoAd.class);
	    intent.putExtra("FAMILY_APP", true);
	    intent.putExtra("ExtraActivityTarget", Hub.INTENT_POOL[toolbarGame]);
	    // Only an entry of exactly two strings is used, as one extra key and its value.
	    if (Hub.INTENT_EXTRA_POOL[toolbarGame].length == 2){
	    	intent.putExtra(Hub.INTENT_EXTRA_POOL[toolbarGame][0], Hub.INTENT_EXTRA_POOL[toolbarGame][1]);
	    } 
	    activity.startActivity(intent);
	} //onClick code lines end
	
} //ToolbarGame class-end
