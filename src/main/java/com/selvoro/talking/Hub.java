package com.selvoro.talking;

import com.selvoro.talkingcatandbunny.R;

public class Hub {

	// HUB
	// The family apps shown as in-apps on the start screen and in the games toolbar.
	// The three pools share their index; index 12 is this app itself.
	// - IMAGE_POOL - The icon of each family app.
	// - INTENT_POOL - The package name handed to VideoAd as "ExtraActivityTarget".
	// - INTENT_EXTRA_POOL - No extra, or one extra key and value handed on with the app.
	public static final int[] IMAGE_POOL = {
		R.drawable.hub_0, R.drawable.hub_1, R.drawable.hub_2, R.drawable.hub_3, R.drawable.hub_4,
		R.drawable.hub_5, R.drawable.hub_6, R.drawable.hub_7, R.drawable.hub_8, R.drawable.hub_9,
		R.drawable.hub_10, R.drawable.hub_11, R.drawable.hub_12, R.drawable.hub_13, R.drawable.hub_14,
		R.drawable.hub_15, R.drawable.hub_16, R.drawable.hub_17, R.drawable.hub_18, R.drawable.hub_19,
	};

	public static final String[] INTENT_POOL = {
		"com.selvoro.talkingdog", "com.selvoro.talkingparrot", "com.selvoro.talkingpenguin",
		"com.selvoro.talkinghamster", "com.selvoro.talkingmonkey", "com.selvoro.talkingpig",
		"com.selvoro.talkingcow", "com.selvoro.talkingfrog", "com.selvoro.talkingduck",
		"com.selvoro.talkinghorse", "com.selvoro.talkingbear", "com.selvoro.talkingowl",
		"com.selvoro.talkingcatandbunny", "com.selvoro.kidsgames", "com.selvoro.kidsgames",
		"com.selvoro.kidsgames", "com.selvoro.kidsgames", "com.selvoro.coloringbook",
		"com.selvoro.coloringbook", "com.selvoro.jigsawpuzzle",
	};

	public static final String[][] INTENT_EXTRA_POOL = {
		{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
		{"game", "memory"}, {"game", "puzzle"}, {"game", "maze"}, {"game", "dots"},
		{"book", "animals"}, {"book", "vehicles"}, {},
	};

} //class-end
