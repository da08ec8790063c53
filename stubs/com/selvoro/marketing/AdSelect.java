// Stand-in for the maker's ad selection service, which is not rebuilt here: it caches nothing.
package com.selvoro.marketing;

import android.content.Context;

public class AdSelect {

	public AdSelect(Context context) {
	}

	public void createCache() {
	}
}
