// Stand-in for the old WeChat SDK's WXWebpageObject: a shared web page's URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}

	public WXWebpageObject(String url) {
		this.webpageUrl = url;
	}

	@Override
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
	}
}
