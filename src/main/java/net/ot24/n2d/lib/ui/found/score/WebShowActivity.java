/*
 * Hosts a web page in the BaseWebView screen and bridges it to native payment and sharing. intdUrl
 * reads the start URL and title options from the intent. initTitle builds the title bar, whose
 * right button opens OpenWebActivity with share data the page can override through the
 * app_call.sharePopup bridge. Payment URLs, whether intercepted in loadUrl1 or passed to
 * weipayapp.pay, are parsed on the UI thread into a WX PayReq. The page's success, fail and cancel
 * callback names are kept in static fields so that getMissCallIntent can later run the matching
 * one from a static context.
 */
package net.ot24.n2d.lib.ui.found.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;

public class WebShowActivity extends BaseWebView {
	public static final String WEB_TITLE = "WEB_TITLE";
	public static final String WEB_URL = "WEB_URL";
	public static final String SET_TITLE="SET_TITLE";
	public static final String NEED_SHARE="NEED_SHARE";
	public static final String ISSHOP="ISSHOP";
	/**
	 * Appended to the storage directory chosen in initImagePath.
	 */
	private static final String FILE_NAME = "/share_pic.jpg"; 
	static final boolean mIsBase64 = true;
	static final boolean useZlib = true;
	N2D_User user;
	String nowUid = "";
	String type = "";
	String pack = "";
	String uri = "";
	String title = "";
	String showTitle = "";
	String needShare = "";
	String isShop = "";
	String mShareUrl = "http://activity.example/";
	String mShareTitle = "限时活动";
	String mShareText = "又来发福利啦！！各位小伙伴们火速围观吧！";
	String mShareLogoUrl = "http://ossdl.qiniudn.com/_share.png";
    /**
     * Filled by sharePopup from the page; when these are empty, the share button falls back to the
     * page title and URL.
     */
    String enCodeImgUrl = "";
    String enCodeImgContext = "";
    String enCodeImgTitle = "";
    String enCodeShareUrl = "";
	/**
	 * 充值
	 */
	protected void goChargeHandle() {
		// Closes this page first, then opens MainActivity with what=recharge and leaves the
		// recharge flow to it.
		finish();
		Intent goCharge = new Intent(this,MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}
	
	private String getIndexUrl() {
		// Marks the result OK for the caller as soon as the URL is read. The extras stored here,
		// title and showTitle in particular, are read later by initTitle.
		setResult(RESULT_OK);
		Intent in = getIntent();
		uri = (String) in.getSerializableExtra(WEB_URL);
		title = (String) in.getSerializableExtra(WEB_TITLE);
		showTitle = (String) in.getSerializableExtra(SET_TITLE);
		needShare = (String) in.getSerializableExtra(NEED_SHARE);
		isShop = (String) in.getSerializableExtra(ISSHOP);
		user = N2D_User.getFromDB();
		return uri;
	}
	public static String md5(String input) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte is masked to 0..255 and written as two lowercase hex digits. Values under 0x10
        // get a leading zero, so byte 0x0A gives "0a" rather than "a", and the 16-byte digest
        // always yields 32 characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
	public static String base64(String jsonReq)
			throws IOException {
		// Null input is treated as an empty string. Because useZlib is true, the bytes always pass
		// through ZipUtil.ziplib before Base64 encoding.
		if (jsonReq == null) {
			jsonReq = "";
		}
		byte[] bytes = jsonReq.getBytes();
		byte[] zipped;
		if (useZlib) {
			zipped = ZipUtil.ziplib(bytes);
		} else {
			zipped = bytes;
		}
		byte[] encoded = Base64.encodeToByte(zipped);
		return new String(encoded);
	}
	
	@Override
	protected void initTitle() {
		// Writes the share image on a background thread so file IO stays off the UI thread;
		// TEST_IMAGE is not set until that thread finishes.
		new Thread(){
			@Override
			public void run() {
				
				initImagePath();
			}
		}.start();
		// When showTitle is "close", no title text or title-bar buttons are set.
		if(!Strings.equals("close", showTitle)){
			setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backHandle();
				}
			});
			setLeftBtnLy(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backHandle();
				}
			});
			setRightBtn("", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			setTitleText(title);
			setRightBtn("", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri.parse(url);
					// Each of content, link and title uses the value from sharePopup when it is
					// non-empty, else the base class's webTitle or webUrl. The page title also
					// serves as the content fallback.
					String content = TextUtils.isEmpty(enCodeImgContext) ? webTitle : enCodeImgContext;
					String shareUrl = TextUtils.isEmpty(enCodeShareUrl) ? webUrl : enCodeShareUrl;
					String title = TextUtils.isEmpty(enCodeImgTitle) ? webTitle : enCodeImgTitle;
					Intent resultIntent = new Intent(mContext, OpenWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(OpenWebActivity.INFO, content);
					bundle.putString(OpenWebActivity.URL, shareUrl);
					bundle.putString(OpenWebActivity.TITLE, title);
					resultIntent.putExtras(bundle);
					startActivity(resultIntent);	
				}
			});
		}
		
	}
	private IWXAPI msgApi;
	
	private void initImagePath(){
	       try {
			// Prefers the root of mounted external storage; otherwise uses the app's private files
			// directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						&& Environment.getExternalStorageDirectory().exists()) {
				 TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ FILE_NAME;
				} else {
					TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
							+ FILE_NAME;
				}
			File file = new File(TEST_IMAGE);
			// The icon is written only when the file does not exist yet, as a JPEG at quality 100.
			// Any error, including a failed decode, leaves TEST_IMAGE null.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
    }
	
	/**
	 * Static, so the path is shared by all instances and stays set after this activity ends.
	 */
	public static  String TEST_IMAGE;
	@Override
	protected String intdUrl() {
		// back is a base-class field, set here before the start URL is returned.
		back = true;
        
		return getIndexUrl();
	}

	@Override
	protected void onUrlClick(String url) {
	}
	
	@Override
	protected void loadSon() {

	}
	
	@Override
	protected boolean loadUrl1(String url) {
		boolean b = true;
		if (url.startsWith("app://pay.market")) {					
			mPay(url);
		}else if (url.startsWith("app://tenpay.market")) {			
			mPay(url);
		} else if (!url.startsWith("http") && url.contains("exit")) {
			finish();
		} else if (url.startsWith("intent")) {
			try {
				// Adding the BROWSABLE category limits the parsed intent to activities that accept
				// it. Clearing the component and selector makes it resolve only by action and
				// data. Only URISyntaxException is caught here.
				Intent notificationIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				notificationIntent.setComponent(null);
				notificationIntent.setSelector(null);
			    startActivity(notificationIntent);
			} catch (URISyntaxException e) {			     		
				String tips = "您的手机不支持此应用";
				Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if (url.startsWith("http")) {
			b = false;
		} else {
			// Any other scheme, for example mailto:, goes to ACTION_VIEW. A failure shows a toast,
			// with a mail-specific message for mailto:.
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			    startActivity(intent);
			} catch (Exception e) {
				String tips = "终端不支持此应用类型";
				if (url.startsWith("mailto:")) {
					tips = "终端不支持此应用类型无法发送邮件";
				}
				Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
			}
		}
		return b;
	}


	@SuppressLint("JavascriptInterface")
	@Override
	protected void beforeFirstLoadUrl() {
		// weipayapp and app_call are the names page scripts call, e.g. weipayapp.pay(url) and
		// app_call.sharePopup(url).
		web_base_WebView.addJavascriptInterface(new JsInterface(), "weipayapp");
		web_base_WebView.addJavascriptInterface(new JsCallback(), "app_call");
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	/**
	 * Created when the activity is constructed, so its posts run on the UI thread's looper. JS
	 * bridge calls arrive on a WebView background thread and are posted here.
	 */
	Handler mHandlerPay = new Handler();
	String mAppid = "";
	String mPartnerid = "";
	String mPrepayid = "";
	String mPkg = "";
	String mNoncestr = "";
	String mtimestamp = "";
	String mSign = "";
	/**
	 * Stores the query parameters in fields and turns each callback name into a javascript: URL,
	 * e.g. js_success=onOk becomes "javascript:onOk()". A missing parameter makes
	 * getQueryParameter return null, which gives "javascript:null()".
	 */
	public void mPay(final String url) {
		Log.i("see", "weipayapp 's2 " + url);
		mHandlerPay.post(new Runnable() {

			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				mPartnerid = uri.getQueryParameter("partnerid");
				mPrepayid = uri.getQueryParameter("prepayid");
				mPkg = uri.getQueryParameter("pkg");
				mNoncestr = uri.getQueryParameter("noncestr");
				mtimestamp = uri.getQueryParameter("timestamp");
				mSign = uri.getQueryParameter("sign");
				mJs_success = "javascript:"
						+ uri.getQueryParameter("js_success") + "()";
				mJs_fail = "javascript:" + uri.getQueryParameter("js_fail")
						+ "()";
				mJs_cancel = "javascript:" + uri.getQueryParameter("js_cancel")
						+ "()";
				mWeiXinPay(mAppid, mPartnerid, mPrepayid, mPkg, mNoncestr,
						mtimestamp, mSign);
				Log.i("see", mPartnerid);
				Log.i("see", "pay----:" + url);
			}
		});

	}

	/**
	 * The PayReq takes partnerid, prepayid, noncestr, timestamp and sign as given, and its package
	 * value is always "Sign=WXPay".
	 */
	private void mWeiXinPay(String appid, String partnerid, String prepayid,
			String pkg, String noncestr, String timestamp, String sign) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(
				Runtimes.getContext(), null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		msgApi.sendReq(req);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Static so that getMissCallIntent can reach them without an instance; each pay request
	 * overwrites the previous names.
	 */
	static String mJs_success = "";
	static String mJs_fail = "";
	static String mJs_cancel = "";

	/**
	 * Maps a payment result code onto the stored page callbacks: "0" runs success, "-1" runs
	 * failure, and "-2" and every other code run cancel, each with a toast. It loads into the
	 * static web_base_WebView, so it acts on whichever page last set that field.
	 */
	public static void getMissCallIntent(String payCode) {
		Log.i("see", "payCode" + payCode);
		if (Strings.equals("0", payCode)) {
			web_base_WebView.loadUrl(mJs_success);
			Toast.makeText(Runtimes.getContext(), "支付成功",
					Toast.LENGTH_SHORT).show();
		} else if (Strings.equals("-2", payCode)) {
			web_base_WebView.loadUrl(mJs_cancel);
			Toast.makeText(Runtimes.getContext(), "支付取消",
					Toast.LENGTH_SHORT).show();
		} else if (Strings.equals("-1", payCode)) {
			web_base_WebView.loadUrl(mJs_fail);
			Toast.makeText(Runtimes.getContext(), "支付失败",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(Runtimes.getContext(), "取消支付",
					Toast.LENGTH_SHORT).show();
			web_base_WebView.loadUrl(mJs_cancel);
		}
	}
	final class JsInterface {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void pay(final String url) {
			Log.i("see", "weipayapp 's " + url);
			mHandlerPay.post(new Runnable() {

				@Override
				public void run() {
					Uri uri = Uri.parse(url);
					mPartnerid = uri.getQueryParameter("partnerid");
					mPrepayid = uri.getQueryParameter("prepayid");
					mNoncestr = uri.getQueryParameter("noncestr");
					mtimestamp = uri.getQueryParameter("timestamp");
					mSign = uri.getQueryParameter("sign");
					mJs_success = "javascript:"
							+ uri.getQueryParameter("js_success") + "()";
					mJs_fail = "javascript:" + uri.getQueryParameter("js_fail")
							+ "()";
					mJs_cancel = "javascript:"
							+ uri.getQueryParameter("js_cancel") + "()";
					mWeiXinPay(mAppid, mPartnerid, mPrepayid, mPkg, mNoncestr,
							mtimestamp, mSign);
				}
			});

		}
	}
	final class JsCallback {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void sharePopup(final String url) {
			Log.i("webview", url);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Uri uri = Uri.parse(url);
					enCodeImgTitle = uri.getQueryParameter("title");
					enCodeImgContext = uri.getQueryParameter("content");
					enCodeImgUrl = uri.getQueryParameter("img");
					enCodeShareUrl = uri.getQueryParameter("url");
					
				}
			});
		}
	}
	/**
	 * Used by sharePopup to move the field updates onto the UI thread, where the share button
	 * reads them.
	 */
	Handler mHandler = new Handler();
	
	
	
}
