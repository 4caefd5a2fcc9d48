/*
 * Shows a sport-type picker with two lists: a short recent list and the full fixed list of
 * thirteen types (0 to 12), each row marking the type passed in through the "current_type" extra.
 * onCreate reads that extra and loads saved history from the "history" file into a three-slot
 * BoundedDeque. When there is no history, the recent list falls back to type 0. Both lists go to
 * separate SportTypeAdapter instances that share one selected type, so the current type is marked
 * wherever it appears. Clicks on each list go to their own listener class, which receives this
 * activity.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.NonScrollListView;
import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.sport.model.SportTypeIcon;
import com.obrinor.gps.view.sport.util.BoundedDeque;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeActivity extends BaseActivity {

    /**
     * Filled by ChooseTypeActivity_ViewBinding when ButterKnife.bind runs; the field is
     * package-private so that class can assign it.
     */
    @BindView(R.id.choose_type_always)
    NonScrollListView always;
    @BindView(R.id.choose_type_all)
    NonScrollListView all;

    /**
     * Holds at most three entries; it is passed to an adapter as a List and read by position.
     */
    BoundedDeque<SportTypeIcon> recentTypes;
    ArrayList<SportTypeIcon> allTypes;
    private SportTypeIcon currentType;
    private TextView titleView;
    private SportTypeAdapter alwaysAdapter, allAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added; setFeatureInt below then installs the custom title layout, which is
        // where tv_information lives.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_type);
        ButterKnife.bind(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.choose_type_title);
        // Tapping the title is handled by ChooseTypeBackListener, which gets this activity.
        titleView.setOnClickListener(new ChooseTypeBackListener(this));

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("current_type")) {
            currentType = (SportTypeIcon) intent.getSerializableExtra("current_type");
        }
        // finish() only schedules closing, so the rest of onCreate still runs; with currentType
        // null, SportTypeAdapter marks no row.
        if (currentType == null) {
            finish();
        }

        // The loader's result is cast unchecked to a list; a null or empty result leaves the deque
        // empty, which the fallback below handles.
        ArrayList<SportTypeIcon> historyList = (ArrayList<SportTypeIcon>) UserShareHelper.loadObjectFromFile(this, "history");
        recentTypes = new BoundedDeque<>(3);
        if (historyList != null && historyList.size() > 0) {
            recentTypes.addAllEvicting(historyList);
        }
        allTypes = new ArrayList<>();

        //没有历史记录时使用默认类型
        if (recentTypes == null || recentTypes.size() == 0) {
            // Replaces the empty deque with one holding only type 0, so the recent list always
            // shows at least one row.
            recentTypes = new BoundedDeque<>(3);
            recentTypes.addFirstEvicting(new SportTypeIcon(0));
        }

        allTypes.add(new SportTypeIcon(0));
        allTypes.add(new SportTypeIcon(1));
        allTypes.add(new SportTypeIcon(2));
        allTypes.add(new SportTypeIcon(3));
        allTypes.add(new SportTypeIcon(4));
        allTypes.add(new SportTypeIcon(5));
        allTypes.add(new SportTypeIcon(6));
        allTypes.add(new SportTypeIcon(7));
        allTypes.add(new SportTypeIcon(8));
        allTypes.add(new SportTypeIcon(9));
        allTypes.add(new SportTypeIcon(10));
        allTypes.add(new SportTypeIcon(11));
        allTypes.add(new SportTypeIcon(12));

        // Both adapters share the same currentType, so a type shown in both lists is marked in
        // both.
        alwaysAdapter = new SportTypeAdapter(recentTypes, currentType);
        allAdapter = new SportTypeAdapter(allTypes, currentType);

        always.setAdapter(alwaysAdapter);
        all.setAdapter(allAdapter);

        always.setOnItemClickListener(new ChooseTypeItemListener(this));
        all.setOnItemClickListener(new ChooseTypeRecentListener(this));

    }

    /**
     * Renders SportTypeIcon rows for either list. It keeps the list it is given rather than a
     * copy, and shows the selected marker on rows equal to selectedType.
     */
    private final class SportTypeAdapter extends BaseAdapter {

        private List<SportTypeIcon> types;
        private SportTypeIcon selectedType;

        public SportTypeAdapter(List<SportTypeIcon> sportTypes, SportTypeIcon selectedType) {
            this.types = sportTypes;
            this.selectedType = selectedType;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart and only the position
            // identifies a row.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SportTypeHolder holder = null;
            // A fresh row is inflated only when ListView offers no recycled view; its child views
            // are cached in a holder stored as the view's tag, and recycled rows reuse that
            // holder.
            if (convertView == null) {
                convertView = View.inflate(ChooseTypeActivity.this, R.layout.sport_type_item, null);
                holder = new SportTypeHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.sport_type_item_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.sport_type_item_icon);
                holder.selectedView = (ImageView) convertView.findViewById(R.id.sport_type_item_selected);
                convertView.setTag(holder);
            } else {
                holder = (SportTypeHolder) convertView.getTag();
            }
            SportTypeIcon type = (SportTypeIcon) this.getItem(position);
            holder.nameView.setText(type.getName());
            holder.iconView.setImageResource(type.getIconMain());
            // Relies on SportTypeIcon.equals; since equals(null) is false, a null selectedType
            // marks no row. The marker is set in both branches because recycled rows may carry an
            // earlier state.
            if (type.equals(selectedType)) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches a row's three child views so getView avoids repeated findViewById lookups.
     */
    private static class SportTypeHolder {
        TextView nameView;
        ImageView iconView;
        ImageView selectedView;
    }
}
