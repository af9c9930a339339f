/*
 * Reserves a gap below each row and paints a line in it, using the divider drawable when one is
 * set and the paint's set color otherwise.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row; under the last row too when showLast is set.
 */
public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    private final Paint paint = new Paint();
    private final int height;
    private final boolean showLast;

    public ListDividerDecoration(Context context, boolean showLast) {
        this.showLast = showLast;
        // The density is truncated to whole pixels with a floor of 1: a density of 2.75 gives 2,
        // and 0.75 gives 1.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is compared with the state's item count, so the last adapter row gets no
        // gap unless showLast is set.
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last && !showLast ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws under every attached child, height pixels tall from the child's bottom, spanning
        // the width between the parent's left and right padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (divider != null) {
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height);
                divider.draw(c);
                continue;
            }
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
