/*
 * A white dialog built in code, with a header text above a list of strings. The header stays
 * hidden until non-empty text is set. setItems reads the checkable flag to choose the row layout
 * and the choice mode, so setCheckable must be called before setItems to have any effect. A tap on
 * a row passes its index to the listener and leaves the dialog open.
 */
package com.obrinor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A dialog listing texts, with an optional header. Tapping a row reports its index to the
 * ItemClickListener; closing the dialog is up to the listener. When checkable, the tapped row
 * shows as checked.
 */
public class ListDialog extends Dialog {

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    private final TextView headerView;
    private final ListView listView;
    private boolean checkable = false;

    public ListDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, so on a display with density 2 this is 32 px of header padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerView.setVisibility(View.GONE);
        layout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // With a transparent window background, only the white layout is drawn behind the header
        // and list.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    public void setHeader(String header) {
        headerView.setText(header);
        // Null or empty text hides the header, so it takes no space above the list.
        headerView.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title feature is off, so the standard title is shown through the custom
        // header instead.
        setHeader(title == null ? null : title.toString());
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setItems(String[] items, ItemClickListener listener) {
        setItems(Arrays.asList(items), listener);
    }

    public void setItems(List<String> items, final ItemClickListener listener) {
        int rowLayout = checkable ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        // Single choice mode keeps at most one row checked. In CHOICE_MODE_NONE, setItemChecked
        // has no visible effect.
        listView.setChoiceMode(checkable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), rowLayout, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is checked before the listener runs, so the check is already set when
                // the listener sees the tap.
                if (checkable) {
                    listView.setItemChecked(position, true);
                }
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }
}
