/*
 * Opens the image preview with the friend's trimmed picture URL as the only item of the activity's
 * tag list, at index 0 and with is_cache false.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obrinor.gps.view.match.ImagePreviewActivity;

/**
 * 显示大图
 */

class FriendPicPreviewListener implements View.OnClickListener {

    private final FriendHomePageActivity activity;    // 活动页面

    /**
     * 构造函数
     *
     * @param activity 活动页面
     */
    FriendPicPreviewListener(FriendHomePageActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // The list belongs to the activity, so clearing it also drops any earlier entries there,
        // and each click previews just this one picture.
        activity.tagList.clear();
        activity.tagList.add(activity.trimmedPicUrl);
        if (activity.tagList != null && activity.tagList.size() > 0) {
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("pic_url_array", activity.tagList);
            intent.putExtra("pic_index", 0);
            intent.putExtra("is_cache", false);
            activity.startActivity(intent);
        }
    }

}
