/*
 * Pager adapter that serves a fixed list of fragments by position, with optional tab titles kept
 * in a parallel list. A null fragment list counts as zero pages, and a null or empty title list
 * makes every title null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends FragmentPagerAdapter {
  List<String> titles;
  public List<? extends Fragment> items;

  public ItemListAdapter(FragmentManager fm, List<? extends Fragment> items) {
    super(fm);
    this.items = items;
  }

  public ItemListAdapter(FragmentManager fm, List<? extends Fragment> items,
      ArrayList<String> titles) {
    super(fm);
    this.items = items;
    this.titles = titles;
  }

  @Override
  public final int getCount() {
    if (items == null) {
      return 0;
    } else {
      return items.size();
    }
  }

  @Override
  public final Fragment getItem(int position) {
    return items.get(position);
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    if (titles == null || titles.size() == 0) {
      return null;
    } else {
      // Titles are matched to pages by index, so a non-empty title list shorter than items throws
      // for the later positions.
      return this.titles.get(position);
    }
  }
}
