/*
 * Tells a GridLayoutManager how many columns each position spans: headers and footers get a full
 * row, and section items get one cell each.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

public final class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager gridLayoutManager = null;

    public SpanSizeLookup(SectionAdapter<?, ?, ?> sectionAdapter, GridLayoutManager gridLayoutManager) {
        adapter = sectionAdapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    // headers and footers span the whole row, items take one cell
    @Override
    public final int getSpanSize(int i) {
        if (adapter instanceof HeaderFooterAdapter) {
            final HeaderFooterAdapter<?, ?, ?> headerFooterAdapter = (HeaderFooterAdapter<?, ?, ?>) adapter;
            // For a HeaderFooterAdapter, position 0 and the footer span all columns, and other
            // positions are shifted back by headerCount before the section lookup. Example: with
            // three columns and headerCount 1, position 2 checks section row 1.
            if (i == 0) {
                return gridLayoutManager.getSpanCount();
            }
            if (headerFooterAdapter.isFooter(i)) {
                return gridLayoutManager.getSpanCount();
            }
            i -= headerFooterAdapter.headerCount;
        }
        if (!adapter.isHeaderItem(i) && !adapter.isFooterItem(i)) {
            return 1;
        }
        return gridLayoutManager.getSpanCount();
    }
}
