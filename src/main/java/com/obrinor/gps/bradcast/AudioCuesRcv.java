/*
 * Turns broadcast intents into sports audio cues through a CuePlayer that is created on the first
 * broadcast, kept across later ones and given each new context. The "audio_play_type" extra
 * selects start, pause or continue. Any other non-empty value is treated as a progress report: its
 * distance, speed and time extras are read, capped and passed to playProgress. Nothing plays
 * unless the player reports itself enabled.
 */
package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrinor.gps.helper.CuePlayer;

public class AudioCuesRcv extends BroadcastReceiver {

	private CuePlayer p;
	private long soundTime;
	private int distance;
	private int speed;
	private long lastSoundTime;
	private Bundle extra;
	private String action;
	
	public AudioCuesRcv() {

	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent==null)
			return;
		
		try {
			if(p==null)
				p = new CuePlayer(context);
			else
				p.setContext(context);
			
			if (p.isEnabled()) {
				extra = intent.getExtras();
				if(extra!=null){
					action = intent.getStringExtra("audio_play_type");
					if(!TextUtils.isEmpty(action)){
						if(action.equals("com.obrinor.gps.sound.start")){
							p.playStart(context, extra.getInt("audio_sport_type"));
		        		}else if(action.equals("com.obrinor.gps.sound.pause")){
							p.playPause(context, true);
		        		}else if(action.equals("com.obrinor.gps.sound.continue")){
		        			p.playPause(context, false);
		        		}else{// 运动进行中
		        			soundTime = extra.getLong("com.obrinor.gps.sound.time");
		        			lastSoundTime = extra.getLong("com.obrinor.gps.sound.lasttime");
							// The float extra is divided by 1000 and truncated, so 4530.0 becomes
							// 4.
							distance = (int) (extra.getFloat("com.obrinor.gps.sound.distance") / 1000.0F);
							speed = (int) extra.getFloat("com.obrinor.gps.currentspeed");
							
							// Both values are capped at 260, so a speed of 300 is passed as 260.
							if(speed>260)
								speed = 260;
							if(distance >260)
								distance = 260;
							
							p.playProgress(context, distance, speed, lastSoundTime, soundTime);
		        		}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
