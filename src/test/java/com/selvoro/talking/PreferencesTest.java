/*
 * Tests the preferences screen in the free and ad-free versions. The free one is reached through
 * the start screen's preferences button and shows one premium category and a footer whose tap
 * opens a browser link with the app's parameters. The ad-free one, built directly, shows neither.
 */
package com.selvoro.talking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private ActivityController<StartActivity> start;

	@After
	public void close() {
		// Restores the free version for the tests that follow, since one test clears the static
		// flag.
		MyApplication.Ads = true;
		// The ad-free test builds the preferences without a start screen, so start stays null
		// there.
		if (start != null) {
			start.pause().stop();
		}
	}

	/** Opens the preferences with the start screen's preferences button. */
	private UserPreferencesActivity open() {
		start = Robolectric.buildActivity(StartActivity.class).setup();
		// The start screen's first started intent, the age gate in the free version, is taken off
		// so that the next one is the preferences.
		shadowOf(start.get()).getNextStartedActivity();
		start.get().findViewById(R.id.ImageViewMainPreferences).performClick();
		Intent preferences = shadowOf(start.get()).getNextStartedActivity();
		return Robolectric.buildActivity(UserPreferencesActivity.class, preferences).setup().get();
	}

	private static TextView footer(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// A footer view sits after all list items in a ListView's adapter, so with one footer the
		// last position is the footer.
		return (TextView) adapter.getView(adapter.getCount() - 1, null, listView);
	}

	@Test
	public void preferencesShowPremiumCategoryAndFooter() {
		UserPreferencesActivity preferences = open();
		assertEquals(1, preferences.getPreferenceScreen().getPreferenceCount());
		assertEquals("No Ads - Premium", preferences.getPreferenceScreen().getPreference(0).getTitle());
		assertEquals(1, preferences.getListView().getFooterViewsCount());
		assertTrue(footer(preferences.getListView()).getText().toString().startsWith("You don't like ads?"));
	}

	@Test
	public void footerOpensPremiumRedirectAndPreferencesStay() {
		UserPreferencesActivity preferences = open();
		footer(preferences.getListView()).performClick();
		Intent[] opened = new Intent[1];
		// The array lets the lambda store the intent; Await runs the main looper until the tap's
		// work has started it.
		Await.until(() -> (opened[0] = shadowOf(preferences).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		Uri redirect = opened[0].getData();
		// Clearing the query leaves just the address that the parameters are sent to.
		assertEquals("https://redirect.example/android/ad/noads_redirect.pl", redirect.buildUpon().clearQuery().build().toString());
		assertEquals("y", redirect.getQueryParameter("pl"));
		assertEquals("com.selvoro.talkingcatandbunny", redirect.getQueryParameter("package"));
		assertEquals("1", redirect.getQueryParameter("version"));
		// Store.getPremiumPackageId adds deluxe to the package, and Store.getProductLink turns
		// that and the campaign Premium into this market link.
		assertEquals("market://details?id=com.selvoro.talkingcatandbunnydeluxe&referrer=utm_campaign%3DPremium",
				redirect.getQueryParameter("market"));
		assertFalse(preferences.isFinishing());
	}

	@Test
	public void adFreeVersionHasNoPremiumCategory() {
		MyApplication.Ads = false;
		UserPreferencesActivity preferences = Robolectric.buildActivity(UserPreferencesActivity.class).setup().get();
		assertEquals(0, preferences.getPreferenceScreen().getPreferenceCount());
		assertEquals(0, preferences.getListView().getFooterViewsCount());
	}
}
