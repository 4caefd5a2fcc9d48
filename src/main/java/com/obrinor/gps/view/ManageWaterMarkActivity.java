/*
 * Shows a four-column grid of watermarks for the current user, lets each one be downloaded, added
 * or removed, and returns the resulting added list to the caller. On start it either asks the
 * server for the first page of marks or, when offline, shows the marks saved in preferences whose
 * image files still exist on disk. Adapter rows call back into previewWaterMark, applyWaterMark,
 * clearWaterMark and selectWaterMark, which update the shared addedMarks list and the marksChanged
 * flag. onBackPressed serialises addedMarks to JSON and returns it with that flag.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.WaterMarkParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.WaterMarkModel;
import com.obrinor.gps.response.WaterMarkResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.WaterMarkListener;
import com.obrinor.gps.view.adapter.WaterMarkAdapter;
import com.obrinor.gps.view.loader.WaterMarkLoader;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理水印
 */
public class ManageWaterMarkActivity extends BaseActivity implements View.OnClickListener,
        WaterMarkListener {

    private GridView gridView;
    // 水印下载器
    private WaterMarkLoader downloader;
    /**
     * Built in onCreate and set to null in onDestroy, so any use after destruction would see null.
     */
    WaterMarkAdapter adapter;
    String userName;
    // 上次更新时间、初始更新时间
    long lastUpdateTime, initialUpdateTime;

    /**
     * Tag given to the ResponseHandler of the list request; netException compares against it so
     * only a failure of this request falls back to the local list.
     */
    private final String loadTag = "name_load_water_mark";

    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_water_mark);
        // 获取userName
        userName = createPrefs("user_info").getString("uName", "111111");
        // 上一次更新时间
        String timeKey = "down_load_water_mark_update_time_" + userName;
        // The key includes the user name, so each user has a separate timestamp; 0 is used when
        // nothing was saved yet.
        lastUpdateTime = createPrefs("down_load_water_mark").getLong(timeKey, 0L);
        // Snapshot of the timestamp as read at start-up; lastUpdateTime is what the NEW badge
        // logic in applyWaterMark compares against.
        initialUpdateTime = lastUpdateTime;
        // Logs an analytics event recording that the watermark management screen was opened.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("water_mark_big_effect_key", "water_mark_manage");
        MobclickAgent.onEvent(this, "water_mark_effect", map);

        gridView = (GridView) findViewById(R.id.water_mark_grid_view);
        gridView.setNumColumns(4);
        // The adapter gets the same lastUpdateTime and the display so it can size grid cells and
        // decide which marks to flag as new.
        adapter = new WaterMarkAdapter(this, this, lastUpdateTime, getWindowManager()
                .getDefaultDisplay());
        gridView.setAdapter(adapter);
        // Offline: skip the server request and show only the locally saved added marks.
        if (!AppHelper.isNetworkAvailable(this)) {
            refreshAddedMarks();
            ToastUtil.getInstance().show("网络不给力");
        } else {
            loadWaterMarks();
        }
        // 水印下载器
        downloader = new WaterMarkLoader(this, this);

        // 设置左边按钮事件
        findViewById(R.id.title_leftrl).setOnClickListener(this);

        initAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftrl:
                onBackPressed();
                break;
        }
    }

    /**
     * Gson serialises the whole list; an empty addedMarks gives "[]".
     */
    private String marksToJson(List<WaterMarkModel.WaterMark> marks) {
        Gson gson = new Gson();
        return gson.toJson(marks);
    }

    /**
     * Always returns RESULT_OK, even when nothing changed; the caller should check the
     * add_remove_changed flag to know whether the JSON differs from what it had.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("add_water_marks_json", marksToJson(addedMarks));
        intent.putExtra("add_remove_changed", marksChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 显示的水印列表
    List<WaterMarkModel.WaterMark> displayedMarks = new ArrayList<WaterMarkModel.WaterMark>();
    // 已经添加的水印列表
    List<WaterMarkModel.WaterMark> addedMarks = new ArrayList<WaterMarkModel.WaterMark>();

    /**
     * 解析本地已添加水印
     */
    void parseAddedMarks(String addedWaterMarks) {
        // Format detection is done once for the whole string: if "download_type" appears nowhere,
        // every entry is treated as old format and given download type 0; otherwise every entry
        // must carry that field.
        try {
            // 旧版
            boolean oldVersion = addedWaterMarks.indexOf("download_type") == -1;
            // The list is emptied before parsing, so a JSONException part way through leaves only
            // the entries read before the bad one.
            addedMarks.clear();
            JSONArray array = new JSONArray(addedWaterMarks);
            for (int index = 0; index < array.length(); index++) {
                JSONObject object = array.getJSONObject(index);
                int id = object.getInt("id");
                String name = object.getString("name");
                String urlNormal = object.getString("url_normal");
                String urlThumb = object.getString("url_thumb");
                int type = object.getInt("type");
                int position = object.getInt("position");
                // 旧版
                int downloadType = oldVersion ? 0 : object.getInt("download_type");
                String localPathNormal = object.getString("local_path_normal");
                String localPathThumb = object.getString("local_path_thumb");
                File saveNormal = new File(localPathNormal);
                // 下载的图片不存在，则不再添加
                File saveThumb = new File(localPathThumb);
                // Entries whose full-size or thumbnail file has been deleted are dropped, e.g.
                // three saved entries with one missing thumbnail give two added marks.
                if (saveNormal.exists() && saveThumb.exists()) {
                    WaterMarkModel.WaterMark mark = new WaterMarkModel.WaterMark(id, name,
                            urlNormal, urlThumb, type, position, downloadType);
                    mark.setAlreadyAdded(1);
                    mark.setLocalPathNormal(localPathNormal);
                    mark.setLocalPathThumb(localPathThumb);
                    addedMarks.add(mark);
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the caller still shows whatever addedMarks holds.
            e.printStackTrace();
        }
    }

    /**
     * 加载水印
     */
    private void loadWaterMarks() {

        // The response object is shared by the callback and handler, which fill and read it when
        // the post completes; the last flag and authCode are passed straight to GlobalHolder's
        // post.
        WaterMarkResponse response = new WaterMarkResponse();
        WaterMarkLoadCallback callback = new WaterMarkLoadCallback(ManageWaterMarkActivity.this,
                response);
        ResponseHandler handler = new ResponseHandler(ManageWaterMarkActivity.this, response,
                callback, loadTag);
        Bundle args = new Bundle();
        WaterMarkParam param = new WaterMarkParam();
        // The JSON asks for the first pageSize (100) marks starting at index 0.
        String json = buildRequestJson(param, 0);
        String authCode = PrefsHelper.getString("authCode", "");
        GlobalHolder.get().post("https://api.example/commInterface/v1/watermark/getPicInfo", args,
                handler, json, true, authCode);


    }

    /**
     * Sets start to 0 and size to pageSize, then serialises the param with Gson.
     */
    private String buildRequestJson(WaterMarkParam param, int startIndex) {
        param.start = 0;
        // 每次请求100个水印
        param.size = pageSize;
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * Switches the row button to the "downloading" style and text before handing the mark and its
     * views to the downloader, which updates them when loading ends.
     */
    @Override
    public void previewWaterMark(WaterMarkModel.WaterMark mark, Button actionButton,
            ImageView newSign) {
        // 设置按钮样式
        actionButton.setBackgroundResource(R.drawable.blue_button_corner);
        actionButton.setText(R.string.downing_water_mark);
        // 开始下载
        downloader.load(mark, actionButton, newSign);
    }

    /**
     * The contains check keeps a mark from being added twice; marksChanged is set only when the
     * list really grows.
     */
    @Override
    public void applyWaterMark(Button actionButton, ImageView oldSign, WaterMarkModel.WaterMark mark) {
        // 添加水印
        if (!addedMarks.contains(mark)) {
            mark.setAlreadyAdded(1);
            addedMarks.add(mark);
            marksChanged = true;
        }
        // 改成可以移除的
        actionButton.setBackgroundResource(R.drawable.light_grey_button_corner);
        actionButton.setText(R.string.remove_water_mark);
        // 如果标记为“新”，则显示 NEW 角标，否则不显示
        if (mark.getUpdateTime() > lastUpdateTime) {
            // Badge shown when the mark is newer than the stored timestamp, e.g. updateTime 1500
            // against lastUpdateTime 1000 shows NEW, while 1000 against 1000 hides it.
            oldSign.setImageResource(R.drawable.water_mark_new);
            oldSign.setVisibility(View.VISIBLE);
        } else {
            oldSign.setVisibility(View.GONE);
        }
        ToastUtil.getInstance().show("添加成功");
    }

    /**
     * Puts the row into the reload state: yellow button with reload text and the load-failed icon
     * shown.
     */
    @Override
    public void clearWaterMark(Button actionButton, ImageView oldSign,
            WaterMarkModel.WaterMark mark) {
        actionButton.setBackgroundResource(R.drawable.yellow_button_corner);
        actionButton.setText(R.string.reload_water_mark);
        oldSign.setImageResource(R.drawable.water_mark_load_fail);
        oldSign.setVisibility(View.VISIBLE);
    }

    /**
     * Returned to the caller in onBackPressed; it starts false and stays false unless a mark is
     * added or removed.
     */
    boolean marksChanged = false;

    /**
     * Removal sets marksChanged even if the mark was not in addedMarks, so the caller is told of a
     * change in that case too.
     */
    @Override
    public void selectWaterMark(Button actionButton, WaterMarkModel.WaterMark mark) {
        // 从已添加列表中移除
        mark.setAlreadyAdded(0);
        addedMarks.remove(mark);
        marksChanged = true;
        actionButton.setBackgroundResource(R.drawable.blue_button_corner);
        actionButton.setText(R.string.add_water_mark);
        ToastUtil.getInstance().show("移除成功");
    }

    /**
     * Only failures of the list request (matched by tag) switch to the local list; other tags are
     * ignored.
     */
    @Override
    public void netException(String tag) {
        if (tag != null && tag.equals(loadTag)) {
            refreshAddedMarks();
        }
    }

    /**
     * Shows exactly the locally added marks: the grid is cleared and refilled from addedMarks.
     */
    final void refreshAddedMarks() {
        // 已添加水印
        String markKey = "down_load_water_mark_added_" + userName;
        // Same per-user key scheme as the timestamp in onCreate, in the same preferences file.
        String addsJson = createPrefs("down_load_water_mark").getString(markKey, null);
        // When nothing was stored, addedMarks is left as it was instead of being cleared.
        if (addsJson != null) {
            parseAddedMarks(addsJson);
        }
        displayedMarks.clear();
        if (addedMarks.size() > 0) {
            displayedMarks.addAll(addedMarks);
        }
        adapter.setWaterMarks(displayedMarks);
        adapter.notifyDataSetChanged();
    }

    /**
     * Page size sent in every list request.
     */
    private final int pageSize = 100;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending adapter messages are cancelled before the reference is dropped so that none run
        // against a destroyed activity.
        adapter.cancelPendingMessages();
        adapter = null;
    }
}
