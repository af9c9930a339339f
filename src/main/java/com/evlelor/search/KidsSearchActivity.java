/*
 * Search entry screen: a toolbar with a text field, back and search buttons, over grids of past
 * searches and hot keywords. Every way to search (the search button, the keyboard action, tapping
 * a history or hot tag) ends in startSearch, which opens SearchResultActivity with the keyword,
 * records it in SearchHistory and redraws the history grid. Hot keywords are read from the
 * "hot_search" preferences in comparator order, with a fixed list of twelve used when none are
 * stored.
 */
package com.evlelor.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.kids.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ApiService;
import unnamed.PrefsUtils;
import unnamed.SearchHistory;
import unnamed.SearchHistory$3;
import unnamed.SearchTagAdapter;
import unnamed.ToolbarHelper;

public class KidsSearchActivity extends AppCompatActivity
        implements View.OnClickListener
{
    /**
     * A null or empty history hides section h6; otherwise the grid is filled and each tag searches
     * for its own text.
     */
    private void loadHistory()
    {
        ArrayList<String> history = SearchHistory.getHistory();
        if ((history == null) || (history.isEmpty()))
        {
            findViewById(R.id.h6).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.h6).setVisibility(View.VISIBLE);
        GridView historyGridView = (GridView)findViewById(R.id.cd);
        historyGridView.setAdapter(new SearchTagAdapter(history, false));
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String keyword = ((TextView)view.findViewById(R.id.g8)).getText().toString();
                KidsSearchActivity.this.startSearch(keyword);
            }
        });
    }

    private void startSearch(String keyword)
    {
        // The keyword is sent both as the results title and as the search term.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("title", keyword);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        // History is recorded after launching results and the grid reloaded, so it is current when
        // the user returns.
        SearchHistory.addHistory(keyword);
        loadHistory();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.cs)
        {
            onBackPressed();
            return;
        }
        // Only the back view cs and the search view go are handled.
        if (id != R.id.go)
            return;
        ToolbarHelper toolbarHelper = e().a();
        if (toolbarHelper != null)
        {
            CharSequence text = ((TextView)toolbarHelper.getCustomView().findViewById(R.id.gp)).getText();
            // Empty or whitespace-only text is ignored; other text is passed untrimmed, e.g. " cat
            // " searches for " cat ".
            if ((!TextUtils.isEmpty(text)) && (!TextUtils.isEmpty(text.toString().trim())))
                startSearch(text.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.parseColor("#f6d867"));
        // The toolbar's custom view is set up before setContentView; when no toolbar helper is
        // returned the back, search and keyboard listeners are never installed.
        final ToolbarHelper toolbarHelper = e().a();
        if (toolbarHelper != null)
        {
            toolbarHelper.enableCustomView();
            toolbarHelper.setCustomView(R.layout.b3);
            toolbarHelper.getCustomView().findViewById(R.id.cs).setOnClickListener(this);
            toolbarHelper.getCustomView().findViewById(R.id.go).setOnClickListener(this);
            ((EditText)toolbarHelper.getCustomView().findViewById(R.id.gp)).setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
                {
                    // Handles the keyboard search action (3) and the unspecified action (0), which
                    // hardware Enter reports on key down and key up; only the down searches.
                    // Returning true consumes the event even when the text is blank.
                    if ((actionId != 3) && (actionId != 0))
                        return false;
                    CharSequence text = ((TextView)toolbarHelper.getCustomView().findViewById(R.id.gp)).getText();
                    if ((!TextUtils.isEmpty(text)) && (!TextUtils.isEmpty(text.toString().trim()))
                            && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
                        KidsSearchActivity.this.startSearch(text.toString());
                    return true;
                }
            });
        }
        setContentView(R.layout.ar);
        loadHistory();
        ApiService.loadHotSearch();
        // Read right after the hot-search request; entries are sorted by key with the
        // SearchHistory$3 comparator and only the values are kept, in that order.
        Map<String, String> hotSearch = PrefsUtils.getAll("hot_search");
        ArrayList keywords;
        if ((hotSearch != null) && (!hotSearch.isEmpty()))
        {
            TreeMap sortedHotSearch = new TreeMap(new SearchHistory$3());
            sortedHotSearch.putAll(hotSearch);
            keywords = new ArrayList();
            Iterator iterator = sortedHotSearch.entrySet().iterator();
            while (iterator.hasNext())
                keywords.add(((Map.Entry)iterator.next()).getValue());
        }
        else
        {
            keywords = null;
        }
        // No stored entries falls back to a fixed list of twelve keywords.
        if ((keywords == null) || (keywords.size() == 0))
        {
            keywords = new ArrayList();
            keywords.add("汤姆走丢了");
            keywords.add("汤姆最好的朋友");
            keywords.add("小苹果");
            keywords.add("小猪猪");
            keywords.add("大王叫我来巡山");
            keywords.add("数鸭子");
            keywords.add("拔萝卜");
            keywords.add("泥坑");
            keywords.add("小毛驴");
            keywords.add("萌萌哒");
            keywords.add("爱我你就抱抱我");
            keywords.add("捉泥鳅");
        }
        GridView hotGridView = (GridView)findViewById(R.id.cc);
        hotGridView.setAdapter(new SearchTagAdapter(keywords, true));
        // Hot tags search for their own text, like history tags.
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String keyword = ((TextView)view.findViewById(R.id.g8)).getText().toString();
                KidsSearchActivity.this.startSearch(keyword);
            }
        });
    }
}
