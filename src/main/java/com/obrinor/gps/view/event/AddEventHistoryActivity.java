/*
 * Lets a user add a past race result: pick an event, then year, type or distance, finish status
 * and finish time, and optionally a bib number and a note. Choosing the event opens
 * SearchEventListActivity; its result fills the year lists and runType, which decides whether the
 * type row or the distance row is shown. Each picker row is disabled while its picker is up, and
 * onBackPressed turns all five back on. submit checks the fields in a fixed order, maps the labels
 * back to numeric codes, applies minimum finish times, and posts the JSON body.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.common.widget.picker.ListPicker;
import com.obrinor.common.widget.picker.TimePicker;
import com.obrinor.gps.R;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.SearchEventResult;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEventHistoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView eventNameView;
    TextView yearView;
    TextView typeView;
    TextView distanceView;
    TextView stateView;
    TextView gradeView;
    private EditText numberEdit;
    private EditText descriptionEdit;
    TextView addButton;

    View yearLayout;
    View typeLayout;
    View distanceLayout;
    View stateLayout;
    View gradeLayout;

    private List<String> yearOptions;
    private List<String> yearIds;
    private List<String> typeOptions;
    private List<String> stateOptions;
    private List<String> distanceOptions;

    /**
     * submit reads yearIds at this position, so whatever sets it must follow the order of
     * yearOptions, which comes from the same search result.
     */
    int selectedIndex;
    /**
     * Starts at 0; submit compares it with the minimums for the half marathon, the full marathon
     * and long distances, and sends it as finishTime.
     */
    long finishTime;
    /**
     * 0 means the event has named types: the type row is shown and the type is required. Any other
     * value shows the distance row and makes the distance required instead.
     */
    private int runType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set; setFeatureInt can only follow afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_add_event_history);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.normal_title);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.add_event_history_title);
        titleView.setOnClickListener(new BackClickListener(this));

        eventNameView = (TextView) findViewById(R.id.add_event_name_tv);
        yearView = (TextView) findViewById(R.id.add_event_year_tv);
        typeView = (TextView) findViewById(R.id.add_event_type_tv);
        distanceView = (TextView) findViewById(R.id.add_event_distance_tv);
        stateView = (TextView) findViewById(R.id.add_event_state_tv);
        gradeView = (TextView) findViewById(R.id.add_event_grade_tv);
        numberEdit = (EditText) findViewById(R.id.add_event_num_et);
        descriptionEdit = (EditText) findViewById(R.id.add_event_desp_et);
        addButton = (TextView) findViewById(R.id.add_event_add_btn);

        // The event-name row has no field of its own and is always clickable, so a new event can
        // be chosen at any time.
        findViewById(R.id.add_event_name_vg).setOnClickListener(this);

        yearLayout = findViewById(R.id.add_event_year_vg);
        yearLayout.setOnClickListener(this);

        typeLayout = findViewById(R.id.add_event_type_vg);
        typeLayout.setOnClickListener(this);

        stateLayout = findViewById(R.id.add_event_state_vg);
        stateLayout.setOnClickListener(this);

        gradeLayout = findViewById(R.id.add_event_grade_vg);
        gradeLayout.setOnClickListener(this);

        distanceLayout = findViewById(R.id.add_event_distance_vg);
        distanceLayout.setOnClickListener(this);

        addButton.setOnClickListener(this);

        // The two labels are compared by text in submit: "完赛" maps to status 0, anything else to
        // 1.
        this.stateOptions = new ArrayList<String>(2);
        this.stateOptions.add("完赛");
        this.stateOptions.add("退赛");
    }

    /**
     * Empty body, so calls to it do nothing on this screen.
     */
    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_event_name_vg: {
                // Request code 1 is the one onActivityResult checks before reading the chosen
                // event.
                startActivityForResult(new Intent(this, SearchEventListActivity.class), 1);
                break;
            }
            case R.id.add_event_year_vg: {
                // Year and type need an event first, because yearOptions and typeOptions are only
                // filled in onActivityResult.
                if (TextUtils.isEmpty(eventNameView.getText().toString())) {
                    ToastUtil.getInstance().show("请先选择赛事");
                } else {
                    ListPicker listPicker = new ListPicker(this, this.yearOptions, "请选择年份");
                    listPicker.setOffset(2);
                    listPicker.setSelectedIndex(0);
                    listPicker.setTextSize(20);
                    listPicker.setTextColor(Color.parseColor("#00bbff"));
                    listPicker.setLineColor(Color.parseColor("#00bbff"));
                    listPicker.setOnOptionPickListener(new ChoicePickerListener(this));
                    listPicker.setOnDismissListener(new ChoicePickerDismissListener(this));
                    listPicker.show();
                    // Disabled so a second tap cannot open another picker while this one is
                    // showing.
                    yearLayout.setEnabled(false);
                }
                break;
            }
            case R.id.add_event_type_vg: {
                if (TextUtils.isEmpty(eventNameView.getText().toString())) {
                    ToastUtil.getInstance().show("请先选择赛事");
                } else {
                    ListPicker listPicker = new ListPicker(this, this.typeOptions, "请选择类型");
                    listPicker.setOffset(2);
                    listPicker.setSelectedIndex(0);
                    listPicker.setTextSize(20);
                    listPicker.setTextColor(Color.parseColor("#00bbff"));
                    listPicker.setLineColor(Color.parseColor("#00bbff"));
                    listPicker.setOnOptionPickListener(new FieldPickerListener(this));
                    listPicker.setOnDismissListener(new FieldPickerDismissListener(this));
                    listPicker.show();
                    typeLayout.setEnabled(false);
                }
                break;
            }
            // No event check here; distanceOptions is only built in onActivityResult when runType
            // is nonzero.
            case R.id.add_event_distance_vg: {
                ListPicker listPicker = new ListPicker(this, this.distanceOptions, "请选择距离");
                listPicker.setOffset(2);
                listPicker.setSelectedIndex(0);
                listPicker.setTextSize(20);
                listPicker.setTextColor(Color.parseColor("#00bbff"));
                listPicker.setLineColor(Color.parseColor("#00bbff"));
                listPicker.setOnOptionPickListener(new OptionPickerListener(this));
                listPicker.setOnDismissListener(new OptionPickerDismissListener(this));
                listPicker.show();
                distanceLayout.setEnabled(false);
                break;
            }
            case R.id.add_event_state_vg: {
                ListPicker listPicker = new ListPicker(this, this.stateOptions, "请选择状态");
                listPicker.setOffset(2);
                listPicker.setTextColor(Color.parseColor("#00bbff"));
                listPicker.setLineColor(Color.parseColor("#00bbff"));
                listPicker.setSelectedIndex(0);
                listPicker.setTextSize(20);
                listPicker.setOnOptionPickListener(new UnitPickerListener(this));
                listPicker.setOnDismissListener(new UnitPickerDismissListener(this));
                listPicker.show();
                stateLayout.setEnabled(false);
                break;
            }
            case R.id.add_event_grade_vg: {
                // Uses a non-cyclic TimePicker; the chosen time reaches gradeView and finishTime
                // only through DurationPickerListener.
                TimePicker timePicker = new TimePicker(this, 0, "请选择时间");
                timePicker.setCyclic(false);
                timePicker.setTextColor(Color.parseColor("#00bbff"));
                timePicker.setLineColor(Color.parseColor("#00bbff"));
                timePicker.setOnTimePickListener(new DurationPickerListener(this));
                timePicker.setOnDismissListener(new DurationDismissListener(this));
                timePicker.show();
                gradeLayout.setEnabled(false);
                break;
            }
            case R.id.add_event_add_btn:
                submit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Re-enables every picker row, so none stays locked if its picker is left with the back
        // key.
        yearLayout.setEnabled(true);
        typeLayout.setEnabled(true);
        distanceLayout.setEnabled(true);
        stateLayout.setEnabled(true);
        gradeLayout.setEnabled(true);
        super.onBackPressed();
    }

    private void submit() {
        // The checks stop at the first empty field, in on-screen order. Distance is required only
        // when runType is nonzero, and type only when it is 0.
        if (TextUtils.isEmpty(eventNameView.getText().toString())) {
            ToastUtil.getInstance().show("请选择所参加比赛");
            return;
        }
        if (TextUtils.isEmpty(yearView.getText().toString())) {
            ToastUtil.getInstance().show("请选择比赛年份");
            return;
        }
        if (runType != 0 && TextUtils.isEmpty(distanceView.getText().toString())) {
            ToastUtil.getInstance().show("请选择比赛距离");
            return;
        }
        if (runType == 0 && TextUtils.isEmpty(typeView.getText().toString())) {
            ToastUtil.getInstance().show("请选择比赛类型");
            return;
        }
        if (TextUtils.isEmpty(stateView.getText().toString())) {
            ToastUtil.getInstance().show("请选择比赛状态");
            return;
        }
        if (TextUtils.isEmpty(gradeView.getText().toString())) {
            ToastUtil.getInstance().show("请选择比赛成绩");
            return;
        }
        TextResponse response = new TextResponse();
        JSONObject params = new JSONObject();
        try {
            // Parsed from the string id; a non-numeric id would throw NumberFormatException, which
            // the JSONException handler below does not catch.
            params.put("yearid", Integer.parseInt(this.yearIds.get(selectedIndex)));
            // Any state other than "完赛" is sent as 1.
            if ("完赛".equals(stateView.getText().toString())) {
                params.put("status", 0);
            } else {
                params.put("status", 1);
            }
            // Reverses the mapping in onActivityResult: 半马 1, 全马 2, 越野跑 3, 超马 4, anything else 5.
            // When runType is nonzero the type row was cleared to "", so the type sent is 5.
            String typeStr = typeView.getText().toString();
            if ("半马".equals(typeStr)) {
                params.put("type", 1);
                // Entries whose finishTime is below a fixed minimum are rejected before sending:
                // 3939 here, and 8301 for 全马.
                if (3939 > finishTime) {
                    ToastUtil.getInstance().show("请选择合理的赛事成绩");
                    return;
                }
            } else if ("全马".equals(typeStr)) {
                params.put("type", 2);
                if (8301 > finishTime) {
                    ToastUtil.getInstance().show("请选择合理的赛事成绩");
                    return;
                }
            } else if ("越野跑".equals(typeStr)) {
                params.put("type", 3);
            } else if ("超马".equals(typeStr)) {
                params.put("type", 4);
            } else {
                params.put("type", 5);
            }
            if (runType != 0) {
                String distanceStr = distanceView.getText().toString();
                if (TextUtils.isEmpty(distanceStr)) {
                    ToastUtil.getInstance().show("请选择比赛距离");
                    return;
                }
                // Takes the digits before "公里": "42公里" becomes 42.
                long distance = Long.parseLong(distanceStr.substring(0, distanceStr.indexOf("公里")));
                // Distances from 10 to 49 have no minimum, 50 to 99 need at least 9000, and 100 or
                // more need at least 22413.
                if (distance >= 50 && distance < 100) {
                    if (9000 > finishTime) {
                        ToastUtil.getInstance().show("请选择合理的赛事成绩");
                        return;
                    }
                } else if (distance >= 100) {
                    if (22413 > finishTime) {
                        ToastUtil.getInstance().show("请选择合理的赛事成绩");
                        return;
                    }
                }
                params.put("distance", distance);
            }
            params.put("finishTime", finishTime);
            String runNumStr = numberEdit.getText().toString();
            String descriptionStr = descriptionEdit.getText().toString();
            if (!TextUtils.isEmpty(runNumStr)) {
                params.put("no", runNumStr);
            }
            if (!TextUtils.isEmpty(descriptionStr)) {
                params.put("info", descriptionStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks a second submission while this request is pending.
        this.addButton.setEnabled(false);
        // Sends the JSON body with the authCode from prefs, or "" if none is stored; the response
        // goes to AddEventHistoryResponseCallback.
        GlobalHolder.get().post("https://sports.example/commInterface/v1/marathon/new", new Bundle(),
                new ResponseHandler(this, response,
                        new AddEventHistoryResponseCallback(this)), params.toString(), false,
                prefs.getString("authCode", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 equals Activity.RESULT_OK, and 1 is the request code used for the event search.
        if (-1 == resultCode && 1 == requestCode) {
            SearchEventResult.MessageEntity.MatchsEntity searchEvent = (SearchEventResult.MessageEntity.MatchsEntity) intent
                    .getSerializableExtra("result");
            eventNameView.setText(searchEvent.getName());
            // Every dependent field is cleared, because a year, type or distance chosen for the
            // previous event may not exist for the new one.
            yearView.setText("");
            distanceView.setText("");
            stateView.setText("");
            gradeView.setText("");
            numberEdit.setText("");
            descriptionEdit.setText("");
            typeView.setText("");

            this.yearOptions = searchEvent.getYear();
            this.yearIds = searchEvent.getYearid();
            runType = searchEvent.getRuntype();
            if (runType == 0) {
                findViewById(R.id.add_event_distance_vg).setVisibility(View.GONE);
                findViewById(R.id.add_event_type_vg).setVisibility(View.VISIBLE);
                this.typeOptions = searchEvent.getTypes();
                // Replaces each numeric type code with its label in place: "1" becomes 半马 and "4"
                // becomes 超马, while any unknown code becomes 健康跑.
                for (int i = 0; i < this.typeOptions.size(); i++) {
                    String type = this.typeOptions.get(i);
                    if (type.equals("1")) {
                        this.typeOptions.set(i, "半马");
                    } else if (type.equals("2")) {
                        this.typeOptions.set(i, "全马");
                    } else if (type.equals("3")) {
                        this.typeOptions.set(i, "越野跑");
                    } else if (type.equals("4")) {
                        this.typeOptions.set(i, "超马");
                    } else {
                        this.typeOptions.set(i, "健康跑");
                    }
                }
            } else {
                findViewById(R.id.add_event_distance_vg).setVisibility(View.VISIBLE);
                findViewById(R.id.add_event_type_vg).setVisibility(View.GONE);

                this.distanceOptions = new ArrayList<String>();
                // Builds 321 entries, from "10公里" to "330公里", in the exact format that submit
                // parses back into a number.
                for (int i = 10; i < 331; i++) {
                    this.distanceOptions.add(i + "公里");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
