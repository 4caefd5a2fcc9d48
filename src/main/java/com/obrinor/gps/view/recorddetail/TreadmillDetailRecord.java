/*
 * Shows the summary of one treadmill session and links the brand panel to the brand's web page.
 * The record arrives as the RECORD_INFO intent extra. fillViews formats it into text views, and
 * that record is replaced in two cases: when an "upload_record_complete" broadcast reloads it by
 * local id, and when a download through SportSyncManager reloads it by server id. The first tap on
 * the brand panel triggers that download via BrandClickListener. RecordHandler then sets
 * dataLoaded and calls openBrandLink, so the link opens once the data is in. The receiver is
 * registered in onCreate and unregistered in onDestroy, and both depend on the receiver field.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.treadmill.DeviceModelResolver;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.RecordShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TreadmillDetailRecord extends BaseActivity{

    /**
     * Replaced in place by the upload receiver and by RecordHandler; openBrandLink and
     * showShareDialog read whatever it holds at call time.
     */
    private RecordDetailModel record;
    private LinearLayout heartLayout;


    private TextView sportTypeText, startTimeText, sportTimeText, brandModelText;
    private TextView distanceText, avgSpeedText, avgPaceText, maxSpeedText, minSpeedText, avgHeartRateText, maxHeartRateText;
    private TextView stepFrequencyText,stepText,calorieText,avgSlopeText;
    private ImageView sportTypeIcon;
    private RelativeLayout productLayout;
    private ImageView productImage;
    private UploadCompleteReceiver receiver;
    private RecordShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.treadmill_detail_record);

        Intent i = getIntent();
        if(i!=null) {
            record = (RecordDetailModel) i.getSerializableExtra("RECORD_INFO");

            // Registered only when an intent is present, the same condition under which record is
            // set.
            registerUploadReceiver();
            initAll();
        }
    }


    private void registerUploadReceiver() {
        receiver= new UploadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_record_complete");
        registerReceiver(receiver,filter);
    }

    private void unregisterUploadReceiver() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void initViews() {

    }



    /**
     * The server id is cast to int before it reaches downloadSportData2, so only its low 32 bits
     * are sent. The result comes back as messages to a new RecordHandler.
     */
    final void fetchReport(){
        SportSyncManager.getInstance().downloadSportData2(new RecordHandler(this), (int)record.getServiceid());
    }


    /**
     * Read by BrandClickListener to choose between downloading and opening the link. RecordHandler
     * sets it to true on success or an empty result, leaves it unchanged on the 262 case, and
     * resets it to false on the 265 case.
     */
    boolean dataLoaded = false;
    /**
     * Handles download results by msg.what and msg.arg2; combinations not listed below are
     * ignored. Because this is a non-static inner class, TreadmillDetailRecord.this refers to the
     * enclosing activity. The local variable record is that activity taken from the weak
     * reference, while TreadmillDetailRecord.this.record is the model field.
     */
    class RecordHandler extends Handler{
        private WeakReference<TreadmillDetailRecord> ref;

        public RecordHandler(TreadmillDetailRecord record) {
            ref = new WeakReference<TreadmillDetailRecord>(record);
        }

        @Override
        public void handleMessage(Message msg) {
            TreadmillDetailRecord record = ref.get();
            // Messages that arrive after the weak reference is cleared are dropped.
            if (record != null){
                switch (msg.what){
                    case 146:{
                        switch (msg.arg2){
                            case 260:
                                record.dismissProgress();
                                record.dataLoaded = true;
                                // Reloads the model from the database by the current record's
                                // server id before opening its link, so the link comes from the
                                // stored row.
                                TreadmillDetailRecord.this.record = RecordDetailDao.queryByServerId(record,TreadmillDetailRecord.this.record.getServiceid(),false);
                                record.openBrandLink();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 147:{
                        switch (msg.arg2){
                            case 262:
                                record.dismissProgress();
                                // dataLoaded is left unchanged here, so the next tap tries the
                                // download again unless an earlier result had already set it.
                                MyApplication.getInstance().showToastRes(R.string.network_check);
                                record.openBrandLink();
                                break;
                            case 263:
                                record.dismissProgress();
                                MyApplication.getInstance().showToastRes(R.string.data_none);
                                record.dataLoaded = true;
                                record.openBrandLink();
                                break;
                            case 265:
                                record.dismissProgress();
                                // Reset to false so that a later tap downloads again.
                                record.dataLoaded = false;
                                record.openBrandLink();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void initListeners(){
        // productLayout is assigned only in initData2, so that method must run before this one.
        productLayout.setOnClickListener(new BrandClickListener(this));
    }


    @Override
    public void initData2(){
        
        // Looks up every view before fillViews uses them, so fillViews depends on this order.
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


        productImage = (ImageView) findViewById(R.id.treadmill_treadmill_product_img);

        heartLayout = (LinearLayout) findViewById(R.id.treadmill_heart);




        fillViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is also passed to the tab activity's shared static gesture detector before
        // normal dispatch, so gestures are still seen when a child view consumes the event.
        RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Formats every figure of the current record into its view, and does nothing when the record
     * is null. Distances and speeds are divided by 1000 and cut to two decimals rather than
     * rounded. Divisions by sport time are guarded against zero.
     */
    public void fillViews() {

        if (record != null) {

            if(AppHelper.isNetworkAvailable(getApplicationContext())){
                MobclickAgent.onEvent(getApplicationContext(), "look_treadmill");//友盟自定义事件统计。跑步记录详情页查看跑步
            }

            // The drawable is looked up by the name "historyicon" plus the sport type, and
            // sportTypeName then maps that resource id back to a label.
            int drawableId = com.obrinor.common.utils.ImageLoader.getDrawableId(getApplicationContext(),"historyicon"+record.getSportType());
            sportTypeIcon.setBackgroundResource(drawableId);
            String sportTypeStr = sportTypeName(drawableId);

            // An image is requested only when a relative image path is present, and that path is
            // appended to the image host.
            if(!TextUtils.isEmpty(record.getBrandImage()))
            {
                String url = "http://img1.sportapp.example"+record.getBrandImage();
                ImageLoader.getInstance().display(this,productImage,url);
            }

            sportTypeText.setText(sportTypeStr);
            String sportTimeStr = TimeFormatUtils.formatHms(record.getSportTime());

            sportTimeText.setText(sportTimeStr);
            // The 1000L literal makes the product a long, so a large start time cannot overflow
            // int arithmetic.
            startTimeText.setText(TimeFormatUtils.formatDateTime(record.getStartTime()*1000L));

            String[] brandModelChinese = DeviceModelResolver.resolveBrandModel(record.getSource(),
                    record.getBrand(), record.getDeviceType());

            // Uses the first two entries of the resolved array, joined by a space.
            brandModelText.setText(brandModelChinese[0] + " " + brandModelChinese[1]);

            String distanceTmp = String.format(Locale.US, "%.3f", record.getDistance()/1000f);
            // The value is formatted to three decimals and then cut after the second. For example,
            // a distance of 5678.9 gives 5.6789, which formats as "5.679" and displays as "5.67".
            distanceText.setText(distanceTmp.substring(0, distanceTmp.indexOf(".") + 3));

            // Average speed is distance per second times 3.6, and it is 0 when the sport time is
            // 0. For example, 5400 over 1800 gives 3, times 3.6 is 10.8, which formats as "10.800"
            // and displays as "10.80".
            String averageSpeedTmp = String.format(Locale.US, "%.3f", record.getSportTime() > 0 ? record.getDistance()/record.getSportTime()*3.6 : 0);

            avgSpeedText.setText(averageSpeedTmp.substring(0, averageSpeedTmp.indexOf(".") + 3));

            // A zero aSpeed gives a pace of 0 instead of being passed to divide4 as the divisor.
            // The result is scaled by 1000 into a long for formatSmart's minutes-and-seconds
            // pattern.
            String averPace = DateUtil
                    .formatSmart(
                            record.getaSpeed() > 0 ? (long) (DecimalMath.divide4(3600.0, record.getaSpeed()/1000f, 3) * 1000) : 0,
                            "mm''ss\"");
            avgPaceText.setText(averPace);

            String maxSpeedTmp = String.format(Locale.US, "%.3f", record.getMaxSpeed()/1000f);
            String minSpeedTmp = String.format(Locale.US, "%.3f", record.getMinSpeed()/1000f);
            maxSpeedText.setText(maxSpeedTmp.substring(0, maxSpeedTmp.indexOf(".") + 3));
            minSpeedText.setText(minSpeedTmp.substring(0, minSpeedTmp.indexOf(".") + 3));

            // The heart-rate block is hidden when either the max or the average is 0.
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

            // Steps times 60 are passed to divide2 with the sport time and then rounded. A sport
            // time of 0 skips the call and shows 0.
            int stepcountf = record.getSportTime() > 0 ? (int) Math.round(DecimalMath.divide2(
                    record.getStepcount() * 60f, record.getSportTime())) : 0;
            stepFrequencyText.setText(String.valueOf(stepcountf));

            calorieText.setText(String.valueOf(record.getCalories()));

            avgSlopeText.setText(String.valueOf(record.getSlopeAvg()));

        }
    }

    public void showShareDialog() {
        // A new dialog is built only when none exists or the previous one has closed, so two
        // dialogs never stack. Each new dialog receives the record as it is at that moment.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new RecordShareDialog(this, record);
            shareDialog.show();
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
        // Nothing opens when the link is empty or is the literal text "null" in any letter case.
        if(TextUtils.isEmpty(brandLink)||brandLink.equalsIgnoreCase("null")){
            return;
        }

        Uri uri = Uri.parse(brandLink);
        AppHelper.openLink(this, uri);
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate; it needs the receiver field set there.
        unregisterUploadReceiver();
    }


    private class UploadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the model by its local id after an upload finishes, so later reads of record
            // see the stored row. The views are not refilled here.
            TreadmillDetailRecord.this.record = RecordDetailDao.queryById(TreadmillDetailRecord.this,TreadmillDetailRecord.this.record.getId(),false);
        }
    }
}
