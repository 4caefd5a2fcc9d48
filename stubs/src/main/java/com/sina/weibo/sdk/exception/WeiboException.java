// Stand-in for the Sina Weibo SDK's WeiboException: an error answered by the Weibo stand-in; its
// message is the error JSON ({"error":...,"error_code":...,"request":...}) that ErrorInfo.parse reads.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException() {
	}

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}
