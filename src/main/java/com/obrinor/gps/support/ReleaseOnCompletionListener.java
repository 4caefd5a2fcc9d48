/*
 * Completion listener that calls stop on the prompt player once playback ends, releasing focus and
 * the player.
 */
package com.obrinor.gps.support;

import android.media.MediaPlayer;

class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final PromptAudioPlayer player;
    ReleaseOnCompletionListener(PromptAudioPlayer player) {
        this.player = player;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        player.stop();
    }
}
