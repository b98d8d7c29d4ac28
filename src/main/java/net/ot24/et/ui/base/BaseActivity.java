/*
 * Base screen that keeps itself in mContext and hands the application context to Runtimes, which
 * N2D_User needs before opening its database.
 */
package net.ot24.et.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.ot24.et.utils.Runtimes;

public class BaseActivity extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Runtimes.setContext(getApplicationContext());
	}
}
