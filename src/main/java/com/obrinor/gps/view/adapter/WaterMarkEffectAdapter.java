/*
 * Backs a picker of watermark effects: each row shows a name, a thumbnail and a selected mark. The
 * adapter owns its effect list, which insertEffects, removeEffects and setEffects change in place
 * without redrawing, while setSelectedIds redraws. getView recycles rows and also stores each
 * effect's id, type, position type, image path and download type on the row view under keyed tags,
 * so whoever holds the row view can read them.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.WaterMarkEffectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印效果适配器
 */
public class WaterMarkEffectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WaterMarkEffectMode> effects = new ArrayList<WaterMarkEffectMode>();
    private Context context;

    /**
     * Two ids can be marked at once; both start at 0, so an effect whose id is 0 shows as selected
     * until setSelectedIds is called.
     */
    private int selectedId = 0;
    private int secondSelectedId = 0;

    public WaterMarkEffectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position) {
        return getEffect(position);
    }

    public WaterMarkEffectMode getEffect(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inserts at the given index, which must lie between 0 and the current size; the view is not
     * notified here.
     */
    public void insertEffects(List<WaterMarkEffectMode> effectList, int position) {
        effects.addAll(position, effectList);
    }

    public void removeEffects(List<WaterMarkEffectMode> effectList) {
        // Removes by equals, one matching entry for each item passed; items not in the list are
        // skipped.
        for (WaterMarkEffectMode effect : effectList) {
            effects.remove(effect);
        }
    }

    /**
     * The adapter's own list is emptied and refilled from the passed list; the passed list is
     * copied, not held by reference.
     */
    public void setEffects(List<WaterMarkEffectMode> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterMarkViewHolder holder;

        if (convertView != null) {
            // The holder uses the untagged slot, so it does not clash with the keyed tags set
            // below.
            holder = (WaterMarkViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.water_mark_effect_item, null);
            holder = new WaterMarkViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.water_mark_effect_text);
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.water_mark_effect_thumbnail);
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.water_mark_effect_select);
            convertView.setTag(holder);
        }

        WaterMarkEffectMode effect = getEffect(position);
        holder.nameText.setText(effect.getEffectText());
        int id = effect.getId();
        int type = effect.getEffectType();
        // The keyed tags are rewritten on every bind, so a recycled row always carries the data of
        // the effect it now shows.
        convertView.setTag(R.id.water_mark_effect_id, id);
        convertView.setTag(R.id.water_mark_effect_type, type);
        convertView.setTag(R.id.water_mark_position_type, effect.getPositionType());
        convertView.setTag(R.id.water_mark_image_path, effect.getEffectNormalPath());
        convertView.setTag(R.id.water_mark_download_type, effect.getDownLoadType());
        // 缩略图来源：资源 id 或 文件路径
        if ((type & 0x10000000) == 0x10000000) {
            // The resource bit is tested first, so a type with both bits set takes the resource
            // thumbnail.
            holder.thumbnailImage.setImageResource(effect.getEffectThumbnailResId());
        } else if ((type & 0x20000000) == 0x20000000) {
            // Decodes the file at each bind; a missing or unreadable file yields null, which
            // leaves the image view empty.
            Bitmap bmp = BitmapFactory.decodeFile(effect.getEffectThumbnailPath());
            holder.thumbnailImage.setImageBitmap(bmp);
        }
        // A row is marked when its id matches either selected id, e.g. ids 5 and 0 mark effect 5
        // and any effect with id 0.
        if (id != selectedId && id != secondSelectedId) {
            holder.selectedImage.setVisibility(View.INVISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.VISIBLE);
        }
        return convertView;


    }

    /**
     * 设置选中的id
     *
     * @param id
     */
    public void setSelectedIds(int id, int secondId) {
        // Passing the same id twice marks a single effect.
        selectedId = id;
        secondSelectedId = secondId;
        this.notifyDataSetChanged();
    }

    class WaterMarkViewHolder {
        private ImageView thumbnailImage;
        private TextView nameText;
        private ImageView selectedImage;
    }

}
