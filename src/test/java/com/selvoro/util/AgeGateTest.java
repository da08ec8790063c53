/*
 * Tests the birth-year gate screen under Robolectric, with ServerComm replaced by a shadow that
 * records each report as its URL and parameters instead of sending it. Each test opens the screen
 * fresh, and the recorded reports are cleared before every test. The tests check the year list and
 * its first scroll, the row colours after a tap, and that Play saves the chosen year, returns it
 * as the result code and reports it. They also cover the early close when a year is already
 * stored, and the age helpers when no year or a future year is stored.
 */
package com.selvoro.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoro.marketing.UserInfos;
import com.selvoro.talkingcatandbunny.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ServerComm is an app class, so its package must be instrumented for the shadow to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgeGateTest.RecordingServerComm.class, instrumentedPackages = "com.selvoro.util")
public class AgeGateTest {
	/**
	 * The trailing space matches the space the shadow puts between the URL and the parameters, so
	 * REPORT plus the parameters equals one recorded entry.
	 */
	private static final String REPORT = "https://android.report-server.example/android/ad/pread/age_gate.pl ";
	/**
	 * Read once per test instance, this is the basis for every expected year, count and age below.
	 */
	private final int now = Calendar.getInstance().get(Calendar.YEAR);

	/** Records the reports in place of sending them to the report server. */
	@Implements(ServerComm.class)
	public static class RecordingServerComm {
		static final List<String> reports = new ArrayList<String>();
		private String serverUrl;

		@Implementation
		protected void setServerUrl(String serverUrl) {
			this.serverUrl = serverUrl;
		}

		@Implementation
		protected void connect(String params) {
			reports.add(serverUrl + " " + params);
		}
	}

	@Before
	public void clearReports() {
		RecordingServerComm.reports.clear();
	}

	private AgeGate open() {
		return Robolectric.buildActivity(AgeGate.class).setup().get();
	}

	private static ListView years(AgeGate gate) {
		// The years view is a FrameLayout whose first child is the actual ListView.
		return (ListView) ((FrameLayout) gate.findViewById(R.id.lst_agegate_years)).getChildAt(0);
	}

	private static void tap(ListView list, int position) {
		// ListView children are only the rows on screen, so the child index is the adapter
		// position minus the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static void assertRowColours(View row, int background, int label) {
		assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(label, ((TextView) row.findViewById(R.id.txt_agegate_year)).getCurrentTextColor());
	}

	@Test
	public void firstTimeListsYearsScrolledToThirteenAndPlayWaits() {
		AgeGate gate = open();
		ListView list = years(gate);
		// Years run from now down to 1901 inclusive, newest first, so position p holds year now -
		// p.
		assertEquals(now - 1901 + 1, list.getCount());
		assertEquals(String.valueOf(now), list.getItemAtPosition(0));
		assertEquals("1901", list.getItemAtPosition(list.getCount() - 1));
		// With the newest year at 0, position 13 is the year thirteen years back.
		assertEquals(13, list.getFirstVisiblePosition());
		Button play = gate.findViewById(R.id.b_agegate_play);
		assertFalse(play.isEnabled());
		// Play is disabled, so the click must not finish the screen.
		play.performClick();
		assertFalse(gate.isFinishing());
	}

	@Test
	public void tappedYearTakesChosenColoursAndEnablesPlay() {
		AgeGate gate = open();
		ListView list = years(gate);
		int first = list.getFirstVisiblePosition();
		int chosen = 0xff006afd;
		int other = 0xff64cefd;
		tap(list, first);
		// Only the tapped row takes the chosen colours and the next row keeps the others; a second
		// tap moves the choice.
		assertRowColours(list.getChildAt(0), chosen, Color.WHITE);
		assertRowColours(list.getChildAt(1), other, Color.BLACK);
		assertTrue(gate.findViewById(R.id.b_agegate_play).isEnabled());
		tap(list, first + 1);
		assertRowColours(list.getChildAt(0), other, Color.BLACK);
		assertRowColours(list.getChildAt(1), chosen, Color.WHITE);
	}

	@Test
	public void playSavesReportsAndClosesWithTheYear() {
		AgeGate gate = open();
		ListView list = years(gate);
		int position = list.getFirstVisiblePosition() + 2;
		tap(list, position);
		gate.findViewById(R.id.b_agegate_play).performClick();
		// At position p the year is now - p, so the age checked below equals the position, here
		// 15.
		int year = now - position;
		assertTrue(gate.isFinishing());
		assertEquals(year, shadowOf(gate).getResultCode());
		assertEquals(year, PreferenceManager.getDefaultSharedPreferences(gate).getInt("agegate_year", -1));
		assertEquals(List.of(REPORT + UserInfos.UserParams(gate) + "&y=" + year), RecordingServerComm.reports);
		assertEquals(year, AgeGate.getYearOfBirth(gate));
		assertEquals(position, AgeGate.getAge(gate));
		assertFalse(AgeGate.isForKids(gate));
	}

	@Test
	public void storedYearClosesAtOnceAndReportsAgain() {
		// Stored before opening, so the screen closes during setup and still sends a report.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("agegate_year", 1990).commit();
		AgeGate gate = open();
		assertTrue(gate.isFinishing());
		assertEquals(1990, shadowOf(gate).getResultCode());
		assertEquals(List.of(REPORT + UserInfos.UserParams(gate) + "&y=1990"), RecordingServerComm.reports);
	}

	@Test
	public void backStaysOpenAndPrivacyLineOpensPolicy() {
		AgeGate gate = open();
		// Back is swallowed, so the screen stays open until a year is played.
		gate.onBackPressed();
		assertFalse(gate.isFinishing());
		gate.findViewById(R.id.txt_agegate_pp).performClick();
		Intent browser = shadowOf(gate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.privacy-pages.example/cgi-bin/privacy_policy_coppa.pl"), browser.getData());
		assertFalse(gate.isFinishing());
	}

	@Test
	public void ageWithoutYearOrWithFutureYearIsZeroAndCountsAsKid() {
		// A plain activity with no stored year gives the current year as the birth year, so the
		// age is 0.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertEquals(now, AgeGate.getYearOfBirth(activity));
		assertEquals(0, AgeGate.getAge(activity));
		assertTrue(AgeGate.isForKids(activity));
		// A future year still yields age 0 and counts as a kid.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("agegate_year", now + 1).commit();
		assertEquals(0, AgeGate.getAge(activity));
		assertTrue(AgeGate.isForKids(activity));
	}
}
