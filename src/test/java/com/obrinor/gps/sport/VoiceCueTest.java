/*
 * Picks a voice style in the sport settings, delivers the start cue straight to AudioCuesRcv, and
 * counts MediaPlayer sources to tell whether anything played.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrinor.gps.R;
import com.obrinor.gps.broadcast.AudioCuesRcv;
import com.obrinor.gps.view.sport.SportSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/** The voice style chosen in the sport settings decides whether the workout's cues are spoken. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new settings screen, opens the voice dialog and clicks the given option.
     */
    private void chooseStyle(int option) {
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        settings.findViewById(R.id.sport_setting_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** The start cue as SportRecorder.startSport broadcasts it. */
    private void startCue() {
        // The broadcast is built with the cue action and audio_play_type 1, then handed directly
        // to a new receiver instead of through the system.
        new AudioCuesRcv().onReceive(app, new Intent("com.obrinor.OBRINOR_AUDIO_SEVICE").putExtra("audio_play_type", 1));
    }

    @Test
    public void aVoiceStyleSpeaksTheStartAndNoneKeepsSilent() {
        // The media-info provider runs once per data source a MediaPlayer loads, so the counter
        // counts clips that were set up for playing.
        AtomicInteger played = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });

        chooseStyle(R.id.tv_vs_none);
        // "None" is stored as an empty string.
        assertEquals("", app.getSharedPreferences("sp_voice", Context.MODE_PRIVATE).getString("voice_style", null));
        startCue();
        // With no style, the start cue sets up no clip.
        assertEquals(0, played.get());

        chooseStyle(R.id.tv_vs_male);
        // The male style is stored as the "audiomale/" folder prefix, and one clip is then set up
        // for the start cue.
        assertEquals("audiomale/", app.getSharedPreferences("sp_voice", Context.MODE_PRIVATE).getString("voice_style", null));
        startCue();
        assertEquals(1, played.get());
    }
}
