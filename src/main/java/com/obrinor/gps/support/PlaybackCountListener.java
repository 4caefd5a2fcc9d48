/*
 * Advances the shared segment counter after each played segment, and gives up the player's audio
 * focus once the counter equals the segment count.
 */
package com.obrinor.gps.support;

class PlaybackCountListener implements PromptAudioPlayer.SegmentDoneListener {
    final PromptAudioPlayer player;

    PlaybackCountListener(PromptAudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onSegmentDone() {
        // For a single-file play both values are 1, so the first completion abandons focus.
        if (PromptAudioPlayer.segmentIndex == PromptAudioPlayer.segmentCount) {
            player.audioManager.abandonAudioFocus(PromptAudioPlayer.instance);
        } else {
            PromptAudioPlayer.segmentIndex = PromptAudioPlayer.segmentIndex + 1;
        }
    }
}
