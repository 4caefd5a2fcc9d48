/*
 * Shows sign-up entries in a list built on BaseListAdapter with the signed_up_item layout. convert
 * binds each RegistrationListEntity: avatar, nickname, gender icon and an "已报名" group-name line.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.model.SignUpModel;
import com.obrinor.gps.view.adapter2.BaseListAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;
import com.obrinor.gps.view.widget.CircleImageView;

public class SignUpAdapter extends BaseListAdapter<SignUpModel.MessageEntity.RegistrationListEntity> {
    public SignUpAdapter(Context context) {
        super(context, R.layout.signed_up_item);
    }

    @Override
    protected void onPrepareHolder(ViewHolderHelper helper) {
        super.onPrepareHolder(helper);

    }

    @Override
    protected void convert(ViewHolderHelper helper, int position, SignUpModel.MessageEntity.RegistrationListEntity item) {
        CircleImageView iv_signup_img = (CircleImageView) helper.findView(R.id.iv_signup_img);
        // The avatar load goes through a SignUpAvatarTarget tied to this row's CircleImageView.
        SignUpAvatarTarget avatarTarget = new SignUpAvatarTarget(this,iv_signup_img);
        String photost = item.getPic();
        // An empty or null pic skips the load and clears the image view.
        if (!TextUtils.isEmpty(photost)) {
            ImageLoader.getInstance().loadAvatar(context, photost, avatarTarget);
        } else {
            iv_signup_img.setImageDrawable(null);
        }
        helper.setText2(R.id.tv_name, item.getNickName());

        int sex = item.getSex();
        // Sex 1 shows the male icon and 2 the female icon. Other values set nothing, leaving
        // whatever image the view already held.
        switch (sex){
            case 1:
                helper.setImageRes(R.id.iv_gender,R.drawable.mane);
                break;
            case 2:
                helper.setImageRes(R.id.iv_gender,R.drawable.femalee);
                break;
        }



        // The group label is "已报名 " followed by getGroup_cname.
        helper.setText2(R.id.tv_signup_groupname,"已报名 "+item.getGroup_cname());

    }

}
