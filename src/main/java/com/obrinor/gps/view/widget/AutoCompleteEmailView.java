/*
 * Email input that suggests full addresses once an @ is typed. The text watcher sees the @ just
 * entered and builds one address per fixed domain suffix from the rest of the text. It loads those
 * addresses into the adapter and opens the dropdown. The adapter's filter copies the master list
 * under a shared lock and keeps each entry whose whole text, or any space-separated word in it,
 * starts with the typed text; it then swaps the result in as the displayed list. Deleting an @
 * closes the dropdown.
 */
package com.obrinor.gps.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteEmailView extends AutoCompleteTextView {
    /**
     * Domain suffixes are appended, in this order, to the text typed before the @, so each
     * keystroke that adds an @ yields one suggestion per entry.
     */
    private static final String[] EMAIL_SUFFIXES ={"@qq.com","@163.com","@126.com","@gmail.com", "@sina.com", "@hotmail.com", "@yahoo.cn", "@sohu.com", "@foxmail.com", "@139.com","@yeah.net","@vip.qq.com","@vip.sina.com"};
    public AutoCompleteEmailView(Context context) {
        super(context);
        initAdapter(context);
    }
    public AutoCompleteEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    /**
     * The watcher gets the same adapter instance that is set on the view, so the suggestions it
     * writes are the ones the dropdown shows and filters.
     */
    private void initAdapter(Context context){
        EmailSuggestAdapter adapter = new EmailSuggestAdapter(context);
        setAdapter(adapter);
        addTextChangedListener(new EmailTextWatcher(adapter));
    }

    class EmailSuggestAdapter extends BaseAdapter implements Filterable {
        private SuggestFilter filter;
        /**
         * These are the rows the dropdown displays; every filter publish replaces this list with a
         * new one, so a reference to the old list is not updated.
         */
        List<String> items;
        /**
         * This is the source list for filtering; the watcher's writes and the filter's copy both
         * hold lock, because Filter runs performFiltering on a worker thread.
         */
        final List<String> allItems = new ArrayList<>();
        private Context context;
        int paddingVertical;
        int paddingHorizontal;
        final Object lock = new Object();

        public EmailSuggestAdapter(Context context){
            this.context = context;
            items = new ArrayList<>();
            // Row padding of 16 dip horizontal and 8 dip vertical is converted to pixels once,
            // using the enclosing view's context.
            paddingHorizontal = AppHelper.dipToPx(getContext(), 16.0F);
            paddingVertical = AppHelper.dipToPx(getContext(), 8.0F);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            View v = convertView;
            // Styling is applied only when a new TextView is built; a recycled row keeps its
            // earlier color, size and padding and only gets new text.
            if(convertView == null){
                convertView = tv = new TextView(context);
                tv.setTextColor(getResources().getColor(R.color.text_grey));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_14));
                tv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                tv.setBackgroundResource(R.drawable.comm_bg);
            }else {
                tv = (TextView) v;
            }
            tv.setText(items.get(position));
            // The background is set again on every bind, so reused rows also get it.
            tv.setBackgroundResource(R.drawable.comm_bg);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // The filter is created lazily once and reused, so every filter call on this adapter
            // goes through the same SuggestFilter.
            if(filter == null){
                filter = new SuggestFilter();
            }
            return filter;
        }

        private class SuggestFilter extends Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint returns a copy of all suggestions unchanged.
                if(constraint == null || constraint.length() == 0 ){
                    List<String> list;
                    synchronized (lock) {
                        list = new ArrayList<String>(allItems);
                    }
                    results.values = list;
                    results.count = list.size();
                }else {
                    String prefixString = constraint.toString().toLowerCase();
                    final List<String> values;
                    synchronized (lock) {
                        // The copy is taken under lock, so the loop below walks a snapshot while
                        // the watcher may be rebuilding allItems.
                        values = new ArrayList<String>(allItems);
                    }
                    String value;
                    final int count = values.size();
                    final ArrayList<String> newValues = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        value = values.get(i);
                        String valueText = value.toString().toLowerCase();
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            // A suggestion that does not start with the prefix can still match if
                            // any space-separated word in it does; the break keeps it from being
                            // added twice.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread; the filtered list replaces items outright, and an
                // empty result invalidates the data set instead of reporting a change.
                items = (List<String>) results.values;
                if(results.count > 0){
                    notifyDataSetChanged();
                }else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Only beforeTextChanged and afterTextChanged do work; the snapshot taken before the edit lets
     * afterTextChanged tell an insertion from a deletion by comparing lengths.
     */
    class EmailTextWatcher implements TextWatcher{
        String previousText;
        final EmailSuggestAdapter adapter;
        EmailTextWatcher(EmailSuggestAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = new String(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The character just left of the cursor is taken as the one that was typed.
            int endIndex = getSelectionStart();
            if(previousText.length() < editable.length()){
                if (endIndex >= 1) {
                    if (TextUtils.equals("@", editable.toString().substring(endIndex - 1, endIndex))) {
                        String first = editable.toString();
                        int len = editable.length();
                        // The suggestion base is the whole text minus the @ just typed. For 'ab@'
                        // with the cursor at 3 this gives 'ab'. For 'ab@cd' with the @ typed at
                        // index 2 (cursor 3) it gives 'abcd', so each suggestion becomes 'abcd'
                        // plus a suffix.
                        String lastStr = first.substring(0, endIndex - 1) + first.substring(endIndex);
                        // items is cleared outside the lock; only allItems is guarded, because
                        // allItems is the only list the filter's worker reads.
                        adapter.items.clear();
                        synchronized (adapter.lock) {
                            adapter.allItems.clear();
                            if (len > 0) {
                                for (String s : EMAIL_SUFFIXES) {
                                    adapter.items.add(lastStr + s);
                                    adapter.allItems.add(lastStr + s);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Filters again, so a pass that started before the list was filled
                        // doesn't publish last.
                        adapter.getFilter().filter(editable);
                        showDropDown();
                    }
                }

            }else if(previousText.length() > editable.length()){
                // After a one-character backspace the cursor sits on the deleted position, so
                // previousText at endIndex is the removed character. For example, backspacing
                // 'ab@' leaves the cursor at 2, and previousText at 2 is the @, so the dropdown is
                // dismissed.
                if(TextUtils.equals("@", previousText.substring(endIndex, endIndex + 1))){
                    dismissDropDown();
                }
            }
        }
    }
}
