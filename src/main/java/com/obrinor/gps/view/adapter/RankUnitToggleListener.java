/*
 * Click handler that advances RankAdapter's unit mode. Count mode cycles 1→2→3→1 and the other
 * mode cycles 0→1→2→0, and any unexpected value restarts the cycle.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

class RankUnitToggleListener implements View.OnClickListener {
    final RankAdapter rankAdapter;

    RankUnitToggleListener(RankAdapter rankAdapter) {
        this.rankAdapter = rankAdapter;
    }

    @Override
    public void onClick(View v) {
        if(rankAdapter.countMode){
            if(rankAdapter.unitMode == 1){
                rankAdapter.unitMode = 2;
            } else if(rankAdapter.unitMode == 2) {
                rankAdapter.unitMode = 3;
            }else{
                rankAdapter.unitMode = 1;
            }

        }else{
            if(rankAdapter.unitMode == 0){
                rankAdapter.unitMode = 1;
            } else if(rankAdapter.unitMode == 1) {
                rankAdapter.unitMode = 2;
            }else{
                rankAdapter.unitMode = 0;
            }
        }

        // This only reports the new mode to modeListener and redraws nothing itself.
        // setModeListener must have been called before any tap.
        rankAdapter.modeListener.onValue(rankAdapter.unitMode);
    }
}
