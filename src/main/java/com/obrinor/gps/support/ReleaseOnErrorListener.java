/*
 * Error listener that calls stop on the prompt player. Returning false makes MediaPlayer call the
 * completion listener as well.
 */
package com.obrinor.gps.support;

import android.media.MediaPlayer;

class ReleaseOnErrorListener implements MediaPlayer.OnErrorListener {
    final PromptAudioPlayer player;
    ReleaseOnErrorListener(PromptAudioPlayer player) {
        this.player = player;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.stop();
        return false;
    }
}
