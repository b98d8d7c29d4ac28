// Stand-in for the WeChat SDK (not served by any registry): WeChat is not on this device.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 聊天界面, 1 朋友圈 */
		public int scene;

		@Override
		public String toString() {
			return "SendMessageToWX.Req transaction=" + transaction + " scene=" + scene + " " + message;
		}
	}
}
