/*
 * Robolectric tests for OpenWebActivity, the sheet reached from the share button. They cover
 * opening the address in a browser, sending it to WeChat friends or moments, and closing by button
 * or back key. open() builds the same intent for every test, and WeChat requests are read back
 * from the log through WebShowActivityTest.lastWxReq.
 */
package net.ot24.n2d.lib.ui.found.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import net.ot24.n2d.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenWebActivityTest {
	static OpenWebActivity open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OpenWebActivity.class)
				.putExtra(OpenWebActivity.INFO, "活动")
				.putExtra(OpenWebActivity.TITLE, "活动")
				.putExtra(OpenWebActivity.URL, "http://a.example/now");
		return Robolectric.buildActivity(OpenWebActivity.class, in).setup().get();
	}

	@Test
	public void opensInBrowserElseToasts() {
		OpenWebActivity a = open();
		a.findViewById(R.id.open_web_ly).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(Uri.parse("http://a.example/now"), in.getData());
		assertTrue(a.isFinishing());

		// After checkActivities(true), starting an activity that nothing resolves throws in
		// Robolectric, so the second run reaches the no-browser toast; the screen must finish
		// either way.
		shadowOf(a.getApplication()).checkActivities(true);
		OpenWebActivity none = open();
		none.findViewById(R.id.open_web_ly).performClick();
		assertEquals("无可用浏览器支持", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void sharesToFriendAndMoments() {
		OpenWebActivity a = open();
		a.findViewById(R.id.open_wx_singal).performClick();
		String req = WebShowActivityTest.lastWxReq();
		// transaction must be webpage followed by digits, scene 0 is the chat window, and
		// description is fixed text; thumbData only needs some length.
		assertTrue(req, req.matches("WeChat not installed, not sent: app=YOUR_WX_APP_ID SendMessageToWX.Req"
				+ " transaction=webpage\\d+ scene=0 webpageUrl=http://a.example/now title=活动 description=网页助手 thumbData=\\d+ bytes"));
		a.findViewById(R.id.open_wx_all).performClick();
		// The moments share differs only in scene 1.
		assertTrue(WebShowActivityTest.lastWxReq().contains(" scene=1 "));
	}

	@Test
	public void cancelAndBackKeyClose() {
		OpenWebActivity a = open();
		a.findViewById(R.id.open_web_cancel_ly).performClick();
		assertTrue(a.isFinishing());

		OpenWebActivity b = open();
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}
}
