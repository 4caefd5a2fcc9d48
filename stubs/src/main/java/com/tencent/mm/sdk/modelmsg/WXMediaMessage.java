// Stand-in for the old WeChat SDK's WXMediaMessage: the title, description, thumbnail (at most
// 32 KB) and media object of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public boolean checkArgs() {
		if (thumbData != null && thumbData.length > 32768) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}
}
