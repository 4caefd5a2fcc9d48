/*
 * Screen where a user sets a nickname: onCreate reads a JSON "user_info" extra and an int
 * "login_type", pre-fills the nickname field from the JSON, and closes at once if the extra is
 * absent. checkNickname rejects an empty field with a toast, otherwise posts {"nickname": ...} to
 * a validation endpoint. activateAccount posts the same body shape to an account-activation
 * endpoint. Both hand this activity, the JSONObject response type and the nickname to their
 * callback objects. userName and loginType are package-private, so classes in this package can
 * read them.
 */
package com.obrinor.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteNicknameActivity extends BaseActivity {
    private JSONObject userInfoJson;

    int loginType;
    @BindView(R.id.complete_nickname)
    EditText nickname;
    @BindView(R.id.complete_nickname_submit)
    TextView submit;
    @BindView(R.id.title_leftrl)
    View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and views are built with it.
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        // Android needs the custom-title feature requested before setContentView, and
        // setFeatureInt called after it; this order must be kept.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_complete_nickname);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        // Binding runs after setContentView, because the ids are only found once the layout is
        // inflated.
        ButterKnife.bind(this);
        Intent infoIntent = getIntent();
        if (infoIntent != null && infoIntent.hasExtra("user_info")) {
            try {
                userInfoJson = new JSONObject(infoIntent.getStringExtra("user_info"));
            } catch (JSONException e) {
            }
            loginType = infoIntent.getIntExtra("login_type", 0);
			nickname.setText(userInfoJson.optString("nickname"));
			// Puts the cursor after the pre-filled text, so typing appends to it.
			nickname.setSelection(nickname.getText().length());
			userName = userInfoJson.optString("uname");
            submit.setOnClickListener(new CompleteNicknameBackListener(this));
            ((TextView) backBtn.findViewById(R.id.tv_information)).setText(R.string.register);
            backBtn.setOnClickListener(new GoToTryClickListener(this));
        } else {
            // Without user_info there is nothing to complete, so the screen closes.
            finish();
        }
    }

    String userName;

    final void checkNickname() {
        String nickName = nickname.getText().toString();
        // Only an empty string is rejected here; a nickname made only of spaces passes on to the
        // server.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.getInstance().show(R.string.nick_name_not_null);
            return;
        }
        JSONObject tempJsonObject = new JSONObject();
        try {
            tempJsonObject.put("nickname", nickName);
        } catch (JSONException e) {
            LogUtils.logError("激活帐号的昵称为空");
        }
        String url = "https://api.fitness.example/v3/user/validate";
        HttpClient2.post(url).body(tempJsonObject.toString())
                .execute(new NicknameUpdateCallback(this, this, JSONObject.class, nickName));
    }

    /**
     * Unlike checkNickname, this does no empty check of its own, so the caller must pass a
     * nickname it has already checked.
     */
    void activateAccount(String nickname) {
        JSONObject tempJsonObject = new JSONObject();
        try {
            tempJsonObject.put("nickname", nickname);
        } catch (JSONException e) {
            LogUtils.logError("激活帐号的昵称为空");
        }
        String url = "https://api.fitness.example/v3/user/activeAccount";
        HttpClient2.post(url).body(tempJsonObject.toString())
                .execute(new NicknameSaveCallback(this, this, JSONObject.class, nickname));
    }
}
