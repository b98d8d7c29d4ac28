/*
 * Shows a share sheet for one web page whose title, text and URL arrive as intent extras. onCreate
 * binds four layout rows and attaches a click handler to each. One row opens the URL in an
 * external viewer and closes the sheet. Two rows send the page through the WX API as a webpage
 * message with the launcher icon as thumbnail, and the last row just closes. The back key is
 * consumed and closes the sheet unless mUpdateTyp equals "1".
 */
package net.ot24.n2d.lib.ui.found.score;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.n2d.lib.R;

public class OpenWebActivity extends BaseActivity {
	
	/**
	 * Extra keys; WebShowActivity puts plain Strings under them with putString, and they read back
	 * through getSerializableExtra because String is Serializable.
	 */
	public final static String INFO = "INFO";
	public final static String URL = "URL";
	public final static String TITLE = "TITLE";
	String mInfo;
	String mUrl;
	String mTitle;
	LinearLayout mCloseLy;
	LinearLayout mOpenWebLy;
	LinearLayout mWXCircleLy;
	LinearLayout mWXFriendLy;
	/**
	 * Starts empty; onKeyDown lets back close the sheet only while this is not "1".
	 */
	String mUpdateTyp = "";
	private void initUI(){
		mOpenWebLy = (LinearLayout)findViewById(R.id.open_web_ly);
		mCloseLy = (LinearLayout)findViewById(R.id.open_web_cancel_ly);
		mWXCircleLy = (LinearLayout)findViewById(R.id.open_wx_all);
		mWXFriendLy = (LinearLayout)findViewById(R.id.open_wx_singal);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws; initUI must then
		// run before onListener, which attaches handlers to the views it finds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_item);
		initUI();
		Intent intent = getIntent();
		mInfo = (String)intent.getSerializableExtra(INFO);
		mUrl = (String)intent
				.getSerializableExtra(URL);
		mTitle = (String)intent.getSerializableExtra(TITLE);
		onListener();
	}
	private void onListener(){
		mOpenWebLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null mUrl and a missing handler activity both end in the catch, which shows a
				// toast; finish runs either way, so the sheet always closes after this tap.
				try {
					Uri uri = Uri.parse(mUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				} catch (Exception e) {
					Toast.makeText(mContext, "无可用浏览器支持", Toast.LENGTH_LONG)
							.show();
				}
				finish();
			}
		});
		mWXFriendLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The friend row passes "1" and the circle row passes "0"; shareWX maps "1" to
				// scene 0 and any other flag to scene 1.
				shareWX("1",mTitle,  mInfo, mUrl);
			}
		});
		mWXCircleLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareWX("0", mTitle,  mInfo, mUrl);
			}
		});
		mCloseLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	void testWx(){
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://d.example";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "盛泰宝";
				msg.description = "最好的通话软件";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				if (null == thumb) {
					Toast.makeText(Runtimes.getContext(), "图片为空", Toast.LENGTH_LONG)
							.show();
				} else {
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					// 32 * 1024 = 32768 bytes; larger thumbnail data only shows a toast.
					if (msg.thumbData.length > 32 * 1024)
					{
						Toast.makeText(Runtimes.getContext(), "图片大于32k",
								Toast.LENGTH_LONG).show();
					} else {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// 0 为聊天界面 1为朋友圈
						req.scene =  0 ;
					}
				}
	}
	/**
	 * Registers the app id from config_WXPay_id, then sends one webpage request. content is only
	 * logged, because the description sent is the app_shorcut_name string. A null decoded icon
	 * shows a toast, and the request still goes out without thumbData. Example: flag "1" sets
	 * scene 0, and any other value sets scene 1.
	 */
	private void shareWX(String flag,String title,String content,String url){
		Log.i("see", "分享title"+title+"content"+content+"url"+url);
		IWXAPI msgApi = WXAPIFactory.createWXAPI(Runtimes.getContext(), getString(R.string.config_WXPay_id), true);
		msgApi.registerApp(getString(R.string.config_WXPay_id));
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msgs = new WXMediaMessage(webpage);
		String shareDesc = getString(R.string.app_shorcut_name);
		msgs.title = title;
		msgs.description = shareDesc;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		if (null == thumb) {
			Toast.makeText(Runtimes.getContext(), "图片不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			msgs.thumbData = Util.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msgs;
		if(Strings.equals("1", flag)){
			req.scene =  0 ;
		}else{
			req.scene =  1 ;
		}
		msgApi.sendReq(req);
	}
	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type to give each request a time-based id,
		// e.g. "webpage" at 1234 ms gives "webpage1234"; a null type yields just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press (repeat count 0) is handled here. It is consumed
		// with true even when mUpdateTyp is "1" and the sheet stays open. Held-key repeats and all
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null
				&& event.getRepeatCount() == 0) {
			
			if(!Strings.equals(mUpdateTyp, "1"))
				finish();
			
			return true;
		}else {
			
			return super.onKeyDown(keyCode, event);
		}
	}

}
