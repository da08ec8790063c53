/*
 * Tests the main screen under Robolectric with a fake microphone whose level depends on how many
 * reads came before. Each test opens the screen through open(), which starts the voice thread. A
 * listener on every audio track catches what is played back and at what rate. close() pauses the
 * screen, which stops and joins that thread before the next test.
 */
package com.selvoro.talking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntUnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Hub indices in the order the toolbar should show them, read back from each item's tag. The
	 * list holds all twenty indices except 12, this app itself.
	 */
	private static final int[] ITEMS = {13, 0, 14, 16, 15, 3, 8, 18, 17, 19, 1, 4, 11, 10, 5, 2, 6, 7, 9};
	private ActivityController<MainActivity> controller;
	/**
	 * Written by the source provider on the voice thread that builds the recorder, then read on
	 * the test thread.
	 */
	private volatile AudioRecord microphone;
	/**
	 * Counts reads made on the voice thread; its value before each read is the n passed to the
	 * level function.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	private volatile byte[] played;
	private volatile int playedRate;
	/**
	 * Runs on the voice thread whenever an audio track writes, keeping only the latest data and
	 * its sample rate.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener player = (audioTrack, audioData, format) -> {
		playedRate = format.getSampleRate();
		played = audioData;
	};

	@Before
	public void freeVersion() {
		// Ads is static and one test clears it, so each test starts from the free version.
		MyApplication.Ads = true;
		ShadowAudioTrack.addAudioDataListener(player);
	}

	@After
	public void close() {
		ShadowAudioTrack.removeAudioDataListener(player);
		ShadowAudioRecord.clearSource();
		controller.pause().stop();
	}

	/** Opens the screen as the start screen does, with the microphone giving level(n) at its nth read. */
	private MainActivity open(IntUnaryOperator level) {
		ShadowAudioRecord.setSourceProvider(audioRecord -> {
			microphone = audioRecord;
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
					Arrays.fill(buffer, offset, offset + size, (short) level.applyAsInt(reads.getAndIncrement()));
					return size;
				}
			};
		});
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("auto", 5520)).setup();
		return controller.get();
	}

	@Test
	public void toolbarListsGamesAndScrollHintMovesDownAndBack() {
		LinearLayout toolbar = open(read -> 0).findViewById(R.id.LinearLayoutToolbarGame);
		assertEquals(ITEMS.length, toolbar.getChildCount());
		for (int i = 0; i < ITEMS.length; i++) {
			assertEquals(ITEMS[i], toolbar.getChildAt(i).getTag());
		}
		ScrollView scrollView = (ScrollView) toolbar.getParent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(scrollView.getScrollY() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(0, scrollView.getScrollY());
	}

	@Test
	public void adFreeToolbarIsWiderWithPremiumGames() {
		MyApplication.Ads = false;
		MainActivity main = open(read -> 0);
		assertEquals(1.9f, ((LinearLayout.LayoutParams) main.findViewById(R.id.ViewToolbarGame).getLayoutParams()).weight, 0f);
		assertEquals(ITEMS[0], ((LinearLayout) main.findViewById(R.id.LinearLayoutToolbarGame)).getChildAt(0).getTag());
	}

	@Test
	public void toolbarGameStartsVideoAdWithTargetAndExtra() {
		MainActivity main = open(read -> 0);
		((LinearLayout) main.findViewById(R.id.LinearLayoutToolbarGame)).getChildAt(0).performClick();
		StartActivityTest.assertFamilyApp(ITEMS[0], shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loudStretchIsPlayedBackAtRaisedPitchAndLeavingReleasesMicrophone() {
		// Three quiet reads, three loud ones, then quiet until the recording ends.
		open(read -> (read >= 3 && read < 6) ? 9000 : 100);
		// With a threshold of 5520, the three reads at 100 are dropped because nothing has been
		// recorded yet. Recording begins at the first 9000 read and ends once the following 100
		// reads add up to half a second of samples, 11025.
		Await.until(() -> played != null);
		// The recording's first sample comes from the first loud read, and both sides use native
		// byte order.
		assertEquals(9000, ByteBuffer.wrap(played).order(ByteOrder.nativeOrder()).getShort(0));
		// Playback runs at 22050 * 3 / 2 = 33075 Hz.
		assertTrue(playedRate > Voice.AUDIO_FREQUENCY_DEFAULT);
		controller.pause();
		// Pausing stops the voice, which joins its thread only after the recorder is released.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
	}

	@Test
	public void inputBelowThresholdPlaysNothing() {
		open(read -> 5000);
		// 5000 never exceeds 5520, so nothing is kept; waiting for over 1000 reads gives the voice
		// thread time to show that.
		Await.until(() -> reads.get() > 1000);
		controller.pause();
		assertNull(played);
	}
}
