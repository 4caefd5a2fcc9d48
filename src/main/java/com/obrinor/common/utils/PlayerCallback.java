/*
 * Callbacks a player reports through: readiness, download and playback progress, buffering and
 * pause state, and whether it is playing.
 */
package com.obrinor.common.utils;

public interface PlayerCallback {
	//准备就绪或需要反缓冲
	void onPrepared();
	//下载数据，播放进度，进度
	void onProgress(int percent, int totalByte, long downloadByte, long currentByte, int currentTime);
	//缓冲状态
	void setBuffering(boolean isBuffering);
	//暂停
	void setPaused(boolean isPaused);
	
	boolean isPlaying();
}
