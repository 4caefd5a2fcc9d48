/*
 * Lists users who liked one of the user's sport records, with one item_commentary row per
 * LikesLst.ListInfo. getItemView either creates a CommentHolder or takes the recycled one from the
 * view's tag and blanks it with clearViews. bindData then fills in the avatar, name, time and a
 * summary of the liked record. The reply section is hidden, and two click listeners are attached:
 * one on the avatar, and RecordDetailClickListener on the record block, which reaches the adapter
 * context through getAdapterContext.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.LikesLst;
import com.obrinor.gps.support.BaseListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class LikesListAdapter extends BaseListAdapter<LikesLst.ListInfo> {

    public LikesListAdapter(Context context, List<LikesLst.ListInfo> items) {
        super(context, items);
    }


    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        CommentHolder commentHolder;
        if (convertView == null) {
            commentHolder = new CommentHolder(R.layout.item_commentary);
        } else {
            // Recycled rows still carry the previous item's text and images, so they are blanked
            // before rebinding.
            commentHolder = (CommentHolder) convertView.getTag();
            commentHolder.clearViews();
        }
        commentHolder.bindData(position, convertView);
        return commentHolder.getRootView();
    }

    class CommentHolder extends ViewHolder {

        public ImageView avatar;//头像

        public TextView nickName;//昵称

        public TextView commentTime;//时间

        public TextView commentContent;//回复内容

        public RelativeLayout commentLayout;//运动记录部分

        public ImageView sportIcon;//运动图标

        public TextView distanceText;//运动距离

        public TextView sportTimeText;//运动时间

        public TextView startTimeText;//运动开始时间

        public ImageView goodIcon;//赞

        public RelativeLayout commentLayoutRl;//回复的部分

        /**
         * Grey record summary block; clicking it opens the record detail screen.
         */
        public LinearLayout recordGreyLayout;

        public CommentHolder(int layoutResID) {
            super(layoutResID);
        }

        //供点击监听使用的适配器上下文
        Context getAdapterContext() {
            return context;
        }

        @Override
        public void bind() {
            // Resolves every child view from the inflated root once, so later binds just use the
            // fields.
            avatar = (ImageView) getRootView().findViewById(R.id.comment_person_avatar);
            nickName = (TextView) getRootView().findViewById(R.id.comment_person_name);
            commentTime = (TextView) getRootView().findViewById(R.id.comment_person_time);
            commentContent = (TextView) getRootView().findViewById(R.id.comment_person_context);
            sportIcon = (ImageView) getRootView().findViewById(R.id.commented_person_sport);
            distanceText = (TextView) getRootView().findViewById(R.id.commented_person_distance);
            sportTimeText = (TextView) getRootView().findViewById(R.id.commented_person_sporttime);
            startTimeText = (TextView) getRootView().findViewById(R.id.commented_person_starttime);
            goodIcon = (ImageView) getRootView().findViewById(R.id.comment_person_good);

            commentLayout = (RelativeLayout) getRootView().findViewById(R.id.comment_person_comm);
            commentLayoutRl = (RelativeLayout) getRootView().findViewById(R.id.comment_person_comm_rl);
            recordGreyLayout = (LinearLayout) getRootView().findViewById(R.id.recorddetail_grey);
        }

        /**
         * goodIcon and the reply layout are not reset here because bindData sets their visibility
         * on every bind.
         */
        public void clearViews() {
            avatar.setImageBitmap(null);
            nickName.setText(null);
            commentTime.setText(null);
            commentContent.setText(null);
            sportIcon.setBackgroundResource(0);
            distanceText.setText(null);
            sportTimeText.setText(null);
            startTimeText.setText(null);
        }

        public void bindData(final int position, View convertView) {

            //判断数据的情况
            if (items == null || items.size() < 1) {
                return;
            }

            LikesLst.ListInfo likes = items.get(position);
            if (likes != null) {
                String newAvatarUrl = ImageUrls.resolveImageUrl(likes.getPic());
                // Stays empty if the package lookup fails; the version name is only passed on to
                // the image loader.
                String currentVersionName = "";
                try {
                    currentVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A cached bitmap is shown at once. Otherwise the loader fetches the URL holding
                // the ImageView only through a WeakReference, so a discarded row can still be
                // garbage collected.
                Bitmap cacheBitmap = StorageUtils.loadCachedBitmap(newAvatarUrl);
                if (cacheBitmap != null) {
                    avatar.setImageBitmap(cacheBitmap);
                } else {
                    com.obrinor.common.utils.ImageLoader.loadImage(
                            new WeakReference<ImageView>(avatar), newAvatarUrl, currentVersionName);
                }

                avatar.setOnClickListener(new LikerClickListener(this,likes));

                nickName.setText(likes.getNickName());
                commentContent.setText("赞了你的记录");
                goodIcon.setVisibility(View.VISIBLE);
                // Like and record times are multiplied by 1000 to get milliseconds before
                // formatting.
                commentTime.setText(TimeFormatUtils.timeAgo(likes.getTime() * 1000L));

                //隐藏回复布局
                commentLayoutRl.setVisibility(View.GONE);

                //设置运动数据
                String recordType = "historyicon"+likes.getParameter().getSportType();
                // The icon is looked up by resource name, e.g. sport type 2 gives the drawable
                // named historyicon2.
                int recordsportId = ImageLoader.getDrawableId(context,recordType);
                sportIcon.setBackgroundResource(recordsportId);

                // Distance is divided by 1000 and shown to two decimals, so 5230 becomes 5.23.
                distanceText.setText(TimeFormatUtils.formatDouble(likes.getParameter().getDistance() / 1000.0, 2));
                startTimeText.setText(TimeFormatUtils.timeAgo(likes.getParameter().getStart() * 1000L));
                sportTimeText.setText(TimeFormatUtils.formatHms(likes.getParameter().getTime()));

                // The listener keeps this holder and the current item, so a recycled row gets a
                // fresh listener with the new item on each bind.
                recordGreyLayout.setOnClickListener(new RecordDetailClickListener(this,likes));

            }
        }

    }

}
