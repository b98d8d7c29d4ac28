/*
 * Runs WebShowActivity through Robolectric's full create-start-resume sequence via setup(), then
 * prints the title bar and the address the WebView was last asked to load, for manual inspection.
 */
package net.ot24.n2d.lib.ui.found.score;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import net.ot24.n2d.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start: Robolectric is the host. Opens WebShowActivity as another screen of the app would,
 * with -Durl and -Dtitle, and prints what the screen shows. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
				.putExtra(WebShowActivity.WEB_URL, System.getProperty("url", "https://example.org/"))
				.putExtra(WebShowActivity.WEB_TITLE, System.getProperty("title", "示例"));
		WebShowActivity a = Robolectric.buildActivity(WebShowActivity.class, in).setup().get();
		TextView back = a.findViewById(R.id.title_left_btn);
		TextView title = a.findViewById(R.id.title_text);
		TextView share = a.findViewById(R.id.title_right_btn);
		// The share button is reported by its hint rather than its text.
		System.out.println("标题栏: [" + back.getText() + "] " + title.getText() + " [" + share.getHint() + "]");
		// Robolectric fetches nothing over the network; the shadow only records the requested
		// address.
		System.out.println("网页: " + shadowOf((WebView) a.findViewById(R.id.web_base_WebView)).getLastLoadedUrl());
	}
}
