package com.obrinor.gps.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.BestRecordDetailParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.BestRecordDetailModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.BestRecordDetailResponse;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.google.gson.Gson;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UserBestRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the best-record kind, 0 to 11, mapped to a request key by bestRecordTypeKey and
     * used by showBestRecord to pick the layout.
     */
    private int sportType;
    private int bestRecordType;
    private int serviceId;
    private int recordStatus;
    private String bestRecordLabel;
    private String uname;
    private ImageView closeButton;
    private TextView titleView;
    private TextView startTimeView;
    private TextView sportTopView;
    private TextView unitView;
    private TextView leftStatView;
    private TextView middleStatView;
    private TextView rightStatView;
    private TextView friendsRankView;
    private TextView wholeRankView;
    private Button detailButton;
    /**
     * Built lazily in requestBestRecord; showBestRecord uses it for every speed value.
     */
    private DecimalFormat decimalFormat;
    private String userId;
    private String recordTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_best_record_detail);

        Intent intent = getIntent();
        // With no intent the screen finishes and no views are bound or request sent.
        if (intent == null) {
            finish();
        } else {
            sportType = intent.getIntExtra("sport_type", 0);
            recordStatus = intent.getIntExtra("record_status", 0);
            bestRecordType = intent.getIntExtra("best_record_type", 0);
            serviceId = intent.getIntExtra("service_id", 0);
            bestRecordLabel = intent.getStringExtra("best_record_label");
            uname = intent.getStringExtra("uname");
            recordTime=intent.getStringExtra("time");

            startTimeView = (TextView) findViewById(R.id.record_start_time);
            sportTopView = (TextView) findViewById(R.id.record_sport_top);
            unitView = (TextView) findViewById(R.id.big_txt_unit);
            leftStatView = (TextView) findViewById(R.id.best_record_left);
            middleStatView = (TextView) findViewById(R.id.best_record_middle);
            rightStatView = (TextView) findViewById(R.id.best_record_right);
            detailButton = (Button) findViewById(R.id.check_detail_bt);
            friendsRankView = (TextView) findViewById(R.id.friends_rank);
            wholeRankView = (TextView) findViewById(R.id.whole_rank);
            closeButton = (ImageView) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.title);

            titleView.setText(bestRecordLabel);

            // The logged-in user's name from preferences, compared with the record owner to decide
            // whether the detail screen treats the record as a friend's.
            userId = prefsHelper.getString("uName", "111111");

            requestBestRecord();

            detailButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

        }

    }

    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.close: {
                finish();
                break;
            }

            case R.id.check_detail_bt: {

                // -1 marks a deleted record
                if (recordStatus == -1) {
                    ToastUtil.getInstance().show("记录已被删除");
                } else {
                    Intent intent = new Intent(this, RecordDetailTabActivity.class);
                    // Looks the record up locally by server id; when none is found, a model
                    // carrying only the server id, the owner name from the intent, status 1 and id
                    // -404 is built instead.
                    RecordDetailModel record = RecordDetailDao.queryByServerId(this, serviceId, false);
                    if (record == null) {
                        record = new RecordDetailModel();
                        record.setServiceid(serviceId);
                        record.setUserid(uname);
                        record.setStatus(1);
                        record.setId(-404L);
                    }
                    // isfriend is true unless the owner matches the stored user name ignoring
                    // case, so "Runner" and "runner" count as the same user.
                    intent.putExtra("isfriend", !userId.equalsIgnoreCase(record.getUserid()));
                    intent.putExtra("record_model", record);
                    startActivity(intent);
                }
                break;
            }

        }

    }


    private void requestBestRecord() {
        try {
            // Created first inside the try, so it is set even if building or sending the request
            // fails later.
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat();
                decimalFormat.setMaximumFractionDigits(2);
                decimalFormat.setMinimumFractionDigits(2);
                // A grouping size of 0 turns off thousands separators, so 1234.5 prints as
                // "1234.50".
                decimalFormat.setGroupingSize(0);
                // FLOOR with exactly two decimals truncates rather than rounds: 12.3456 becomes
                // "12.34" and 9.999 becomes "9.99".
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            }

            BestRecordDetailResponse response = new BestRecordDetailResponse();
            ResponseHandler handler = new ResponseHandler(this, response, new BestRecordDetailCallback(this, response), true);
            Bundle bundle = new Bundle();
            // Without a "uname" extra the stored user name is used, so the request always has a
            // name.
            if (uname == null) {
                uname = prefsHelper.getString("uName", "111111");
            }

            String authCode = prefsHelper.getString("authCode", "");
            // The server id is sent as locationId, and flag is fixed at 1.
            String param = buildRequestBody(new BestRecordDetailParam(), uname, sportType, bestRecordTypeKey(bestRecordType), serviceId, 1);

            LogUtils.log("/user/bestRecord请求参数==" + param);

            // The request goes out with the stored auth code; the Bundle is empty.
            GlobalHolder.get().post("https://api.example/commInterface/v1/user/bestRecord", bundle, handler, param, true, authCode);

        } catch (Exception e) {
            // Any failure while building or posting closes the progress indicator, so the screen
            // is not left waiting.
            dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * Copies the arguments into the parameter object's fields and serialises it with Gson, so the
     * JSON field names are those of BestRecordDetailParam.
     */
    private String buildRequestBody(BestRecordDetailParam param, String tmpUname, int type, String bestType, int locationId, int flag) {
        param.uname = tmpUname;
        param.type = type;
        param.bestType = bestType;
        param.locationId = locationId;
        param.flag = flag;
        Gson gson = new Gson();
        return gson.toJson(param);
    }


    /**
     * Maps the record kind to the key the request sends, for example 3 to "threekm" and 9 to
     * "marathon".
     */
    private String bestRecordTypeKey(int type) {
        // Any value outside 0 to 11 keeps this empty string, which is then sent as bestType.
        String ret = "";
        switch (type) {
            case 0: {
                ret = "longest";
                break;
            }
            case 1: {
                ret = "furthest";
                break;
            }
            case 2: {
                ret = "fastest";
                break;
            }
            case 3: {
                ret = "threekm";
                break;
            }
            case 4: {
                ret = "fivekm";
                break;
            }
            case 5: {
                ret = "tenkm";
                break;
            }
            case 6: {
                ret = "fifteenkm";
                break;
            }
            case 7: {
                ret = "twentykm";
                break;
            }
            case 8: {
                ret = "halfMarathon";
                break;
            }
            case 9: {
                ret = "marathon";
                break;
            }
            case 10: {
                ret = "fiftykm";
                break;
            }
            case 11: {
                ret = "hundredkm";
                break;
            }

        }
        return ret;
    }

    void showBestRecord(BestRecordDetailModel model) {

        // Multiplying by 1000L does the arithmetic in long, so a large start value cannot overflow
        // int.
        startTimeView.setText(TimeFormatUtils.formatDate(model.getStarTime() * 1000L));

        // 1: furthest distance record, 2: fastest speed record
        if (bestRecordType == 1) {
            // The distance layout: kilometres in the big figure, time on the left and average
            // speed in the middle.
            unitView.setText(getResources().getString(R.string.kilometer));
            sportTopView.setText(TimeFormatUtils.formatFloat(model.getDistance() / 1000f, 2));

            Drawable detailTime = getResources().getDrawable(R.drawable.best_record_detail_time);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon has zero size.
            detailTime.setBounds(0, 0, detailTime.getMinimumWidth(), detailTime.getMinimumHeight());
            leftStatView.setCompoundDrawables(null, detailTime, null, null);
            leftStatView.setText(TimeFormatUtils.formatHms(model.getSportTime()));

            // Distance over time times 3.6 turns metres per second into km/h: 5000 and 1500 give
            // 3.333 times 3.6, shown as "12.00".
            middleStatView.setText(decimalFormat.format(model.getDistance() / model.getSportTime() * 3.6d));

        } else if (bestRecordType == 2) {
            unitView.setText(getResources().getString(R.string.kmph));
            // The speed layout: average speed in the big figure, distance on the left and time in
            // the middle.
            sportTopView.setText(decimalFormat.format(model.getDistance() / model.getSportTime() * 3.6d));

            Drawable detailDistance = getResources().getDrawable(R.drawable.best_record_detail_distance);
            detailDistance.setBounds(0, 0, detailDistance.getMinimumWidth(), detailDistance.getMinimumHeight());
            leftStatView.setCompoundDrawables(null, detailDistance, null, null);
            leftStatView.setText(TimeFormatUtils.formatFloat(model.getDistance() / 1000f, 2));

            Drawable detailTime = getResources().getDrawable(R.drawable.best_record_detail_time);
            detailTime.setBounds(0, 0, detailTime.getMinimumWidth(), detailTime.getMinimumHeight());
            middleStatView.setCompoundDrawables(null, detailTime, null, null);
            middleStatView.setText(TimeFormatUtils.formatHms(model.getSportTime()));

        } else {

            // Kind 0, kinds 3 to 11 and any other value get the time layout: time in the big
            // figure, distance on the left and speed in the middle.
            unitView.setText(getResources().getString(R.string.best_record_detail_time_label));

            // A "time" extra containing a colon is shown as given; otherwise the model's sport
            // time is formatted.
            if (!TextUtils.isEmpty(recordTime)&&recordTime.contains(":")) {
                sportTopView.setText(recordTime);
            } else {
                sportTopView.setText(TimeFormatUtils.formatHms(model.getSportTime()));
            }

            Drawable detailDistance = getResources().getDrawable(R.drawable.best_record_detail_distance);
            detailDistance.setBounds(0, 0, detailDistance.getMinimumWidth(), detailDistance.getMinimumHeight());
            leftStatView.setCompoundDrawables(null, detailDistance, null, null);
            leftStatView.setText(TimeFormatUtils.formatFloat(model.getDistance() / 1000f, 2));

            Drawable detailSpeed = getResources().getDrawable(R.drawable.best_record_detail_speed);
            detailSpeed.setBounds(0, 0, detailSpeed.getMinimumWidth(), detailSpeed.getMinimumHeight());
            middleStatView.setCompoundDrawables(null, detailSpeed, null, null);
            middleStatView.setText(decimalFormat.format(model.getDistance() / model.getSportTime() * 3.6d));
        }

        // Calories and both ranks are shown the same way for every record kind.
        rightStatView.setText(String.valueOf(model.getCalories()));

        friendsRankView.setText(String.valueOf(model.getFriendsRank()));
        wholeRankView.setText(String.valueOf(model.getRank()));

    }


}
