// Stand-in for the WeChat SDK (not served by any registry): WeChat is not on this device.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	@Override
	public String toString() {
		return "webpageUrl=" + mediaObject.webpageUrl + " title=" + title + " description=" + description
				+ " thumbData=" + (thumbData == null ? "null" : thumbData.length + " bytes");
	}
}
