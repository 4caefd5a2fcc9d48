/*
 * Hosts a picture flow in one frame layout, swapping between a capture fragment and three edit
 * fragments that receive the chosen image path and the record model from the launching intent.
 * onCreate shows the capture fragment, and onEvent is the callback the fragments use to ask for
 * the next screen. onCode stores the mode the fragments report, so an album result in
 * onActivityResult and a back press can reopen the matching screen. An orientation listener is
 * enabled when the device can detect orientation, and onDestroy disables it and sets a flag that
 * stops later fragment commits.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.OrientationEventListener;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.task.EventCallback;
import com.obrinor.gps.task.ResultListener;
import com.obrinor.gps.view.fragment.DataModeFragment;
import com.obrinor.gps.view.fragment.NewsModeFragment;
import com.obrinor.gps.view.fragment.TakePictureFragment;
import com.obrinor.gps.view.fragment.WaterMarkFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RecordPictureEditActivity extends FragmentActivity implements EventCallback, ResultListener {

    /**
     * Each replace call uses the tag of its fragment type, which lets onConfigurationChanged and
     * onBackPressed find the capture fragment again.
     */
    private final String takePictureTag = "fragment_take_picture";
    private final String waterMarkModeTag = "fragment_water_mark_mode";
    private final String dataModeTag = "fragment_data_mode";
    private final String newsModeTag = "fragment_news_mode";

    private OrientationEventListener orientationListener;
    private RecordDetailModel recordModel;
    /**
     * Starts at 1 and is later set by onCode. onActivityResult passes it as both action and mode,
     * so a value of 1, 2 or 3 reopens the water-mark, news or data editor.
     */
    private int currentMode = 1;
    /**
     * Set in onDestroy; once it is true, onEvent and onBackPressed build their transaction but
     * never commit it.
     */
    private boolean isFinishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_picture_edit);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent lacks the record_model extra, and is handed unchanged to
            // every edit fragment.
            recordModel = (RecordDetailModel) intent.getSerializableExtra("record_model");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The capture fragment starts in mode 1, the same value currentMode starts with.
        TakePictureFragment bodyFragment = new TakePictureFragment(this, this, 1);
        fragmentTransaction.replace(R.id.picture_edit_framelayout, bodyFragment, takePictureTag);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost of the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        orientationListener = new OrientationChangeListener(this, this, 3);
        // Without orientation support the listener is explicitly kept off rather than left in its
        // initial state.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    public void onEvent(int action, String path, int mode, int backTo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (action) {
            case 0:
                TakePictureFragment takePictureFragment = new TakePictureFragment(this, this, mode);
                fragmentTransaction.replace(R.id.picture_edit_framelayout, takePictureFragment, takePictureTag);
                break;

            case 1:
                WaterMarkFragment waterMarkModeFragment = new WaterMarkFragment(path, recordModel, this, backTo);
                fragmentTransaction.replace(R.id.picture_edit_framelayout, waterMarkModeFragment, waterMarkModeTag);
                break;

            case 2:
                NewsModeFragment newsModeFragment = new NewsModeFragment(path, recordModel, this, backTo);
                fragmentTransaction.replace(R.id.picture_edit_framelayout, newsModeFragment, newsModeTag);
                break;

            case 3:
                DataModeFragment dataModeFragment = new DataModeFragment(path, recordModel, this, backTo);
                fragmentTransaction.replace(R.id.picture_edit_framelayout, dataModeFragment, dataModeTag);
                break;
            default:
                break;

        }
        // After onDestroy the built transaction is dropped without being committed.
        if (!isFinishing) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                this.finish();
                break;

            case 19:
                // Extras must be present for the branch to run, but the path read from them can
                // still be null.
                if (data.getExtras() != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("water_mark_image_from_key", "from_album");
                    MobclickAgent.onEvent(RecordPictureEditActivity.this, "water_mark_image_from", params);

                    String path = data.getStringExtra("path");
                    // Example: after onCode(2), a returned album path opens NewsModeFragment with
                    // that path and backTo 1.
                    onEvent(currentMode, path, currentMode, 1);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The literal tag is the same string as takePictureTag. The relayout only happens while a
        // capture fragment is found under it.
        Fragment takePictureFragment = fragmentManager.findFragmentByTag("fragment_take_picture");
        if (takePictureFragment != null) {
            ((TakePictureFragment) takePictureFragment).relayoutForRotation();
        }
    }

    @Override
    public void onCode(int code) {
        currentMode = code;
    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TakePictureFragment takePictureFragment = (TakePictureFragment) fragmentManager.findFragmentByTag(takePictureTag);
        if (takePictureFragment == null) {
            takePictureFragment = new TakePictureFragment(this, this, currentMode);
            fragmentTransaction.replace(R.id.picture_edit_framelayout, takePictureFragment, takePictureTag);
            if (!isFinishing) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabling the listener here stops orientation events after the activity is gone.
        isFinishing = true;
        orientationListener.disable();
    }
}
