/*
 * Search box combining a text field, a delete icon and a result list. Each edit toggles the icon
 * and the list and tells the SearchStateListener whether input started or was cleared. One second
 * later, the SearchListener is asked to search if the text has not changed in the meantime; the
 * keyboard search action searches at once. Results come from an adapter the caller sets once, and
 * picking one hides the keyboard and the list unless the caller replaces that item listener.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    Context context;

    EditText searchInput;
    ListView resultList;
    private SearchListener searchListener;
    private ImageView deleteButton;
    private SearchStateListener editTextListener;

    public void setSearchViewListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_et_input);
        deleteButton = (ImageView) findViewById(R.id.search_iv_delete);
        resultList = (ListView) findViewById(R.id.search_lv_results);

        // Default item handler; setOnResultItemClickListener replaces it, which removes the hiding
        // behaviour.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserShareHelper.hideKeyboard(searchInput);
                resultList.setVisibility(View.GONE);
            }
        });
        deleteButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());

        // A click on the field reaches onClick but matches no case there, so it has no effect.
        searchInput.setOnClickListener(this);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search key or plain Enter (UNSPECIFIED). A null event or a key-down
                // passes while a key-up is skipped, so one press searches once.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                        && (event == null || event.getAction() != KeyEvent.ACTION_UP)) {
                    String key = searchInput.getText().toString().trim();
                    // Blank input does nothing, but the action is consumed either way, since both
                    // paths return true.
                    if (!TextUtils.isEmpty(key)) {
                        notifySearch(key);
                        return true;
                    }
                }
                return true;
            }
        });
    }


    public void setOnResultItemClickListener(AdapterView.OnItemClickListener listener) {
        resultList.setOnItemClickListener(listener);
    }

    /**
     * Sends the field's current untrimmed text rather than the key argument.
     */
    final void notifySearch(String key) {
        if (searchListener != null) {
            searchListener.onSearch(searchInput.getText().toString());
        }
    }

    /**
     * Only hides the keyboard; the text stays.
     */
    public void clearInput() {
        UserShareHelper.hideKeyboard(searchInput);
    }

    public <T extends BaseAdapter> void setResultAdapter(T adapter) {
        // Only the first adapter is installed; later calls are ignored.
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(adapter);
        }
    }

    public void setEditTextListener(SearchStateListener listener) {
        this.editTextListener = listener;
    }

    class SearchTextWatcher implements TextWatcher {

        private SearchTextWatcher() {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Captures the text as of this edit for the delayed comparison.
            final String key = s.toString();
            if (!TextUtils.isEmpty(key)) {
                deleteButton.setVisibility(View.VISIBLE);
                resultList.setVisibility(VISIBLE);
                if (editTextListener != null) {
                    editTextListener.onSearchStart();
                }
            } else {
                deleteButton.setVisibility(View.GONE);
                resultList.setVisibility(GONE);
                if (editTextListener != null) {
                    editTextListener.onSearchClear();
                }
            }
            //延迟1秒发送搜索请求
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Searches only if the text at run time still equals the captured key, so a
                    // burst of typing searches once, one second after the last edit. Clearing the
                    // field also ends in a search for an empty string.
                    if (s.toString().equals(key)) {
                        notifySearch(key);
                    }
                }
            }, 1000);
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_delete:
                // Clearing goes through the text watcher, which also hides the list and reports
                // onSearchClear.
                searchInput.setText("");
                deleteButton.setVisibility(View.GONE);
                break;
        }
    }

    public interface SearchListener {
        void onSearch(String key);
    }

    public interface SearchStateListener {
        void onSearchStart();

        void onSearchClear();
    }
}
