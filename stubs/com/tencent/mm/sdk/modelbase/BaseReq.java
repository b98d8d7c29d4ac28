// Stand-in for the WeChat SDK (not served by any registry): WeChat is not on this device.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
