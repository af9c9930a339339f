package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends hg {
  List<String> titles;
  public List<? extends gy> items;

  public ItemListAdapter(hc fm, List<? extends gy> items) {
    super(fm);
    this.items = items;
  }

  public ItemListAdapter(hc fm, List<? extends gy> items,
      ArrayList<String> titles) {
    super(fm);
    this.items = items;
    this.titles = titles;
  }

  @Override
  public final int b() {
    if (items == null) {
      return 0;
    } else {
      return items.size();
    }
  }

  @Override
  public final gy a(int position) {
    return items.get(position);
  }

  @Override
  public final CharSequence b(int position) {
    if (titles == null || titles.size() == 0) {
      return null;
    } else {
      return this.titles.get(position);
    }
  }
}
