/*
 * Shows a grid for changing a sport's type. It receives "type" and "id" extras, shows all thirteen
 * types (0 to 12) as large icons with a check box each, and pre-checks the icon for the given
 * type. The adapter treats the type number as a grid position, which holds because the list is
 * built in order, so type i sits at index i. Grid clicks, check changes, the title tap and the
 * save button each go to a separate listener class that receives the activity or the adapter.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

import java.util.ArrayList;
import java.util.List;

public class EditSportTypeActivity extends BaseActivity {

    @BindView(R.id.edit_sport_type_save)
    TextView save;
    @BindView(R.id.edit_sport_type_gridview)
    GridView gridView;

    /**
     * Package-private so that listener classes in this package can reach the grid's state.
     */
    EditSportTypeAdapter adapter;
    int sportType;
    long sportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_edit_sport_type);
        ButterKnife.bind(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            // The id is read only when "type" is present; without it, both stay 0, so type 0 is
            // pre-checked.
            sportType = intent.getIntExtra("type", 0);
            sportId = intent.getLongExtra("id", 0);
        }

        TextView information = (TextView) findViewById(R.id.tv_information);
        information.setText(R.string.edit);
        information.setOnClickListener(new EditSportTypeBackListener(this));

        List<SportTypeIcon> allTypes = new ArrayList<SportTypeIcon>();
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
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //这里系统默认的选择器有色彩，需要改为透明色
        // sportType doubles as a position: for example, type 5 checks the box at index 5, which
        // holds SportTypeIcon(5).
        adapter = new EditSportTypeAdapter(allTypes, sportType);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EditSportTypeItemListener(this));
        save.setOnClickListener(new EditSportTypeSaveListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tracks two positions. selectedPosition starts as the incoming type, and checkedPosition
     * starts at -1, so only the selected row is checked on first display.
     */
    final class EditSportTypeAdapter extends BaseAdapter {
        private List<SportTypeIcon> types;
        int selectedPosition;
        int checkedPosition = -1; //数据源初始checked位置
        /**
         * Reference to the enclosing activity, available to code that is given the adapter, such
         * as the checked listener.
         */
        final EditSportTypeActivity activity = EditSportTypeActivity.this;


        public EditSportTypeAdapter(List<SportTypeIcon> types, int currentType) {
            this.types = types;
            this.selectedPosition = currentType;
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
            // Unlike the chooser's adapter, ids here equal positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditSportTypeHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(EditSportTypeActivity.this, R.layout.item_edit_sport_type, null);
                holder = new EditSportTypeHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.item_edit_sport_type_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_edit_sport_type_cb);
                convertView.setTag(holder);
            } else {
                holder = (EditSportTypeHolder) convertView.getTag();
            }
            SportTypeIcon type = this.types.get(position);
            holder.iconView.setImageResource(type.getIconLarge());
            // Stores the row position as the check box's view id, so the box identifies its row.
            holder.checkBox.setId(position);
            // The listener is attached before setChecked, so the setChecked calls below notify it
            // whenever they change a recycled box's state.
            holder.checkBox.setOnCheckedChangeListener(new EditSportTypeCheckedListener(this));
            if (position == checkedPosition) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Applied after checkedPosition, so both rows can show checked; for example,
            // checkedPosition 2 and selectedPosition 5 leave boxes 2 and 5 checked.
            if (position == selectedPosition) {
                holder.checkBox.setChecked(true);
            }
            return convertView;
        }

    }

    /**
     * Per-cell cache of the icon and check box, kept as the convert view's tag.
     */
    static class EditSportTypeHolder {
        private ImageView iconView;
        CheckBox checkBox;

        private EditSportTypeHolder() {}
    }
}
