/*
 * Turns start intents into calls on a voice player, created on first use and kept for the life of
 * the service. The audio_play_type extra picks the call: start, pause and continue toggle
 * buffering, the two GPS status types toggle paused, and any other value sends a progress report
 * built from bundle extras.
 */
package com.obrinor.gps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.obrinor.common.utils.PlayerCallback;
import com.obrinor.gps.support.VoiceBroadcaster;

public class AudioCuesService extends Service {

	private PlayerCallback player;
	private String playType;
	private int distance;
	private int speed;
	private long time;
	private long lastTime;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				if (player == null)
					player = new VoiceBroadcaster(this);

				// Every command is dropped while the player reports it is not playing.
				if (player.isPlaying()) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						playType = intent.getStringExtra("audio_play_type");
						if (!TextUtils.isEmpty(playType)) {
							if (playType.equals("com.obrinor.gps.sound.start")) {
								player.onPrepared();
							} else if (playType.equals("com.obrinor.gps.sound.pause")) {
								player.setBuffering(true);
							} else if (playType.equals("com.obrinor.gps.sound.continue")) {
								player.setBuffering(false);
							} else if (playType.equals("com.obrinor.gps.sound.gps_status_0")) {
								player.setPaused(true);
							} else if (playType.equals("com.obrinor.gps.sound.gps_status_1")) {
								player.setPaused(false);
							} else {
								time = bundle.getLong("com.obrinor.gps.sound.time");
								lastTime = bundle.getLong("com.obrinor.gps.sound.lasttime");
								// Divided by 1000 and truncated, so 2500.0 gives 2 and anything
								// below 1000 gives 0; missing extras read as 0.
								distance = (int) (bundle.getFloat("com.obrinor.gps.sound.distance") / 1000f);
								speed = (int) (bundle.getFloat("com.obrinor.gps.currentspeed"));
								if(speed>260)
									speed=260;
								if (distance > 999)
									distance = 999;

								player.onProgress(distance, speed, lastTime, time,bundle.getInt("audio_sport_type"));
							    }
							}
						}
					}
				}

			} catch (Exception e) {
			// Any failure is only printed; the command is lost and the service keeps running.
			e.printStackTrace();
			
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
