/*
 * Shows a friend's treadmill session using the same layout as TreadmillDetailRecord, but it
 * fetches the record's report from the server when the screen opens. onCreate takes the record
 * from the RECORD_INFO extra, looks up every view, attaches the brand panel's click listener,
 * calls initAll, and then posts the request. The request goes through ResponseHandler to
 * ReportLoadCallback, and both share one SingleRecordResponse. fillViews formats the record much
 * as the owner's screen does, but average, max and min speed are rounded to two decimals in the
 * default locale instead of being truncated. openBrandLink always opens a page, falling back to a
 * URL from string resources.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.DecimalMath;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.treadmill.DeviceModelResolver;
import com.obrinor.gps.view.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class TreadmillDetailRecordFriend extends BaseActivity {

    /**
     * Package-private, so other classes in this package can reach it directly.
     */
    RecordDetailModel record;
    private LinearLayout heartLayout;


    private ImageView sportTypeIcon;
    private TextView sportTypeText, startTimeText, sportTimeText, brandModelText;
    private TextView distanceText, avgSpeedText, avgPaceText, maxSpeedText, minSpeedText, avgHeartRateText, maxHeartRateText;
    private TextView stepFrequencyText,stepText,calorieText,avgSlopeText;
    private RelativeLayout productLayout;
    private ImageView productImage;

    /**
     * Set to this in onCreate before anything else runs, so it is non-null whenever the activity's
     * methods use it.
     */
    TreadmillDetailRecordFriend self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        this.setContentView(R.layout.treadmill_detail_record);

        Intent i = getIntent();
        if(i!=null) {
            record = (RecordDetailModel) i.getSerializableExtra("RECORD_INFO");

            // Every view is found before initAll, and productLayout must be set before the
            // listener below is attached.
            sportTypeText = (TextView) findViewById(R.id.treadmill_sport_type_tv);
            sportTypeIcon = (ImageView) findViewById(R.id.treadmill_sport_type_iv);
            startTimeText = (TextView) findViewById(R.id.treadmill_start_time);
            brandModelText = (TextView) findViewById(R.id.treadmill_brand_model);
            productLayout = (RelativeLayout) findViewById(R.id.treadmill_treadmill_product);

            sportTimeText = (TextView) findViewById(R.id.treadmill_sport_time);
            distanceText = (TextView) findViewById(R.id.treadmill_sport_distance);
            avgSpeedText = (TextView) findViewById(R.id.treadmill_detail_av_speed);
            avgPaceText = (TextView) findViewById(R.id.treadmill_detail_av_pace);
            maxSpeedText = (TextView) findViewById(R.id.treadmill_max_speed);
            minSpeedText = (TextView) findViewById(R.id.treadmill_min_speed);
            maxHeartRateText = (TextView) findViewById(R.id.treadmill_detail_max_heart_rate);
            avgHeartRateText = (TextView) findViewById(R.id.treadmill_detail_avg_heart_rate);
            stepText = (TextView) findViewById(R.id.treadmill_step);
            stepFrequencyText = (TextView) findViewById(R.id.treadmill_step_frequency);

            calorieText = (TextView) findViewById(R.id.treadmill_consume_calorie);
            avgSlopeText = (TextView) findViewById(R.id.treadmill_avg_slope);
            heartLayout = (LinearLayout) findViewById(R.id.treadmill_heart);


            productImage = (ImageView) findViewById(R.id.treadmill_treadmill_product_img);

            productLayout.setOnClickListener(new FriendClickListener(this));

            initAll();
            // The request is sent after initAll, so the views already exist when the callback's
            // results arrive.
            loadFriendReport();
        }
    }

    private void loadFriendReport() {

        // Casting to int and back to long keeps only the low 32 bits of the server id before it
        // goes into the request.
        fetchReport((long) (int) record.getServiceid());

    }

    private void fetchReport(long sportId) {
        SingleRecordResponse sing = new SingleRecordResponse();
        // The handler and the callback share the same response object, so the callback reads the
        // instance the handler was given.
        ResponseHandler handler = new ResponseHandler(this, sing, new ReportLoadCallback(this, sing));
        try {
            Bundle params = new Bundle();

            SportParam reportParam = new SportParam();

            String json = buildReportParam(reportParam, sportId);
            // The stored "authCode" preference is part of the path, and it falls back to an empty
            // string when absent.
            String url = "https://sportapp.example/clientInterface/v1_1/sport/" + prefs.getString("authCode","") + "/friendSportReport";
            // The params Bundle stays empty; the report request is carried only in the JSON body.
            GlobalHolder.get().post(url, params, handler, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildReportParam(SportParam reportParam, long sportId) {
        // Sets size to 1 along with the sport id; the owner's pace screen sends only the sport id.
        reportParam.size = 1;
        reportParam.sportId = sportId;
        Gson gson = new Gson();
        return gson.toJson(reportParam);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is also passed to the tab activity's shared static gesture detector before
        // normal dispatch.
        RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Writes the current record into the views, and does nothing when it is null. Apart from the
     * speed fields and the brand image, it follows the same steps as
     * TreadmillDetailRecord.fillViews.
     */
    final void fillViews() {

        if (record != null) {

            if(AppHelper.isNetworkAvailable(getApplicationContext())){
                MobclickAgent.onEvent(getApplicationContext(), "look_treadmill");//友盟自定义事件统计。跑步记录详情页查看跑步
            }

            int drawableId = com.obrinor.common.utils.ImageLoader.getDrawableId(getApplicationContext(),"historyicon"+record.getSportType());
            sportTypeIcon.setBackgroundResource(drawableId);
            String sportTypeStr = sportTypeName(drawableId);

            // Unlike the owner's view, this loads the brand image without checking that a path is
            // present.
            String url = "http://img1.sportapp.example"+record.getBrandImage();
            ImageLoader.getInstance().display(this,productImage,url);

            sportTypeText.setText(sportTypeStr);
            String sportTimeStr = TimeFormatUtils.formatHms(record.getSportTime());

            sportTimeText.setText(sportTimeStr);
            startTimeText.setText(TimeFormatUtils.formatDateTime(record.getStartTime()*1000L));

            String[] brandModelChinese = DeviceModelResolver.resolveBrandModel(record.getSource(),
                    record.getBrand(), record.getDeviceType());

            brandModelText.setText(brandModelChinese[0] + " " + brandModelChinese[1]);

            String distanceTmp = String.format(Locale.US, "%.3f", record.getDistance()/1000f);
            // Formatted to three decimals and then cut after the second. For example, 1234.5
            // becomes 1.2345, which formats as "1.235" and displays as "1.23".
            distanceText.setText(distanceTmp.substring(0, distanceTmp.indexOf(".") + 3));

            // The reported average speed divided by 1000 is rounded to two decimals. With no
            // Locale argument, the decimal separator follows the device's default locale.
            String averageSpeedTmp = String.format("%.2f", record.getaSpeed()/1000f);

            avgSpeedText.setText(averageSpeedTmp);

            String averPace = DateUtil
                    .formatSmart(
                            record.getaSpeed() > 0 ? (long) (DecimalMath.divide4(3600.0, record.getaSpeed()/1000f, 3) * 1000) : 0,
                            "mm''ss\"");
            avgPaceText.setText(averPace);

            // These values are rounded rather than truncated. For example, 12346 becomes 12.346
            // and shows as "12.35", where the owner's view would show "12.34".
            String maxSpeedTmp = String.format("%.2f", record.getMaxSpeed()/1000f);
            String minSpeedTmp = String.format("%.2f", record.getMinSpeed()/1000f);
            maxSpeedText.setText(maxSpeedTmp);
            minSpeedText.setText(minSpeedTmp);

            // Hidden when either heart-rate value is 0.
            if(record.getHeartRateMax()==0||record.getHeartRateAvg()==0)
            {
                heartLayout.setVisibility(View.GONE);
            }
            else
            {
                heartLayout.setVisibility(View.VISIBLE);
                maxHeartRateText.setText(String.valueOf(record.getHeartRateMax()));
                avgHeartRateText.setText(String.valueOf(record.getHeartRateAvg()));
            }

            stepText.setText(String.valueOf(record.getStepcount()));

            // Steps times 60 are passed to divide2 with the sport time and then rounded, and the
            // result is 0 when the sport time is 0.
            int stepcountf = record.getSportTime() > 0 ? (int) Math.round(DecimalMath.divide2(
                    record.getStepcount() * 60f, record.getSportTime())) : 0;
            stepFrequencyText.setText(String.valueOf(stepcountf));

            calorieText.setText(String.valueOf(record.getCalories()));

            avgSlopeText.setText(String.valueOf(record.getSlopeAvg()));


        }
    }


    /**
     * Maps an icon resource id back to a label. Any id not listed keeps the default, which is the
     * same label as historyicon0.
     */
    private String sportTypeName(int type){

        String sportType =   "\u8dd1\u6b65";
        switch (type) {
            case R.drawable.historyicon0:
                sportType =   "\u8dd1\u6b65";
                break;
            case R.drawable.historyicon1:
                sportType =   "\u9a91\u884c";
                break;
            case R.drawable.historyicon10:
                sportType =   "\u6e38\u6cf3";
                break;
            case R.drawable.historyicon11:
                sportType =   "\u5212\u8239";
                break;
            case R.drawable.historyicon12:
                sportType =   "\u76ae\u5212\u8247";
                break;
            case R.drawable.historyicon2:
                sportType =   "\u6b65\u884c";
                break;
            case R.drawable.historyicon3:
                sportType =   "\u8f6e\u6ed1";
                break;
            case R.drawable.historyicon4:
                sportType =   "\u957f\u677f";
                break;
            case R.drawable.historyicon5:
                sportType =   "\u5f92\u6b65";
                break;
            case R.drawable.historyicon6:
                sportType =   "\u9a91\u9a6c";
                break;
            case R.drawable.historyicon7:
                sportType =   "\u53cc\u677f\u6ed1\u96ea";
                break;
            case R.drawable.historyicon8:
                sportType =   "\u5355\u677f";
                break;
            case R.drawable.historyicon9:
                sportType =   "\u5e06\u677f";
                break;
        }

        return sportType;
    }

    final void openBrandLink(){
        String brandLink = record.getBrandLink();
        // An empty link, or the literal text "null" in any letter case, is replaced by the URL
        // from the treadmill_kingsmith_url string resource, so a tap always opens a page.
        Uri uri = Uri.parse(TextUtils.isEmpty(brandLink)||brandLink.equalsIgnoreCase("null")?getString(R.string.treadmill_kingsmith_url):brandLink);
        AppHelper.openLink(this, uri);
    }


}
