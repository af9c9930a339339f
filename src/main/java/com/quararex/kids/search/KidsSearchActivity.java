/*
 * Search screen where every path ends in startSearch: typing and pressing search, tapping the
 * search button, or tapping a history or hot-keyword cell. startSearch opens SearchResultActivity
 * with the text as both title and keyword, records it as a recent search and rebuilds the history
 * grid. Hot keywords come from the "hot_search" preference map ordered by key. A fixed built-in
 * list is used when that map yields nothing. The history panel is visible only while ProfileStore
 * returns at least one recent search.
 */
package com.quararex.kids.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalbeno.activity.DiActionBarActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import unnamed.CacheFileUtils;
import unnamed.PreferencesUtils;
import unnamed.TextListAdapter;
import unnamed.ProfileStore;
import unnamed.KeyDescComparator;

/**
 * 搜索页面。
 *
 */
public class KidsSearchActivity extends DiActionBarActivity implements View.OnClickListener {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showTitleBar = false;
    setContentView(R.layout.ay);
    int color = getResources().getColor(R.color.a);
    // The toolbar can be null here, so its colour is set only when it exists.
    if (null != toolbar) {
      toolbar.setBackgroundColor(color);
    }

    findViewById(R.id.i5).setOnClickListener(this);
    findViewById(R.id.lt).setOnClickListener(this);

    ((android.widget.EditText)findViewById(R.id.lu)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter on a hardware keyboard arrives as IME_NULL, on key down and again on key up; only
        // the down searches. The action is consumed even for blank text, so blank input does nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
          CharSequence text = ((android.widget.EditText)findViewById(R.id.lu)).getText();
          if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())
              && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            startSearch(text.toString());
          }
          return true;
        }
        return false;
      }
    });

    loadHistory();
    CacheFileUtils.getHotKeywords();

    final Map<String, String> hotSearchs = PreferencesUtils.getAllStrings("hot_search");
    ArrayList<String> titles = null;

    if (hotSearchs != null && !hotSearchs.isEmpty()) {
      // Entries are ordered by key with the ProfileStore$3 comparator, and titles follow that order
      // rather than the stored order.
      SortedMap<String, String> sorted = new TreeMap<String, String>(new KeyDescComparator());

      sorted.putAll(hotSearchs);
      titles = new ArrayList<String>();

      // Keys only decide the order; the values become the visible titles.
      for (Map.Entry<String, String> href : sorted.entrySet()) {
        titles.add(href.getValue());
      }
    }
    // The fallback covers a missing map, an empty map, or one whose sorting produced no titles.
    if (titles == null || titles.size() == 0) {
      titles = new ArrayList<String>();
      titles.add("汤姆走丢了");
      titles.add("汤姆最好的朋友");
      titles.add("小苹果");
      titles.add("小猪猪");
      titles.add("大王叫我来巡山");
      titles.add("数鸭子");
      titles.add("拔萝卜");
      titles.add("泥坑");
      titles.add("小毛驴");
      titles.add("萌萌哒");
      titles.add("爱我你就抱抱我");
      titles.add("捉泥鳅");
    }

    final GridView hotSearchList = findViewById(R.id.dl);
    TextListAdapter hotListAdapter = new TextListAdapter(titles, true);
    hotSearchList.setAdapter(hotListAdapter);
    hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cell's displayed text is searched, not a title looked up by position, so what the
        // user sees is exactly what is searched.
        TextView search = view.findViewById(R.id.kt);
        startSearch(search.getText().toString());
      }
    });
  }

  /**
   * Creates a fresh adapter and listener on every call. It runs from onCreate and after each
   * search, so the grid always reflects ProfileStore's current list.
   */
  private void loadHistory() {
    ArrayList<String> items = ProfileStore.getRecentSearches();
    if (items != null && !items.isEmpty()) {
      findViewById(R.id.n1).setVisibility(View.VISIBLE);
      final GridView history = findViewById(R.id.dm);
      TextListAdapter adapter = new TextListAdapter(items, false);
      history.setAdapter(adapter);
      history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          TextView search = view.findViewById(R.id.kt);
          startSearch(search.getText().toString());
        }
      });
    } else {
      // With no recent searches the whole history panel is hidden rather than left as an empty
      // grid.
      findViewById(R.id.n1).setVisibility(View.GONE);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.i5 :
        onBackPressed();
        break;
      case R.id.lt :
        CharSequence text = ((android.widget.EditText)findViewById(R.id.lu)).getText();
        // Uses the same blank check as the editor action, so text made only of spaces starts no
        // search.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
          startSearch(text.toString());
        }
        break;

    }
  }

  /**
   * The text is passed untrimmed, so " abc " is searched and stored with its spaces.
   */
  private void startSearch(String searchText) {
    Intent intent = new Intent(this, SearchResultActivity.class);
    intent.putExtra("title", searchText);
    intent.putExtra("keyword", searchText);
    startActivity(intent);
    // Recording and reloading happen after the result screen is launched, so the new keyword is
    // already listed when the user comes back.
    ProfileStore.addRecentSearch(searchText);
    loadHistory();
  }

}
