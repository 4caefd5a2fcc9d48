/*
 * Turns broadcasts that carry an "audio_play_type" code into calls on a VoiceBroadcaster, held as
 * a PlayerCallback. Codes 1 to 6 map to prepare, buffering on and off, a progress update built
 * from the intent's extras, and pause and resume; any other code is ignored. Nothing is forwarded
 * while the player says it is not playing.
 */
package com.obrinor.gps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrinor.common.utils.PlayerCallback;
import com.obrinor.gps.support.VoiceBroadcaster;

public class AudioCuesRcv extends BroadcastReceiver {

    /**
     * Created from the receiving context on the first onReceive and reused by this receiver
     * instance after that.
     */
    private PlayerCallback cuePlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (cuePlayer == null) {
            cuePlayer = new VoiceBroadcaster(context);
        }
        // The player is created before this check, so even a null intent creates it first. Every
        // code is dropped while isPlaying is false, and that includes code 1.
        if (!cuePlayer.isPlaying() || intent == null) {
            return;
        }

        int playType = intent.getIntExtra("audio_play_type", -1);
        // -1 is the default when the extra is absent, so intents with no type stop here.
        if (playType == -1) {
            return;
        }

        switch (playType) {
            case 1:
                cuePlayer.onPrepared();
                break;
            case 2:
                cuePlayer.setBuffering(true);
                break;
            case 3:
                cuePlayer.setBuffering(false);
                break;
            case 4: {
                Long curTime = intent.getLongExtra("com.obrinor.gps.sound.time", 0L);
                Long sportTime = intent.getLongExtra("com.obrinor.gps.sound.lasttime", 0L);
                // The float extra is divided by 1000 and truncated toward zero, so 2750.0 becomes
                // 2.
                int distance = (int) (intent.getFloatExtra("com.obrinor.gps.sound.distance", 0.0F) / 1000.0F);
                // Truncation happens before the cap below: 300.7 becomes 300 and is then capped to
                // 260.
                int speed = (int) intent.getFloatExtra("com.obrinor.gps.currentspeed", 0.0F);
                int sportType = intent.getIntExtra("audio_sport_type", 0);
                // speed is capped at 260
                int speedSpeed = (speed <= 260) ? speed : 260;
                // The "lasttime" value is passed before the "time" value.
                cuePlayer.onProgress(distance, speedSpeed, sportTime, curTime, sportType);
                break;
            }
            case 5:
                cuePlayer.setPaused(true);
                break;
            case 6:
                cuePlayer.setPaused(false);
                break;
            default:
                break;
        }
    }

}
