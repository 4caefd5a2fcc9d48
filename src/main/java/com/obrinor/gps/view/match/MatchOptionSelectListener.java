/*
 * Group picker handler that stores the chosen group's name and id on the activity, then submits
 * the sign-up before closing the dialog.
 */
package com.obrinor.gps.view.match;

import com.obrinor.common.widget.ListDialog;

class MatchOptionSelectListener implements ListDialog.ItemClickListener {

    final MatchDetailActivity activity;
    final ListDialog dialog;

    MatchOptionSelectListener(MatchDetailActivity activity, ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        // groupNames and groupIds are parallel lists indexed by the same position, so they must be
        // the same length and in the same order.
        activity.groupName = activity.groupNames.get(position);
        activity.groupId = activity.groupIds.get(position);
        activity.submitSignUp();
        dialog.dismiss();
    }
}
