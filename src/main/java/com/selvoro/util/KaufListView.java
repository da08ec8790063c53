package com.selvoro.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class KaufListView implements AdapterView.OnItemClickListener {

	// KAUF LIST VIEW
	// A list of labels, each in its own row. The tapped row shows the chosen colours, all others
	// the other colours.
	// - show() - Put the list into a frame.
	// - scrollToAge() - Bring a row into view; row i is age i.
	public interface OnKaufListViewListener {
		void onClickItem(int position, String label);
	}

	private final ListView listView;
	private final int labelId;
	private int chosenBackgroundColor;
	private int otherBackgroundColor;
	private int chosenTextColor;
	private int otherTextColor;
	private int chosenPosition = -1;
	private OnKaufListViewListener listener;

	public KaufListView(Activity activity, int itemLayout, int labelId, String[] labels) {
		this.labelId = labelId;
		listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, itemLayout, labelId, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = super.getView(position, convertView, parent);
				paint(rowView, position == chosenPosition);
				return rowView;
			}
		});
		listView.setOnItemClickListener(this);
	} //constructor code lines end

	public void setItemBackgroundColor(int chosen, int other) {
		chosenBackgroundColor = chosen;
		otherBackgroundColor = other;
	}

	public void setLabelTextColor(int chosen, int other) {
		chosenTextColor = chosen;
		otherTextColor = other;
	}

	public void setOnKaufListViewListener(OnKaufListViewListener listener) {
		this.listener = listener;
	}

	public void show(FrameLayout frameLayout) {
		frameLayout.addView(listView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	} //show code line end

	public void scrollToAge(int age) {
		listView.setSelection(age);
	} //scrollToAge code line end

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosenPosition = position;
		// Repaint the rows on screen; rows made later are painted by the adapter.
		for (int i = 0; i < listView.getChildCount(); i++) {
			paint(listView.getChildAt(i), listView.getFirstVisiblePosition() + i == position);
		}
		if (listener != null) {
			listener.onClickItem(position, (String) parent.getItemAtPosition(position));
		}
	} //onItemClick code line end

	private void paint(View rowView, boolean chosen) {
		rowView.setBackgroundColor(chosen ? chosenBackgroundColor : otherBackgroundColor);
		((TextView) rowView.findViewById(labelId)).setTextColor(chosen ? chosenTextColor : otherTextColor);
	} //paint code line end

} //class-end
