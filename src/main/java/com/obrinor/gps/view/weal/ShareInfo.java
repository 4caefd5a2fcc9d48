/*
 * Mutable bean for one share option: what to share (title, link, image URL, text) plus success,
 * failure and cancel prompt texts.
 */
package com.obrinor.gps.view.weal;

public class ShareInfo {
	/**
	 * Names the page-side callback object: ShareFinishReceiver builds
	 * javascript:ObrinorGPSCallBack.<type>.success(), .cancel() or .fail() from it.
	 */
	private String type;
	private String title;
	private String url;
	private String imgUrl;
	private String content;
	/**
	 * The three prompts have setters only; toString is the sole place this class reads them.
	 */
	private String successPrompt;
	private String failPrompt;
	private String cancelPrompt;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSuccessPrompt(String prompt) {
		this.successPrompt = prompt;
	}

	public void setFailPrompt(String prompt) {
		this.failPrompt = prompt;
	}

	public void setCancelPrompt(String prompt) {
		this.cancelPrompt = prompt;
	}

	/**
	 * Debug text listing all eight fields; null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "ShareInfo [type=" + type + ", title=" + title + ", url=" + url
				+ ", imgUrl=" + imgUrl + ", content=" + content
				+ ", successPrompt=" + successPrompt + ", failPrompt="
				+ failPrompt + ", cancelPrompt=" + cancelPrompt + "]";
	}

}
