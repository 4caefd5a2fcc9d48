/*
 * Binds a list of WealInfo items to rows of an AdapterView. getView inflates weal_info_item only
 * for rows without a recycled view and caches the child views in a ViewHolder stored as the view's
 * tag. It then fills in the background image, title, one of three status labels, remaining time,
 * participator count and a trailing blank space. The list is held by reference and read by
 * getCount, getItem and getView; setData replaces it and asks the view to rebind.
 */
package com.obrinor.gps.view.weal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.WealModel.WealInfo;

import java.util.List;

/**
 * The lint check on inflate is suppressed because rows are inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class WealInfoAdapter extends BaseAdapter {

    private List<WealInfo> weals;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One formatter serves every row for the remaining-time text.
     */
    private DurationFormatter timeFormatter;

    public WealInfoAdapter(Context context, List<WealInfo> weals, Display display) {
        super();
        this.context = context;
        this.weals = weals;
        inflater = LayoutInflater.from(context);
        timeFormatter = new DurationFormatter();
    }

    public void setData(List<WealInfo> weals) {
        this.weals = weals;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return weals.size();
    }

    @Override
    public Object getItem(int position) {

        return weals.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not follow an item after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weal_info_item, null);
            holder = new ViewHolder();
            holder.background = (ImageView) convertView.findViewById(R.id.weal_bg);
            holder.notStartView = (TextView) convertView.findViewById(R.id.weal_status_not_start);
            holder.ongoingView = (TextView) convertView.findViewById(R.id.weal_status_ongoing);
            holder.endedView = (TextView) convertView.findViewById(R.id.weal_status_ended);
            holder.titleView = (TextView) convertView.findViewById(R.id.weal_title);
            holder.remainingTimeView = (TextView) convertView.findViewById(R.id.weal_remaining_time);
            holder.participatorCountView = (TextView) convertView.findViewById(R.id.weal_participator_count);
            holder.blankView = convertView.findViewById(R.id.blank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WealInfo weal = weals.get(position);

        // The literal text "null" counts as no picture, just like an empty value.
        if (!TextUtils.isEmpty(weal.getPicture()) && !weal.getPicture().equals("null")) {
            String picUrl = ImageUrls.resolveImageUrl(weal.getPicture());
            ImageLoader.getInstance().display(context, holder.background, picUrl);
        } else {
            // Resource 0 clears the image, so a reused row does not keep the previous item's
            // picture.
            holder.background.setImageResource(0);
        }
        holder.titleView.setText(TextUtils.isEmpty(weal.getName()) ? "" : weal.getName());
        // Status is checked in order: a start time after the current time means not started,
        // otherwise a positive remaining time means ongoing, otherwise ended. For example, start
        // 1000 and current 900 give 100, so the row shows not started. Each branch sets all four
        // views, since a reused row may carry another status.
        if (weal.getStartTime() - weal.getCurrentTime() > 0) {
            holder.notStartView.setVisibility(View.VISIBLE);
            holder.ongoingView.setVisibility(View.GONE);
            holder.endedView.setVisibility(View.GONE);
            holder.remainingTimeView.setVisibility(View.GONE);
        } else if (weal.getRemainTime() > 0) {
            holder.notStartView.setVisibility(View.GONE);
            holder.ongoingView.setVisibility(View.VISIBLE);
            holder.endedView.setVisibility(View.GONE);
            holder.remainingTimeView.setText(timeFormatter.describeRemaining(weal.getRemainTime()));
            holder.remainingTimeView.setVisibility(View.VISIBLE);
        } else {
            holder.notStartView.setVisibility(View.GONE);
            holder.ongoingView.setVisibility(View.GONE);
            holder.endedView.setVisibility(View.VISIBLE);
            holder.remainingTimeView.setVisibility(View.GONE);
        }

        // Only a sign-up value of exactly 1 shows the count, filled into the
        // weal_participator_count format.
        if (weal.getIsSignUp() == 1) {
            holder.participatorCountView.setText(String.format(context.getString(R.string.weal_participator_count), weal.getParticipatorCount()));
            holder.participatorCountView.setVisibility(View.VISIBLE);
        } else {
            holder.participatorCountView.setVisibility(View.GONE);
        }

        // The blank space shows only under the last row; with 5 items that is position 4.
        if (position == getCount() - 1) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView background;
        private TextView notStartView;
        private TextView ongoingView;
        private TextView endedView;
        private TextView titleView;
        private TextView remainingTimeView;
        private TextView participatorCountView;
        private View blankView;
    }
}
