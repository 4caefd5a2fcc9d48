/*
 * Shows the summary of a record that has no track points: sport type, start time, duration,
 * distance, average speed, pace and calories. onCreate binds the views with ButterKnife and picks
 * the record from the parent RecordDetailTabActivity, its current record when "isfriend" is set.
 * onResume calls refreshStats each time the tab shows, which takes the parent's pending record
 * while isActivityAlive is true, otherwise the stored record, and formats its fields.
 * dispatchTouchEvent gives every touch to the parent's shared gesture detector before normal
 * dispatch.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.BaseActivity;

import java.util.Locale;

public class RecordDetailNoPoint extends BaseActivity {
    private RecordDetailModel recordDetail;

    @BindView(R.id.recorddetail_no_point_type_icon)
    ImageView    typeIcon;
    @BindView(R.id.recorddetail_no_point_type)
    TextView  type;
    @BindView(R.id.recorddetail_no_point_start_time)
    TextView startTime;
    @BindView(R.id.recorddetail_no_point_time)
    TextView sportTime;
    @BindView(R.id.recorddetail_no_point_distance)
    TextView sportDistance;
    @BindView(R.id.recorddetail_no_point_av_speed)
    TextView sportAvgSpeed;
    @BindView(R.id.recorddetail_no_point_av_distribute)
    TextView sportAvgPace;
    @BindView(R.id.recorddeteail_no_point_calorie)
    TextView sportCalory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorddetail_no_point);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            recordDetail = ((RecordDetailTabActivity) getParent()).getRecordModel();
            boolean isFriend = intent.getBooleanExtra("isfriend",false);
            if(isFriend){
                recordDetail = ((RecordDetailTabActivity)getParent()).getCurrentRecord();
            }
        }
    }

    private void refreshStats(){
        RecordDetailModel recordDetailModel = null;
        // While the tab host reports itself alive, its pending record is used as it is and the
        // local store is not read.
        if (RecordDetailTabActivity.isActivityAlive) {
            recordDetailModel = ((RecordDetailTabActivity) getParent()).getPendingRecord();
        }else {
            // Only a record with status 1 is reloaded from the store by server id; the stored row
            // replaces recordDetail when found.
            if (recordDetail.getStatus() == 1) {
                RecordDetailModel storedRecord = RecordDetailDao.queryByServerId(RecordDetailNoPoint.this, recordDetail.getServiceid(), false);
                if (storedRecord != null) {
                    recordDetail = storedRecord;
                }
            }
            recordDetailModel = recordDetail;
        }
        if (recordDetailModel != null) {
            // The icon is looked up by the name "historyicon" plus the sport type, and the same
            // resource id then picks the type label.
            int id = ImageLoader.getDrawableId(getApplicationContext(), "historyicon" + recordDetailModel.getSportType());
            typeIcon.setBackgroundResource(id);
            String desc = getSportTypeName(id);
            type.setText(desc);

            String startTimeStr = TimeFormatUtils.formatDateTime(recordDetailModel.getStartTime() * 1000L);
            startTime.setText(startTimeStr);
            // Distance is divided by 1000 for km, printed with three decimals and then cut after
            // the second: 12345 gives "12.345" and then "12.34".
            String km = String.format(Locale.US, "%.3f", recordDetailModel.getDistance() / 1000f);
            sportDistance.setText(km.substring(0, km.indexOf(".") + 3));
            // Speed is distance over sport time times 3.6, metres per second to km/h, and 0 when
            // the time is not positive; 5000 over 1250 gives 4 × 3.6 = 14.4, shown as "14.40".
            double avgSpeed = recordDetailModel.getSportTime() > 0 ? recordDetailModel.getDistance() / recordDetailModel.getSportTime() * 3.6 : 0;
            String maVgSpeedStr = String.format(Locale.US, "%.3f", avgSpeed);
            sportAvgSpeed.setText(maVgSpeedStr.substring(0, maVgSpeedStr.indexOf(".") + 3));
            sportTime.setText(TimeFormatUtils.formatHms(recordDetailModel.getSportTime()));
            // Pace is 1000 divided by distance per second, giving seconds per km, and is 0 unless
            // both distance and time are positive; 5000 over 1250 gives 1000 / 4 = 250, cast to
            // long before formatting.
            float speed = recordDetailModel.getDistance() > 0 && recordDetailModel.getSportTime() > 0 ? 1000f / (recordDetailModel.getDistance() / recordDetailModel.getSportTime()) : 0;
            sportAvgPace.setText(TimeFormatUtils.formatPaceShort((long) speed));
            sportCalory.setText(String.valueOf(recordDetailModel.getCalories()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStats();
    }

    /**
     * Maps an icon resource id back to a sport name; any id not listed falls back to the first
     * label, "跑步".
     */
    private String getSportTypeName(int type) {
        String desc = "跑步";
        switch (type) {
            case R.drawable.historyicon0:
                desc = "跑步";
                break;
            case R.drawable.historyicon1:
                desc = "骑行";
                break;
            case R.drawable.historyicon2:
                desc = "步行";
                break;
            case R.drawable.historyicon3:
                desc = "轮滑";
                break;
            case R.drawable.historyicon4:
                desc = "长板";
                break;
            case R.drawable.historyicon5:
                desc = "徒步";
                break;
            case R.drawable.historyicon6:
                desc = "骑马";
                break;
            case R.drawable.historyicon7:
                desc = "双板滑雪";
                break;
            case R.drawable.historyicon8:
                desc = "单板滑雪";
                break;
            case R.drawable.historyicon9:
                desc = "帆板";
                break;
            case R.drawable.historyicon10:
                desc = "游泳";
                break;
            case R.drawable.historyicon11:
                desc = "划船";
                break;
            case R.drawable.historyicon12:
                desc = "皮划艇";
                break;
        }
        return desc;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
