/*
 * Holds one process-wide context; getContext returns null until setContext runs.
 */
package net.ot24.et.utils;

import android.content.Context;

public class Runtimes {
	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		mContext = context;
	}
}
