// Stand-in for the WeChat SDK (not served by any registry): WeChat is not on this device.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
