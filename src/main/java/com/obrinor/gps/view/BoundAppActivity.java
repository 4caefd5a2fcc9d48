/*
 * Shows which apps and devices are bound to the user's account, in two non-scrolling lists. Each
 * onResume reloads the data. Online, it calls the boundAppInfo endpoint with the stored authCode
 * and hands the "bound_app_info" preferences to BoundInfoCallback. Offline, it shows a warning and
 * parses the "bound-info" string cached in those preferences. parseBoundInfo turns a JSON array
 * into BoundInfoModel entries, splits them into the app and device lists that the two adapters
 * read, and posts a refresh runnable to the UI thread.
 */
package com.obrinor.gps.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.widget.NonScrollListView;
import com.obrinor.gps.R;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.BoundInfoModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定应用页面
 */
public class BoundAppActivity extends BaseActivity {

    private TextView titleText;
    private NonScrollListView appListView;
    private NonScrollListView deviceListView;

    // data
    private List<BoundInfoModel> allInfos;
    /**
     * Each list is the same object its adapter was built with, so parseBoundInfo refills it in
     * place rather than replacing it.
     */
    List<BoundInfoModel> appInfos;
    List<BoundInfoModel> deviceInfos;

    // adapter
    BoundInfoAdapter appAdapter;
    BoundInfoAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_connect);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        titleText = (TextView) findViewById(R.id.tv_information);
        titleText.setText(R.string.more_label_connection);
        titleText.setOnClickListener(new BoundAppBackClickListener(this));

        // list
        appListView = (NonScrollListView) findViewById(R.id.connect_app_list);
        deviceListView = (NonScrollListView) findViewById(R.id.connect_device_list);

        // title
        findViewById(R.id.title_leftrl).setOnClickListener(new BoundAppBackListener(this));

        // data
        allInfos = new ArrayList<BoundInfoModel>();

        appInfos = new ArrayList<BoundInfoModel>();
        deviceInfos = new ArrayList<BoundInfoModel>();

        // adapter
        appAdapter = new BoundInfoAdapter(appInfos);
        deviceAdapter = new BoundInfoAdapter(deviceInfos);

        appListView.setAdapter(appAdapter);
        deviceListView.setAdapter(deviceAdapter);

        appListView.setOnItemClickListener(new BoundAppListClickListener(this));

        deviceListView.setOnItemClickListener(new BoundAppOtherListClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats the load each time the screen comes back to
        // the front.
        loadBoundInfo();
    }

    private void loadBoundInfo() {

        // get from local
        SharedPreferences pref = getSharedPreferences("bound_app_info", MODE_PRIVATE);
        
        String url = "https://sportsapp.example/commInterface/v1/user/boundAppInfo";
        // Offline, a saved cache is parsed; with no cache the lists keep what they held, and no
        // progress is shown.
        if(!AppHelper.isNetworkAvailable(this)){
            ToastUtil.getInstance().show(R.string.check_net_work_warning);
            
            String cacheString = pref.getString("bound-info", "");
            if (!TextUtils.isEmpty(cacheString)) {
                parseBoundInfo(cacheString);
            }
            return ;
        }
        showProgress();
        TextResponse resp = new TextResponse();

        String authCode = PrefsHelper.getString("authCode", "");
        // The body is an empty string; BoundInfoCallback receives the reply together with the
        // preferences.
        GlobalHolder.get().requestWithAuth(url, new Bundle(),
                new ResponseHandler(this, resp, new BoundInfoCallback(this, pref)),
                "", true, authCode);

    }

    void parseBoundInfo(String cacheString) {

        try {
            // If the string is not a JSON array, the exception comes before the clears, so the old
            // lists stay. A bad element later on leaves the lists cleared, with the app and device
            // lists empty, because the split runs only after the whole array is read.
            JSONArray jsonArray = new JSONArray(cacheString);
            int length = jsonArray.length();
            allInfos.clear();
            appInfos.clear();
            deviceInfos.clear();
            if (jsonArray != null && length >= 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    BoundInfoModel model = new BoundInfoModel(obj);
                    allInfos.add(model);
                }
            }

            // divide
            for (BoundInfoModel tmpModel : allInfos) {
                // Example: a model whose category is "应用" goes to the app list; any other category
                // goes to the device list.
                if (tmpModel.getAppCategory().equals("应用")) {
                    appInfos.add(tmpModel);
                } else {
                    deviceInfos.add(tmpModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // notify adapter
        BoundAppActivity.this.runOnUiThread(new BoundAppRefreshRunnable(BoundAppActivity.this));
    }

    /* Adapter */
    final class BoundInfoAdapter extends BaseAdapter {

        private List<BoundInfoModel> infos;

        public BoundInfoAdapter(List<BoundInfoModel> infos) {
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; rows are not identified by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row inflates connect_item once and keeps its three views in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {
                convertView = View.inflate(BoundAppActivity.this, R.layout.connect_item,
                        null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.connect_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.conncet_name);
                holder.statusView = (ImageView) convertView
                        .findViewById(R.id.conncet_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BoundInfoModel infoModel = (BoundInfoModel) getItem(position);
            ImageLoader.getInstance().displayImage(BoundAppActivity.this, holder.iconView, infoModel.getAppLogo());
            holder.nameView.setText(infoModel.getAppName());

            // Only isBound 1 shows the bound icon; any other value shows the unbound one.
            if (infoModel.getIsBound() == 1) {
                holder.statusView
                        .setImageResource(R.drawable.connect_item_status_bind);
            } else {
                holder.statusView
                        .setImageResource(R.drawable.connect_item_status_unbind);
            }

            return convertView;
        }

    }

    private static class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView statusView;
    }

}
