/*
 * Shows a list of sport statistic items for the user to pick from, and marks the item passed in
 * through the "info" extra. onCreate first checks whether the device has a step counter sensor,
 * because that decides which items go into the list. It then builds the list of SportStatItem
 * codes and hands that list and the current selection to ItemAdapter. Taps on the list go to an
 * InfoItemClickListener built with this activity. The adapter reuses row views by caching their
 * child views in a ViewHolder stored as the row's tag.
 */
package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.sport.model.SportStatItem;

import java.util.ArrayList;
import java.util.List;

public class ChooseInfoActivity extends BaseActivity {

    private TextView titleView;

    @BindView(R.id.choose_info_listview)
    ListView listView;


    /**
     * The order of this list is the order of the rows, and the adapter keeps a reference to this
     * same list object.
     */
    List<SportStatItem> infoList ;
    private ItemAdapter adapter;
    /**
     * Item read from the "info" extra; the adapter compares each row's item against it with equals
     * to decide where the check mark goes.
     */
    private SportStatItem selectedInfo;

    /**
     * Set in onCreate when the sensor service reports at least one TYPE_STEP_COUNTER sensor; when
     * true, codes 8 and 9 are added to the list.
     */
    private boolean hasStepCounter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_info);

        // Runs after setContentView and puts in the custom title layout, which holds the
        // tv_information view looked up below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        // Runs after setContentView, so the ListView already exists when ButterKnife looks it up.
        ButterKnife.bind(this);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_STEP_COUNTER);
        if (sensors.size() > 0) {
            hasStepCounter = true;
        }

        final Intent intent = getIntent();
        if (null != intent && intent.hasExtra("info")){
        }else{
            finish();
        }

        selectedInfo = (SportStatItem) intent.getSerializableExtra("info");

        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.choose_info_title);
        titleView.setOnClickListener(new InfoBackClickListener(this));

        // Codes 0–5 and 7 are always added, 8 and 9 only with a step counter, and 10 always goes
        // last; 6 is never added. That gives 8 rows without a step counter and 10 rows with one.
        infoList = new ArrayList<SportStatItem>();
        infoList.add(new SportStatItem(0));
        infoList.add(new SportStatItem(1));
        infoList.add(new SportStatItem(2));
        infoList.add(new SportStatItem(3));
        
        infoList.add(new SportStatItem(4));
        infoList.add(new SportStatItem(5));
        infoList.add(new SportStatItem(7));

        // step based items only when the device has a step counter
        if (hasStepCounter){
            infoList.add(new SportStatItem(8));
            infoList.add(new SportStatItem(9));
        }

        infoList.add(new SportStatItem(10));

        adapter = new ItemAdapter(infoList,selectedInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new InfoItemClickListener(this));
    }


    /**
     * Fills one row per SportStatItem, showing its title, icon and optional unit, plus a check
     * mark on the row whose item equals the selection.
     */
    private final class ItemAdapter extends BaseAdapter{
        List<SportStatItem> items;
        SportStatItem selected;

        public ItemAdapter(List<SportStatItem> items , SportStatItem selected) {
            this.items = items;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to item click callbacks cannot tell rows
            // apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (null == convertView){
                // A new row is inflated only when no recycled view is offered; its child views are
                // looked up once and kept in the tag.
                convertView = View.inflate(ChooseInfoActivity.this, R.layout.sport_info_item,null);
                vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.sport_info_icon);
                vh.nameText = (TextView) convertView.findViewById(R.id.sport_info_name);
                vh.unitText = (TextView) convertView.findViewById(R.id.sport_info_unit);
                vh.selectedMark = (ImageView) convertView.findViewById(R.id.sport_info_selected);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }

            SportStatItem item = items.get(position);
            vh.nameText.setText(item.getTitle());
            vh.icon.setImageResource(item.getIcon());

            // Both branches set the visibility because a recycled row still holds the state of its
            // previous item; a null or empty unit hides the text.
            if (TextUtils.isEmpty(item.getUnit())){
                vh.unitText.setVisibility(View.GONE);
            }else{
                vh.unitText.setVisibility(View.VISIBLE);
                vh.unitText.setText(item.getUnit());
            }

            // By the equals contract, a null selection matches no row, so then no check mark is
            // shown.
            if (item.equals(selected)){
                vh.selectedMark.setVisibility(View.VISIBLE);
            }else{
                vh.selectedMark.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the four child views of one row so that getView does not call findViewById again on
     * recycled rows.
     */
    private static final class ViewHolder{
        ImageView icon;
        TextView nameText;
        TextView unitText;
        ImageView selectedMark;
    }
}
