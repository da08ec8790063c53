/*
 * Tests the start screen under Robolectric with a fake microphone that gives one constant level.
 * start() keeps every controller so that close() can pause all of them, and it waits until the
 * screen's voiceSensity field holds the peak before any check runs. The tests cover the age gate,
 * the start animation and family-app rows, and the threshold handed to MainActivity with its floor
 * and cap. They also check that MainActivity opens only once and that the ad-free version goes
 * straight to it.
 */
package com.selvoro.talking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;
import com.selvoro.util.AgeGate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * One test starts two screens, so every controller is kept for close().
	 */
	private final List<ActivityController<StartActivity>> controllers = new ArrayList<>();
	/**
	 * Set on whichever thread builds the recorder and read on the test thread.
	 */
	private volatile AudioRecord microphone;

	@Before
	public void freeVersion() {
		MyApplication.Ads = true;
	}

	@After
	public void close() {
		ShadowAudioRecord.clearSource();
		controllers.forEach(controller -> controller.pause().stop());
	}

	/** Starts the screen with the microphone giving peak and waits until the voice test has read it. */
	private StartActivity start(short peak) {
		// Cleared so that the wait below sees this screen's recorder, not one left from an earlier
		// start.
		microphone = null;
		ShadowAudioRecord.setSourceProvider(audioRecord -> {
			microphone = audioRecord;
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
					Arrays.fill(buffer, offset, offset + size, peak);
					return size;
				}
			};
		});
		controllers.add(Robolectric.buildActivity(StartActivity.class).setup());
		StartActivity activity = controllers.get(controllers.size() - 1).get();
		// The private field is read by reflection; the wait ends once the microphone exists and
		// the field equals the constant peak.
		Await.until(() -> microphone != null && peak == (int) ReflectionHelpers.getField(activity, "voiceSensity"));
		return activity;
	}

	private static int drawable(ImageView imageView) {
		// 0 stands for an image view without a drawable, such as the blank slot that ends the last
		// row.
		return imageView.getDrawable() == null ? 0 : shadowOf(imageView.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startScreenShowsAnimationFamilyAppsBannerAndOpensAgeGate() {
		StartActivity activity = start((short) 0);
		// Peeking leaves the age gate queued, unlike getNextStartedActivity.
		ShadowActivity.IntentForResult ageGate = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(AgeGate.class.getName(), ageGate.intent.getComponent().getClassName());
		assertEquals(AgeGate.AGEGATE_REQUEST, ageGate.requestCode);
		assertEquals(R.drawable.start_background, drawable(activity.findViewById(R.id.ImageViewStartBackground)));
		ImageView animation = activity.findViewById(R.id.ImageViewStartAnimation);
		List<Integer> frames = new ArrayList<>();
		// Each sample is taken 150 ms apart. The third sample is back on start_0, so the cycle
		// holds only start_0 and start_1.
		for (int i = 0; i < 3; i++) {
			frames.add(drawable(animation));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		assertEquals(List.of(R.drawable.start_0, R.drawable.start_1, R.drawable.start_0), frames);

		// Rows start at indices 0, 7 and 14: index 12 is left out and a blank ends the last row.
		LinearLayout inApps = activity.findViewById(R.id.LinearLayoutStartInApps);
		LinearLayout second = (LinearLayout) inApps.getChildAt(1);
		LinearLayout last = (LinearLayout) inApps.getChildAt(2);
		assertEquals(3, inApps.getChildCount());
		assertEquals(Hub.IMAGE_POOL[0], drawable((ImageView) ((LinearLayout) inApps.getChildAt(0)).getChildAt(0)));
		assertEquals(Hub.IMAGE_POOL[13], drawable((ImageView) second.getChildAt(5)));
		assertEquals(Hub.IMAGE_POOL[19], drawable((ImageView) last.getChildAt(5)));
		// The last row holds indices 14 to 19 in slots 0 to 5, so slot 6 has no drawable.
		assertEquals(0, drawable((ImageView) last.getChildAt(6)));
		assertTrue(activity.findViewById(R.id.ImageViewMainPreferences).hasOnClickListeners());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.LinearLayoutStartAd)).getChildCount());
	}

	@Test
	public void ageGateResultSetsUpVideoAds() {
		StartActivity activity = start((short) 0);
		// Delivers result code 2000 for the age gate intent; the test then expects exactly one
		// VideoInit log entry.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 2000, null);
		assertEquals(1, ShadowLog.getLogsForTag("VideoInit").size());
	}

	@Test
	public void startButtonOpensMainActivityWithThresholdOnce() {
		StartActivity activity = start((short) 12000);
		shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.ImageViewStartButton).performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// 12000 plus a tenth of the headroom: (32767 - 12000) / 100 * 10 = 2070.
		assertEquals(14070, main.getIntExtra("auto", 0));
		// Leaving for MainActivity must release the recorder.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
		assertTrue(activity.isFinishing());
		activity.findViewById(R.id.ImageViewStartAnimation).performClick();
		// A second tap after the start opens nothing more.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thresholdHasFloorAndCap() {
		StartActivity silent = start((short) 0);
		shadowOf(silent).getNextStartedActivity();
		silent.findViewById(R.id.ImageViewStartAnimation).performClick();
		// By the formula in the start-button test, peak 0 gives 0 + 32767 / 100 * 10 = 3270, which
		// is under the floor, so 5520 is expected. Tapping the animation opens MainActivity as
		// well.
		assertEquals(5520, shadowOf(silent).getNextStartedActivity().getIntExtra("auto", 0));
		StartActivity loud = start(Short.MAX_VALUE);
		shadowOf(loud).getNextStartedActivity();
		loud.onBackPressed();
		// Peak 32767 leaves no headroom and gives 32767, which is over the cap, so 22000 is
		// expected. The back key opens MainActivity too.
		assertEquals(22000, shadowOf(loud).getNextStartedActivity().getIntExtra("auto", 0));
	}

	@Test
	public void familyAppIconStartsVideoAdWithTargetAndExtra() {
		StartActivity activity = start((short) 0);
		shadowOf(activity).getNextStartedActivity();
		// The second row holds indices 7 to 13 without 12, so its sixth icon is index 13.
		((LinearLayout) ((LinearLayout) activity.findViewById(R.id.LinearLayoutStartInApps)).getChildAt(1)).getChildAt(5).performClick();
		assertFamilyApp(13, shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Shared with MainActivityTest. The index must have an extra key and value, as 13 does with
	 * game and memory.
	 */
	static void assertFamilyApp(int index, Intent videoAd) {
		assertEquals(VideoAd.class.getName(), videoAd.getComponent().getClassName());
		assertTrue(videoAd.getBooleanExtra("FAMILY_APP", false));
		assertEquals(Hub.INTENT_POOL[index], videoAd.getStringExtra("ExtraActivityTarget"));
		assertEquals(Hub.INTENT_EXTRA_POOL[index][1], videoAd.getStringExtra(Hub.INTENT_EXTRA_POOL[index][0]));
	}

	@Test
	public void adFreeVersionGoesStraightToMainActivity() {
		MyApplication.Ads = false;
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// No microphone source is set here; the screen opens MainActivity at once and finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
