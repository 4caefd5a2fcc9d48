/*
 * Engineering settings screen with two switches. One switch mirrors SportRecorder's simulateMode;
 * the other is on when a floating view tagged "float_tag_gps" exists. ButterKnife fills the three
 * view fields in onCreate before initAll, so initViews and initListeners can use them.
 * showGpsFloatingView adds that floating GPS view, with placeholder readings, through the
 * application's window manager using the window parameters from MyApplication.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.custome.Switch;

public class EngineeringAty extends BaseActivity {

    @BindView(R.id.mSimualtion_switch)
    Switch mSimualtionSwitch;
    @BindView(R.id.gps_info_switch)
    Switch gpsSwitch;
    @BindView(R.id.tv_information)
    TextView backBtn;
    WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.aty_engineering);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        // Must follow setContentView, because binding looks the views up in the inflated layout,
        // and a missing required id throws.
        ButterKnife.bind(this);
        initAll();
    }

    @Override
    protected void initViews() {
        super.initViews();
        backBtn.setText("工程模式");
        mSimualtionSwitch.setChecked(SportRecorder.getInstance().simulateMode);
        // The switch starts checked only when getByTag finds a view for this tag.
        gpsSwitch.setChecked(FloatingTextView.getByTag("float_tag_gps") != null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mSimualtionSwitch.setOnCheckedChangeListener(new EngineeringGpsCheckedListener(this));
        gpsSwitch.setOnCheckedChangeListener(new FloatWindowCheckedListener(this));
        backBtn.setOnClickListener(new CloseEngineeringClickListener(this));
    }

    final void showGpsFloatingView(){
        // Built on the application context, so the view does not depend on this activity's window.
        final FloatingTextView floatView = new FloatingTextView(this.getApplicationContext(), "float_tag_gps");
        floatView.setBackgroundColor(getResources().getColor(R.color.color_blue_gray_half_traf));
        int pa = SystemUtils.dipToPx(this, 10f);
        floatView.setPadding(pa,pa,pa,pa);
        floatView.setTextColor(getResources().getColor(R.color.white));
        floatView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        floatView.setText(new StringBuffer().append("【GPS实时信息】").append("\n")
                .append("  经度：--").append("\n").append("  纬度：--").append("\n")
                .append("  海拔：--").append("\n").append("  速度：--").append("\n")
                .append("  精度：--"));
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = MyApplication.getInstance().getWindowParams();
        // TYPE_TOAST with NOT_FOCUSABLE and NOT_TOUCH_MODAL lets touches outside the view reach
        // the windows beneath.
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST; // 设置window type
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 设置Window flag
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Each call adds another view, and the window manager keeps it until it is removed.
        windowManager.addView(floatView,wmParams);
    }

}
