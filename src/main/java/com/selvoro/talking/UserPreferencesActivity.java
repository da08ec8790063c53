package com.selvoro.talking;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoro.marketing.UserInfos;
import com.selvoro.settings.MyApplication;
import com.selvoro.talkingcatandbunny.R;
import com.selvoro.util.Store;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserPreferencesActivity extends PreferenceActivity {
 
	// PREFERENCES
	// Shows the preferences and, when ads are enabled, a premium category
	// with a footer that leads to the ad-free version.
	// - addCategoryPremium() - Add Premium CategoryMenu to the application.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_main);
        // The premium category and its footer appear only in the ad version.
        if (MyApplication.Ads) {
        	addCategoryPremium();
    	}        
    } //onCreate code line end

    private void addCategoryPremium() {
    	PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle("No Ads - Premium");
        getPreferenceScreen().addPreference(category);
        
        // The footer sits below the whole preference list, not inside the new category.
        ListView listView = getListView();
        TextView textView = new TextView(this);
        
        int sizeDP = 10;
        
        float scale = getResources().getDisplayMetrics().density;
    	// 10 dp in pixels, rounded: density 2 gives 20.5, stored as 20.
    	int dpAsPixels = (int) (sizeDP*scale + 0.5f);

        textView.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        textView.setText("You don't like ads? Then play the deluxe version of this app. Tap here to play the deluxe version.");
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        
        textView.setOnClickListener(new OnClickListener() {					
				public void onClick(View view) {
					//Open the premium redirect with the user parameters and the store link.
					try {
						// The store link is URL-encoded because it is sent as the single market
						// value in the query string.
						new Quit(UserPreferencesActivity.this, false).execute(new String[] { "https://redirect.example/android/ad/noads_redirect.pl", "pl=y&" + UserInfos.UserParams(UserPreferencesActivity.this).toString() + "&market=" + URLEncoder.encode(Store.getProductLink(Store.getPremiumPackageId(getPackageName()), "Premium"), "UTF-8") });
					} catch (UnsupportedEncodingException e) {};
				}
			});
        listView.addFooterView(textView);
    } //addCategoryPremium code line end
    
} //class-end
