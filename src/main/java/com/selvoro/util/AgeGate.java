/*
 * Asks the user for a birth year once, stores it in the default shared preferences and hands it
 * back as the activity result, with static helpers that read the stored year back from anywhere.
 * onCreate either builds a scrolling year list or, when a year is already saved and DEBUG is off,
 * passes straight to checkout. Tapping a row records the year and enables the play button, and
 * pressing play calls checkout, which reports the year to the server when REPORT_TO_SERVER is set,
 * saves it and finishes. Back presses are ignored, so the gate closes only through checkout.
 */
package com.selvoro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoro.marketing.UserInfos;

import java.util.Calendar;

public class AgeGate extends Activity implements View.OnClickListener, KaufListView.OnKaufListViewListener {

	final static public int AGEGATE_REQUEST = 3576;
	final private static int BASE_YEAR = 1901;
	final private static int KIDS_CUTOFF_AGE = 13; // age under which one is considered a kid
	private static final String PERSIST_RECORD = "agegate_year";
	private static final String PP_URL = "http://www.privacy-pages.example/cgi-bin/privacy_policy_coppa.pl";
	/**
	 * When true, the year list is shown even if a year is already saved.
	 */
	private static boolean DEBUG = false;
	private static boolean REPORT_TO_SERVER = true;
	private Button playButton;
	private KaufListView yearList;
	private int yearSelected;
	private View lastSelected;
	private int now;
	private SharedPreferences pref;
	private static final String REPORT_URL = "https://android.report-server.example/android/ad/pread/age_gate.pl";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agegate);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		 
		playButton = findViewById(R.id.b_agegate_play);
		// -1 is the marker for no saved year; onClick also relies on it to ignore play until a row
		// is chosen.
		yearSelected = pref.getInt(PERSIST_RECORD, -1);	
		lastSelected = null;
		
		// ask for age only if not set yet in SharedPref OR in Debug Mode
		if (yearSelected == -1 || DEBUG) {
			Calendar cal = Calendar.getInstance();
			now = cal.get(Calendar.YEAR);

			// For a current year of now, the array has now - 1900 entries: index i holds now - i,
			// and the last entry holds 1901.
			String[] ages = new String[now - BASE_YEAR + 1];
			
			// build our list of years from current YEAR to BASE_YEAR
			for (int i = 0 ; i < ages.length;i++){
				ages[i] = String.valueOf(now-i);
			}
		
			// create our ListView
			yearList = new KaufListView(this, R.layout.agegate_item, R.id.txt_agegate_year, ages);
		
			yearList.setItemBackgroundColor(Color.parseColor("#006afd"), Color.parseColor("#64cefd"));
			yearList.setLabelTextColor(Color.WHITE, Color.BLACK);
			yearList.setOnKaufListViewListener(this);
			
			yearList.show(findViewById(R.id.lst_agegate_years));
		
			playButton.setOnClickListener(this);
			findViewById(R.id.txt_agegate_pp).setOnClickListener(this);
	
			// scroll the list to KIDS_CUTOFF_AGE once the layout is ready
			final RelativeLayout layout1 = findViewById(R.id.activity_age_gate);
			// The scroll waits until layout, when the rows have been measured; the listener then
			// removes itself because global layout fires again on every relayout.
			// removeGlobalOnLayoutListener is the older name of the same call, used below Jelly
			// Bean.
			layout1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    public void onGlobalLayout() {
			    	yearList.scrollToAge(KIDS_CUTOFF_AGE);
			    	
			        // Ensure we call this only once
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        	layout1.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
			        } else {
			        	layout1.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			        }
			    }
			});
		} else {
			// return set age
			checkout(yearSelected, false);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_agegate_pp){
			try{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PP_URL));
				startActivity(browserIntent);
			} catch(Exception e){}
		} else
		if (v.getId() == R.id.b_agegate_play){
			// yearSelected becomes a real year only in onClickItem, so play does nothing before a
			// selection.
			if (yearSelected > -1){ 
			    checkout(yearSelected, true);
			}
		}
	}

	@Override
	//prevent user from accessing back button
	public void onBackPressed(){
	} 
	
	/**
	 * save is false when the year came from preferences, so an already stored value is not written
	 * again.
	 */
	private void checkout(int year, boolean save){
		if (REPORT_TO_SERVER){
			// Report age to server
			ServerComm sc = new ServerComm(this);
			sc.setServerUrl(REPORT_URL);
			// The year is appended as the y parameter after the query string built by UserInfos.
			sc.connect(UserInfos.UserParams(this).toString() + "&y=" +
					year);
		}

		// persist year in sharedpref
		if (save) 
			pref.edit().putInt(PERSIST_RECORD, year).apply();
		
		// The birth year itself is passed as the result code rather than a standard result
		// constant.
		setResult(year);
		finish();
	}

	// statics to retrieve year or age from anywhere
	public static int getYearOfBirth(Activity a){
		SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(a);
		// With nothing stored this returns the current year, which makes the age zero.
		return pr.getInt(PERSIST_RECORD, Calendar.getInstance().get(Calendar.YEAR));
	}

	public static int getAge(Activity a){
		SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(a);
		int yob = pr.getInt(PERSIST_RECORD, -1);
		int cr = Calendar.getInstance().get(Calendar.YEAR);
		// An unset year (-1) or a future year gives 0; for example, a stored 1990 with a current
		// year of 2005 gives 15.
		if (yob <= cr && yob >= 0)
			return cr - yob;
		else
			return 0;
	}

	public static boolean isForKids(Activity a){
		// Because an unset year gives age 0, a user who never passed the gate counts as a kid.
		return (getAge(a) < KIDS_CUTOFF_AGE);
	}
	
	@Override
	public void onClickItem(int position, String label) {
		if (!playButton.isEnabled()){
			// enable play after a selection
			playButton.setEnabled(true);
			playButton.setTextColor(Color.WHITE);
			playButton.setBackgroundResource(R.drawable.agegate_play_normal);
		}
		// Labels are the year strings built in onCreate, so they parse as integers.
		yearSelected = Integer.parseInt(label);
	}
	
	// Custom ArrayAdapter class for the year rows
	private class YearAdapter extends ArrayAdapter<String>
	{
	  private final Context context;

	  public YearAdapter(Context context, int textViewResourceId, String[] objects)
	  {
	    super(context, textViewResourceId, objects);
	    this.context = context;
	  }

	  /**
	   * Inflates a new row on every call without reusing convertView, and colours it with the same
	   * selected and unselected pairs that onCreate gives the year list.
	   */
	  @Override
	public View getView(int position, View convertView, ViewGroup parent)
	  {
	    LayoutInflater inflater = (LayoutInflater)
		    	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    View rowView = inflater.inflate(R.layout.agegate_item, parent, false);
	    LinearLayout l = rowView.findViewById(R.id.lay_agegate_item);
	    TextView t = rowView.findViewById(R.id.txt_agegate_year);
	    
	    if (rowView.isSelected()){
	    	t.setTextColor(Color.WHITE);
	    	l.setBackgroundColor(Color.parseColor("#006afd"));
	    } else {
	    	t.setTextColor(Color.BLACK);
	    	l.setBackgroundColor(Color.parseColor("#64cefd"));
	    }
	    return rowView;
	  }
	} // eof inner class
}
