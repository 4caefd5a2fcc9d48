// Stand-in for the old WeChat SDK's WXImageObject: a shared image, by its bytes or its file path.
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}

	@Override
	public boolean checkArgs() {
		if (imageData != null && imageData.length > 0) {
			return true;
		}
		return imagePath != null && new File(imagePath).exists();
	}
}
