/*
 * Caps the share comment so its length plus reservedLength stays within 140 characters, and keeps
 * the remaining-count label current while that label is visible.
 */
package com.obrinor.gps.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obrinor.gps.R;

class CommentLengthWatcher implements TextWatcher {
    final CompetitionShareActivity activity;
    final int reservedLength;

    CommentLengthWatcher(CompetitionShareActivity activity, int reservedLength) {
        this.activity = activity;
        this.reservedLength = reservedLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int editStart = activity.commentEdit.getText().length();
        // Remaining room is 140 - length - reservedLength; with reservedLength 40, a 101-character
        // comment gives -1 and is cut to its first 100 characters.
        if (140 - editStart - reservedLength < 0) {
            // setText fires this watcher again; the second pass sees a room of 0, which is not
            // negative, so it only updates the label.
            activity.commentEdit.setText(activity.commentEdit.getText().toString().
                    substring(0, 140 - reservedLength));
            activity.commentEdit.setSelection(activity.commentEdit.getText().length());
        } else if (activity.commentMaxView.getVisibility() == View.VISIBLE) {
            activity.commentMaxView.setText(String.format(activity.getResources().
                    getString(R.string.share_comment_max), 140 - editStart - reservedLength));
        }
    }
}
