/*
 * Robolectric tests for WebShowActivity: title bar and page setup, back handling, scheme routing
 * of links, WeChat pay and share through the JavaScript bridges, the share picture and the md5 and
 * base64 helpers. Nothing reaches WeChat; every request is checked as the last log entry under tag
 * WXAPI. Tests also share the activity's static fields, such as the pay callbacks and TEST_IMAGE.
 */
package net.ot24.n2d.lib.ui.found.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.zip.Inflater;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebShowActivityTest {
	/**
	 * Pay parameters plus the names of the page functions to call on success, failure and cancel;
	 * both the link test and the JavaScript pay test use it.
	 */
	static final String PAY_QUERY = "?partnerid=p1&prepayid=w2&noncestr=n3&timestamp=4&sign=s5&js_success=ok&js_fail=ko&js_cancel=no";

	static WebShowActivity open(String setTitle) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
				.putExtra(WebShowActivity.WEB_URL, "http://a.example/")
				.putExtra(WebShowActivity.WEB_TITLE, "活动")
				.putExtra(WebShowActivity.SET_TITLE, setTitle);
		return Robolectric.buildActivity(WebShowActivity.class, in).setup().get();
	}

	static WebView web(WebShowActivity a) {
		return a.findViewById(R.id.web_base_WebView);
	}

	static String text(WebShowActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the WeChat stand-in was handed last */
	static String lastWxReq() {
		// Drains queued main-thread tasks so any posted send has been logged; with no WXAPI entry
		// at all, get(-1) throws.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void opensPageUnderTitleBar() {
		WebShowActivity a = open(null);
		WebView wv = web(a);
		assertEquals("http://a.example/", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(wv).getJavascriptInterface("weipayapp") instanceof WebShowActivity.JsInterface);
		assertTrue(shadowOf(wv).getJavascriptInterface("app_call") instanceof WebShowActivity.JsCallback);
		assertEquals("活动", text(a, R.id.title_text));
		assertEquals("返回", text(a, R.id.title_left_btn));
		// No n2d_user row exists yet, so the user lookup yields null.
		assertNull(a.user);

		// Relies on the first open having created n2d_user in the same database, so the next open
		// finds uid u1.
		a.openOrCreateDatabase("n2d.db", 0, null).execSQL("INSERT INTO n2d_user (uid) VALUES (?)", new Object[] { "u1" });
		// With SET_TITLE set to close, the title is empty and no title-bar control gets a click
		// listener.
		WebShowActivity closed = open("close");
		assertEquals("u1", closed.user.uid);
		assertEquals("", text(closed, R.id.title_text));
		assertFalse(closed.findViewById(R.id.title_left_btn).hasOnClickListeners());
		assertFalse(closed.findViewById(R.id.title_left_ly).hasOnClickListeners());
		assertFalse(closed.findViewById(R.id.title_right_btn).hasOnClickListeners());
	}

	@Test
	public void backGoesBackInHistoryElseCloses() {
		WebShowActivity a = open(null);
		// Two history entries make canGoBack true, so the first click goes back instead of
		// finishing.
		shadowOf(web(a)).pushEntryToHistory("http://a.example/");
		shadowOf(web(a)).pushEntryToHistory("http://a.example/2");
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// After one goBack no earlier entry remains, so this click finds no history and the screen
		// finishes.
		a.findViewById(R.id.title_left_ly).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void linksRouteByScheme() {
		WebShowActivity a = open(null);
		WebView wv = web(a);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		ShadowActivity sa = shadowOf(a);

		assertFalse(client.shouldOverrideUrlLoading(wv, "http://a.example/b"));
		assertNull(sa.getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(wv, "app://pay.market" + PAY_QUERY));
		assertTrue(lastWxReq().contains("PayReq appId=YOUR_WX_APP_ID partnerId=p1"));
		client.shouldOverrideUrlLoading(wv, "app://tenpay.market?partnerid=t1");
		assertTrue(lastWxReq().contains("partnerId=t1"));

		// An intent: link starts the package it names, restricted to the browsable category; the
		// malformed second link only produces a toast.
		client.shouldOverrideUrlLoading(wv, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end");
		Intent started = sa.getNextStartedActivity();
		assertEquals("com.example.scan", started.getPackage());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
		client.shouldOverrideUrlLoading(wv, "intent:#Intent;S.a;end");
		assertEquals("您的手机不支持此应用", ShadowToast.getTextOfLatestToast());

		// tel: starts an ACTION_VIEW activity; once checkActivities(true) makes unresolved starts
		// throw, tel and mailto must show toasts instead of crashing.
		client.shouldOverrideUrlLoading(wv, "tel:10086");
		assertEquals(Intent.ACTION_VIEW, sa.getNextStartedActivity().getAction());
		shadowOf(a.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(wv, "tel:10086");
		assertEquals("终端不支持此应用类型", ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(wv, "mailto:a@b.example");
		assertEquals("终端不支持此应用类型无法发送邮件", ShadowToast.getTextOfLatestToast());

		assertFalse(a.isFinishing());
		client.shouldOverrideUrlLoading(wv, "app://exit");
		assertTrue(a.isFinishing());
	}

	@Test
	public void jsPaySendsPayReqAndKeepsCallbacks() throws Exception {
		WebShowActivity a = open(null);
		// The annotation matters because the WebView exposes only @JavascriptInterface methods to
		// page scripts.
		assertTrue(WebShowActivity.JsInterface.class.getMethod("pay", String.class)
				.isAnnotationPresent(JavascriptInterface.class));
		((WebShowActivity.JsInterface) shadowOf(web(a)).getJavascriptInterface("weipayapp")).pay("app://pay" + PAY_QUERY);
		// packageValue is always Sign=WXPay, and each query field maps onto one PayReq field.
		assertTrue(lastWxReq().endsWith("PayReq appId=YOUR_WX_APP_ID partnerId=p1 prepayId=w2"
				+ " packageValue=Sign=WXPay nonceStr=n3 timeStamp=4 sign=s5"));
		// The js_success, js_fail and js_cancel names are kept in static fields as javascript:
		// URLs that call those functions.
		assertEquals("javascript:ok()", WebShowActivity.mJs_success);
		assertEquals("javascript:ko()", WebShowActivity.mJs_fail);
		assertEquals("javascript:no()", WebShowActivity.mJs_cancel);
	}

	@Test
	public void payResultCallsPageAndToasts() {
		WebShowActivity a = open(null);
		WebShowActivity.mJs_success = "javascript:ok()";
		WebShowActivity.mJs_fail = "javascript:ko()";
		WebShowActivity.mJs_cancel = "javascript:no()";
		// Codes 0, -2 and -1 map to success, cancel and failure; code 1 also runs the cancel
		// script but shows a different toast.
		String[][] cases = { { "0", "javascript:ok()", "支付成功" }, { "-2", "javascript:no()", "支付取消" },
				{ "-1", "javascript:ko()", "支付失败" }, { "1", "javascript:no()", "取消支付" } };
		for (String[] c : cases) {
			// A static call; the test expects it to reach the WebView of a, the screen opened
			// last.
			WebShowActivity.getMissCallIntent(c[0]);
			assertEquals(c[1], shadowOf(web(a)).getLastLoadedUrl());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void sharePopupKeepsShareData() throws Exception {
		WebShowActivity a = open(null);
		assertTrue(WebShowActivity.JsCallback.class.getMethod("sharePopup", String.class)
				.isAnnotationPresent(JavascriptInterface.class));
		((WebShowActivity.JsCallback) shadowOf(web(a)).getJavascriptInterface("app_call"))
				.sharePopup("app://share?title=t&content=c&img=http://i.example/a.png&url=http://s.example/");
		// Idling lets any work sharePopup posted to the main thread finish before the fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("t", a.enCodeImgTitle);
		assertEquals("c", a.enCodeImgContext);
		assertEquals("http://i.example/a.png", a.enCodeImgUrl);
		assertEquals("http://s.example/", a.enCodeShareUrl);
	}

	@Test
	public void shareButtonOpensShareSheetForPageShown() {
		WebShowActivity a = open(null);
		WebView wv = web(a);
		// Calling both callbacks directly sets the page address and title that the share button
		// passes on.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://a.example/now");
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "现在");
		a.findViewById(R.id.title_right_btn).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenWebActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("现在", in.getStringExtra(OpenWebActivity.INFO));
		assertEquals("现在", in.getStringExtra(OpenWebActivity.TITLE));
		assertEquals("http://a.example/now", in.getStringExtra(OpenWebActivity.URL));
	}

	@Test
	public void writesSharePicture() throws Exception {
		// Cleared first because the field is static and may still hold a path from an earlier
		// test.
		WebShowActivity.TEST_IMAGE = null;
		open(null);
		// The file appears asynchronously, so this polls up to 100 times at 50 ms, about five
		// seconds, until a non-empty file exists.
		for (int i = 0; i < 100 && (WebShowActivity.TEST_IMAGE == null || new File(WebShowActivity.TEST_IMAGE).length() == 0); i++) {
			Thread.sleep(50);
		}
		assertTrue(WebShowActivity.TEST_IMAGE.endsWith("/share_pic.jpg"));
		assertNotNull(BitmapFactory.decodeFile(WebShowActivity.TEST_IMAGE));
	}

	@Test
	public void rechargeClosesAndOpensMain() {
		WebShowActivity a = open(null);
		a.goChargeHandle();
		assertTrue(a.isFinishing());
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("recharge", in.getStringExtra("what"));
	}

	@Test
	public void md5IsLowerHex() {
		// Expectations are 32 lowercase hex digits with zero bytes written as 00, so per-byte
		// padding is required.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", WebShowActivity.md5(""));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", WebShowActivity.md5("中文"));
	}

	@Test
	public void base64IsZlibThenBase64() throws Exception {
		// base64 must produce standard Base64 of zlib data holding the UTF-8 JSON, and one inflate
		// call must consume all of it.
		byte[] zipped = Base64.getDecoder().decode(WebShowActivity.base64("{\"a\":\"中文\"}"));
		Inflater inflater = new Inflater();
		inflater.setInput(zipped);
		byte[] buf = new byte[256];
		String back = new String(buf, 0, inflater.inflate(buf), "UTF-8");
		assertTrue(inflater.finished());
		assertEquals("{\"a\":\"中文\"}", back);
		// A null input must encode the same as the empty string.
		assertEquals(WebShowActivity.base64(""), WebShowActivity.base64(null));
	}
}
