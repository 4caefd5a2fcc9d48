/*
 * Opens the user's avatar in the full-screen image preview when the avatar is tapped. It reuses
 * MineFragment's picUrls list as a one-item array and reads avatarUrl, which refreshContent fills
 * on its online path.
 */
package com.obrinor.gps.view.home.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.match.ImagePreviewActivity;

class AvatarClickListener implements View.OnClickListener{

    final MineFragment fragment;

    AvatarClickListener(MineFragment fragmemt){
        this.fragment = fragmemt;
    }

    @TargetApi(11)
    @Override
    public void onClick(View v) {
        // Clearing before adding keeps the list at exactly one entry, however many times the
        // avatar is tapped.
        fragment.picUrls.clear();
        fragment.picUrls.add(fragment.avatarUrl);
        if (fragment.picUrls != null && fragment.picUrls.size() > 0) {
            Intent intent = new Intent(fragment.mContext, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("pic_url_array", fragment.picUrls);
            // Index 0 points the preview at that single entry.
            intent.putExtra("pic_index", 0);
            intent.putExtra("is_cache", false);
            fragment.startActivity(intent);
        }
    }
}
