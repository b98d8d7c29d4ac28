// Stand-in for the WeChat SDK (not served by any registry): WeChat is not on this device.
// Nothing is shared or paid: sendReq logs what the app sent and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			String mAppId = appId;

			@Override
			public boolean registerApp(String id) {
				mAppId = id;
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Logs under tag WXAPI and answers false; the real SDK delivers it to WeChat.
				Log.i("WXAPI", "WeChat not installed, not sent: app=" + mAppId + " " + req);
				return false;
			}
		};
	}
}
