/*
 * Shows a list of races, each with its name and formatted start time, and a check icon on one
 * selected row. addRace and addRaces add entries while skipping ones already present, and
 * clearRaces empties the list. The selection is a plain index set from outside. None of these
 * mutators calls notifyDataSetChanged, so the owner must refresh the list after changing the races
 * or the selection.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RaceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛列表Adapter
 */
public class RaceListAdapter extends BaseAdapter {
    private List<RaceModel.Race> races;

    /**
     * Index of the row that shows the check icon. The value -1 means no row is selected, since no
     * position ever equals it.
     */
    private int selectedPosition;

    private Context context;

    private LayoutInflater inflater;

    public RaceListAdapter(Context context) {
        races = new ArrayList<>();
        selectedPosition = -1;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return races.size();
    }

    @Override
    public Object getItem(int position) {
        return getRace(position);
    }

    public RaceModel.Race getRace(int position) {
        return races.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addRace(RaceModel.Race race) {
        // Duplicates are detected with List.contains, which relies on Race.equals, so adding an
        // equal race twice leaves one entry. Each check scans the whole list.
        if (!races.contains(race)) {
            races.add(race);
        }
    }

    public void addRaces(List<RaceModel.Race> races) {
        for (RaceModel.Race race : races) {
            addRace(race);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.race_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.race_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.race_time);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.race_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RaceModel.Race race = getRace(position);
        viewHolder.nameView.setText(race.getRaceName());
        viewHolder.timeView.setText(TimeFormatUtils.formatDate(race.getBeginTime()));

        if (position == selectedPosition) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so a row's size
            // does not change when the selection moves.
            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * This only records the index; getView compares positions against it at the next redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearRaces() {
        races.clear();
    }

    public static class ViewHolder {
        public ImageView selectedIcon;
        public TextView nameView;
        public TextView timeView;
    }
}
