/*
 * Lets the user browse and search events. On start, loadHistory fetches the first page of 20
 * events into a pull-to-refresh list. Searching goes through a SearchView that has its own
 * ResultAdapter over searchResults, while the page list uses a second ResultAdapter over
 * historyResults. The activity acts as the SearchView's state listener: it hides the history list
 * when a search starts and shows it again when the search is cleared. searchByName and loadHistory
 * call the same endpoint; the search adds a name filter and a single large page.
 */
package com.obrinor.gps.view.event;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.widget.SearchView;
import com.obrinor.gps.R;
import com.obrinor.gps.common.GlobalData;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.SearchEventResult;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventListActivity extends BaseActivity implements SearchView.SearchStateListener {

    private SearchView searchView;
    private TextView titleView;
    PullToRefreshListView resultList;
    ListView listView;
    List<SearchEventResult.MessageEntity.MatchsEntity> searchResults;
    List<SearchEventResult.MessageEntity.MatchsEntity> historyResults;
    ResultAdapter resultAdapter;
    ResultAdapter historyAdapter;
    private int historyOffset;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setFeatureInt must
        // come after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_search_event_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.event_label);
        titleView.setOnClickListener(new SearchBackClickListener(this));

        searchView = (SearchView) findViewById(R.id.search_event_search_view);
        resultList = (PullToRefreshListView) findViewById(R.id.search_event_search_view_events);
        listView = resultList.getRefreshableView();
        searchView.setSearchViewListener(new SearchQueryListener(this));
        // Registers this activity so onSearchStart and onSearchClear can toggle the history list.
        searchView.setEditTextListener(this);
        searchResults = new ArrayList<>();
        // One adapter class, two instances: results go to the SearchView, and history pages go to
        // the list below.
        resultAdapter = new ResultAdapter(searchResults);
        historyResults = new ArrayList<>();
        historyAdapter = new ResultAdapter(historyResults);
        searchView.setResultAdapter(resultAdapter);
        searchView.setOnResultItemClickListener(new SearchResultClickListener(this));
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new HeaderAwareSearchItemClickListener(this));
        resultList.setOnRefreshListener(new SearchEventRefreshListener(this));
        // The first page loads as soon as the screen is created; historyResults is still empty, so
        // start is 0.
        loadHistory();
    }

    @Override
    public void onSearchStart() {
        // Hides the history list while a search is active. onSearchClear shows it again and
        // empties the input.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchClear() {
        listView.setVisibility(View.VISIBLE);
        searchView.clearInput();
    }

    /**
     * Shows only each event's name. It is shared by the search results and the history list.
     */
    final class ResultAdapter extends BaseAdapter {
        private List<SearchEventResult.MessageEntity.MatchsEntity> results;

        public ResultAdapter(List<SearchEventResult.MessageEntity.MatchsEntity> results) {
            this.results = results;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(SearchEventListActivity.this, R.layout.search_result_item, null);
                ResultViewHolder holder = new ResultViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.search_relult_item_name);
                convertView.setTag(holder);
            }
            ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
            SearchEventResult.MessageEntity.MatchsEntity item = results.get(position);
            holder.nameText.setText(item.getName());
            return convertView;
        }
    }

    final void loadHistory() {
        // Uses the number of events already loaded as the start offset; with 20 loaded, the next
        // request asks for start 20 and size 20.
        historyOffset = historyResults.size();
        GlobalData holder = GlobalHolder.get();
        String url = "https://runapp.example/commInterface/v1/marathon/history";
        Bundle params = new Bundle();
        TextResponse response = new TextResponse();
        JSONObject object = new JSONObject();
        try {
            object.put("start", historyOffset);
            object.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike searchByName, this uses the ResponseHandler constructor without the boolean
        // argument.
        holder.request(url, params, new ResponseHandler(this, response, new SearchEventRefreshCallback(this)),
                object.toString(), false, userInfo.getString("authCode", ""));
    }

    /**
     * Returns early when the name equals the last search, so repeating a search sends nothing.
     * keyword is updated before the request is sent, even if that request fails. The name must not
     * be null, because equals is called on it.
     */
    void searchByName(String name) {
        if (name.equals(keyword)) {
            return;
        }
        keyword = name;
        GlobalData holder = GlobalHolder.get();
        String url = "https://runapp.example/commInterface/v1/marathon/history";
        Bundle params = new Bundle();
        TextResponse response = new TextResponse();
        JSONObject object = new JSONObject();
        try {
            object.put("start", 0);
            // A single request for up to 1000 matches, starting at 0, so search results are not
            // paged.
            object.put("size", 1000);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.request(url, params, new ResponseHandler(this, response, new SearchEventCallback(this), false),
                object.toString(), false, userInfo.getString("authCode", ""));
    }


    private final class ResultViewHolder {
        private TextView nameText;
    }
}
