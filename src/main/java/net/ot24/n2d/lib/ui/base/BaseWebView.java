/*
 * Abstract web screen. onCreate inflates the title-bar layout, enables JavaScript on the WebView
 * and wires the link and title callbacks. It then calls the subclass hooks for the start address,
 * title setup and pre-load work, in that order, before loading. For each clicked link, onUrlClick
 * runs first and loadUrl1 then decides whether the app takes it; otherwise loadSon runs and the
 * WebView loads the link itself. webTitle and webUrl follow the page last shown, and backHandle
 * walks web history only while back is set.
 */
package net.ot24.n2d.lib.ui.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;

/**
 * 网页界面：标题栏（返回、标题、分享）加 WebView，子类填写各个钩子
 */
public abstract class BaseWebView extends BaseActivity {
	/**
	 * Static, so one WebView reference is shared by every instance and outlives the activity; each
	 * onCreate replaces it.
	 */
	protected static WebView web_base_WebView;
	/** 要打开的地址 */
	protected String url;
	/** 当前显示页面的标题和地址 */
	protected String webTitle;
	protected String webUrl;
	/** 为 true 时返回键先在网页历史中后退 */
	protected boolean back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_web);
		web_base_WebView = (WebView) findViewById(R.id.web_base_WebView);
		web_base_WebView.getSettings().setJavaScriptEnabled(true);
		web_base_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onUrlClick(url);
				if (loadUrl1(url)) {
					return true;
				}
				loadSon();
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webUrl = url;
			}
		});
		web_base_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webTitle = title;
			}
		});
		// intdUrl runs before initTitle and beforeFirstLoadUrl, so both hooks can already read
		// url.
		url = intdUrl();
		initTitle();
		beforeFirstLoadUrl();
		web_base_WebView.loadUrl(url);
	}

	protected void setLeftBtn(String text, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.title_left_btn);
		btn.setText(text);
		btn.setOnClickListener(listener);
	}

	protected void setLeftBtnLy(View.OnClickListener listener) {
		findViewById(R.id.title_left_ly).setOnClickListener(listener);
	}

	protected void setRightBtn(String text, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.title_right_btn);
		btn.setText(text);
		btn.setOnClickListener(listener);
	}

	protected void setTitleText(String text) {
		((TextView) findViewById(R.id.title_text)).setText(text);
	}

	protected void backHandle() {
		// If back is false, or there is no history left, the screen closes instead.
		if (back && web_base_WebView.canGoBack()) {
			web_base_WebView.goBack();
		} else {
			finish();
		}
	}

	/** 返回首次加载的地址 */
	protected abstract String intdUrl();

	protected abstract void initTitle();

	protected abstract void beforeFirstLoadUrl();

	/** 页面内打开链接时调用，返回 true 表示已处理，不在 WebView 中加载 */
	protected abstract boolean loadUrl1(String url);

	protected abstract void onUrlClick(String url);

	/** 链接在 WebView 中继续加载时调用 */
	protected abstract void loadSon();
}
