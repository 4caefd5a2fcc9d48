/*
 * Plays a sequence of prompt audio assets through one shared MediaPlayer held by a singleton. init
 * must run before play, because play uses the AudioManager and the idle player that init supplies.
 * A request for several files is joined into one MP3 in the audio storage directory and played
 * once. A single file is played from its asset descriptor, with PlaylistPlayer handling its
 * completion. stop releases focus, the player and the descriptor, and zeroes the static segment
 * counters shared with PlaybackCountListener.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class PromptAudioPlayer implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Created on the first getInstance call. It is also the focus listener that
	 * PlaybackCountListener abandons.
	 */
	static PromptAudioPlayer instance = null;

	public static PromptAudioPlayer getInstance() {
		if (instance == null) {
			instance = new PromptAudioPlayer();
		}
		return instance;
	}

	/**
	 * Set by init and cleared by stop. Both play paths call it, so init has to come again after
	 * any stop.
	 */
	AudioManager audioManager = null;
	private AssetFileDescriptor asset = null;
	private MediaPlayer mediaPlayer = null;

	// 用于记录播放列表中还剩多少段录音
	static int segmentIndex = 0;
	/**
	 * Static counters: play sets index 1 and count to the file count for a single file, the
	 * listener increments, and stop zeroes both.
	 */
	static int segmentCount = 0;

	/**
	 * Whenever stop or a failure has released this player, init builds a new one.
	 */
	private PromptAudioPlayer() {
		mediaPlayer = new MediaPlayer();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * Synchronized on the singleton. A null or empty array returns without touching the player.
	 */
	public synchronized void play(Context context, String[] files){
		if(files == null || files.length <= 0) return;
		StringBuilder sb = new StringBuilder();
		for (String f : files) {
			sb.append(f).append("\n");
		}

		try {
			// With two or more files, a failed merge plays nothing and raises nothing.
			if(files.length > 1){
				if (mergeSegments(context, files)) {
					playMerged();
				} 
			}else{
				segmentIndex = 1;
				segmentCount = files.length;
				asset = context.getAssets().openFd(files[0]);
				mediaPlayer.setDataSource(asset.getFileDescriptor(),
						asset.getStartOffset(), asset.getLength());
				// The playlist starts at index 0, so the first completion moves it to 1. That
				// equals files.length, which leads to stop.
				PlaylistPlayer listener = new PlaylistPlayer(context, files, 0);
				listener.setListener(new PlaybackCountListener(this));
				mediaPlayer.setOnCompletionListener(listener);
				mediaPlayer.setOnErrorListener(listener);
				mediaPlayer.prepare();
				
				// Focus is requested on the notification stream with ducking. If it is refused, a
				// second transient request is made on the music stream with no listener, and
				// playback starts whatever that returns.
				int r = audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				if (r != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				}
				mediaPlayer.start();
			}
		} catch (Exception e) {
			// Any setup failure releases and nulls the player, and init creates a new one before
			// the next play.
			if(audioManager != null){
				audioManager.abandonAudioFocus(null);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
	}

	interface SegmentDoneListener {
		void onSegmentDone();
	}

	/**
	 * Inner class so it can reach and replace the outer mediaPlayer. Each completion plays the
	 * next asset in files; after the last one it calls stop.
	 */
	class PlaylistPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		private Context context;
		private int index = 0;
		private String[] files;
		private SegmentDoneListener listener = null;
		private AssetFileDescriptor asset = null;

		public PlaylistPlayer(Context context, String[] files, int index) {
			this.context = context;
			this.files = files;
			this.index = index;
		}

		public void setListener(SegmentDoneListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				if (listener != null) {
					listener.onSegmentDone();
				}
				// The listener is notified before the index moves, so it sees every completed
				// segment, the last one included.
				index = index + 1;

				if (index < files.length) {
					// The outer player may have been released by an error path, so a new one is
					// created. Otherwise reset returns it to the idle state that setDataSource
					// requires.
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}else{
						try{
							mediaPlayer.reset();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					asset = context.getAssets().openFd(files[index]);
					mediaPlayer.setDataSource(asset.getFileDescriptor(),
							asset.getStartOffset(), asset.getLength());
					// Registered again so that a newly created player keeps advancing through the
					// list.
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} else {
					// Past the last file: stop releases focus, the player and the descriptor, and
					// zeroes the counters.
					LogUtils.log("释放音频资源！");
					PromptAudioPlayer.this.stop();
					if(mediaPlayer != null){
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			} catch (Exception e) {
				if(mediaPlayer != null){
					mediaPlayer.release();
					mediaPlayer = null;
				}
				e.printStackTrace();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// A failing player that is not the current one is released here; the current one is
			// released by stop. Returning true marks the error as handled, so MediaPlayer does not
			// also call onCompletion.
			if(mp != null && mp != mediaPlayer){
				mp.release();
			}
			PromptAudioPlayer.this.stop();
			return true;
		}

	}
	
	/**
	 * File name of the merged output, placed under StorageUtils.getAudioPath().
	 */
	private static final String audioFile = "prompt_audio.mp3";

	/**
	 * Prints a close failure instead of throwing, so the merge loop can go on to the next file.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads each asset into memory, drops its first 10 bytes and appends the rest to the output
	 * file. It returns false for fewer than two files, when no asset could be read, or when
	 * writing fails. Assets that fail to open or read are skipped, so the merged file may hold
	 * fewer segments than were asked for.
	 */
	private boolean mergeSegments(Context context, String[] files){
		if(context == null || files == null || files.length <= 1) return false;
		Vector<ByteArrayInputStream> vi = new Vector<ByteArrayInputStream>();
		for(String f : files){
			InputStream is = null;
			try{
				is = context.getAssets().open(f);
			}catch(IOException e){
				
			}
			if(is == null) continue;
			int len = 0;
			try {
				len = is.available();
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(is);
				continue;
			}
			// The buffer size is available() minus the skipped bytes; for example, 5000 available
			// gives 4990.
			int newLength = len - 10;
			byte[] resultByte = new byte[newLength];
			
			try {
				is.skip(10);
				is.read(resultByte, 0, newLength);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			} finally {
				closeQuietly(is);
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(resultByte);
			if(bais != null){
				vi.add(bais);
			}
		}
		if(vi.size() == 0) return false;
		Enumeration<ByteArrayInputStream> en = Collections.enumeration(vi);
	        
	    SequenceInputStream sis = new SequenceInputStream(en);
		// Any previous output is deleted first, so each merge fully replaces the last one.
		File file  = new File(StorageUtils.getAudioPath()+audioFile);
		if(file.exists()){
			file.delete();
		}
		FileOutputStream fos = null;
		
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int len = 0;
  
	        // Copies the concatenated streams 1024 bytes at a time until the last one is
	        // exhausted.
	        while((len = sis.read(buf)) != -1)
	            fos.write(buf,0,len);  
	    } catch(FileNotFoundException e){
	    	return false;
	    } catch (IOException e) {  
	    	return false;
	    } finally{
	    	try {
				if(fos != null){
		        	fos.close();
				}
	        	sis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	vi.clear();
	    }
		
		return true;
	}
	



	/**
	 * Plays the merged file with listeners that call stop on completion or error, so everything is
	 * released after one pass. Focus is handled the same way as in the single-file path.
	 */
	private void playMerged() {
		try {
			mediaPlayer.setDataSource(StorageUtils.getAudioPath()+audioFile);
			mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener(this));
			mediaPlayer.setOnErrorListener(new ReleaseOnErrorListener(this));
			mediaPlayer.prepare();
			
			int r = audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			if (r != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
			mediaPlayer.start();
		} catch (Exception e) {
			if(audioManager != null){
				audioManager.abandonAudioFocus(null);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 外部可以调用用释放资源
	 */
	final void stop() {
		// Nulling audioManager and mediaPlayer means init must run before the next play. A failure
		// closing the descriptor is only printed.
		try {
			segmentCount = 0;
			segmentIndex = 0;
			if (this.audioManager != null) {
				audioManager.abandonAudioFocus(this);
				audioManager = null;
			}
			if (this.mediaPlayer != null) {
				// 销毁时调用次方法，可以完全释放资源。
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
			if (this.asset != null) {
				this.asset.close();
				this.asset = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the AudioManager once. It then either creates a player, after stop or a failure, or
	 * resets the existing one to idle so a new data source can be set.
	 */
	public void init(Context context){
		if (audioManager == null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
		}else{
			try{
				mediaPlayer.reset();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
