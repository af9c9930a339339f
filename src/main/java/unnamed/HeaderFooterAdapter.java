/*
 * Extends the section adapter with a full-screen state item, a leading header offset and an
 * optional trailing footer. While showStateView is true, the list holds exactly one item, and its
 * icon follows the state field. Otherwise each position maps to the footer, to a subclass special
 * item, or, shifted back by one, to a section row of the parent. Subclasses supply content
 * holders, special view types and special binding, and any ClickableViewHolder they return
 * receives the shared listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;

public abstract class HeaderFooterAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends
        SectionAdapter<H, VH, F> {
    public OnItemClickListener listener;
    /**
     * Selects the state icon: 0 to 3 each pick a drawable, and any other value leaves the icon as
     * inflated.
     */
    public int state = 0;
    /**
     * Rows placed before the section content; they are added to the count here and subtracted
     * again by SpanSizeLookup.
     */
    protected int headerCount = 0;
    public boolean hideFooter = false;

    public interface OnItemClickListener {
        void onSpecialClick(View view);

        void onItemClick(View view, int i);
    }

    public final class HeaderViewHolder extends ClickableViewHolder {
        public ImageView statusIcon;

        public HeaderViewHolder(View view) {
            super(view);
            statusIcon = view.findViewById(R.id.ep);
        }
    }

    final class FooterViewHolder extends ClickableViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    // when true the list shows a single full-screen state item instead of its content
    public boolean showStateView() {
        return true;
    }

    @Override
    public final int getItemCount() {
        // With the state item shown, the count is 1 whatever the content holds.
        if (showStateView()) {
            return 1 + 0;
        }
        final int count = super.getItemCount();
        // Empty content gives an empty list, with no header rows and no footer.
        if (count == 0) {
            return 0;
        }
        // Example: headerCount 1, five section rows and a visible footer give 1 + 5 + 1 = 7.
        return headerCount + 0 + count + (hideFooter ? 0 : 1);
    }

    protected abstract RecyclerView.ViewHolder createContentHolder(ViewGroup viewGroup, int i);

    protected abstract boolean bindSpecialItem(RecyclerView.ViewHolder viewHolder, int i);

    public final boolean isFooter(int i) {
        return !hideFooter && i == getItemCount() - 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // -11: state view, -12: footer
        if (i == -11) {
            // The view is inflated without a parent, so its layout parameters are set explicitly
            // to fill the list.
            final View stateView = LayoutInflater.from(JalveLinApplication.getInstance()).inflate(R.layout.ak, null);
            stateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new HeaderViewHolder(stateView);
        }
        if (i == -12) {
            final View footerView = LayoutInflater.from(JalveLinApplication.getInstance()).inflate(R.layout.al, null);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footerView);
        }
        RecyclerView.ViewHolder createContentHolder = createContentHolder(viewGroup, i);
        // A holder that is not a ClickableViewHolder makes the cast throw; the exception is
        // caught, so that holder is returned without a listener.
        if (listener != null) {
            try {
                ((ClickableViewHolder) createContentHolder).listener = listener;
            } catch (Exception ignored) {
            }
        }
        return createContentHolder;
    }

    public abstract int getSpecialViewType(int i);

    @Override
    public final int getItemViewType(int i) {
        if (showStateView()) {
            return -11;
        }
        if (isFooter(i)) {
            return -12;
        }
        // A negative special type takes priority over the section types, and non-negative values
        // fall through.
        final int viewType = getSpecialViewType(i);
        if (viewType < 0) {
            return viewType;
        }
        // The parent's positions start one earlier, so position 1 here is section row 0.
        return super.getItemViewType(i - 1);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (showStateView()) {
            if (state == 0) {
                ((HeaderViewHolder) viewHolder).statusIcon.setImageResource(R.drawable.as);
            } else if (state == 2) {
                ((HeaderViewHolder) viewHolder).statusIcon.setImageResource(R.drawable.aq);
            } else if (state == 1) {
                ((HeaderViewHolder) viewHolder).statusIcon.setImageResource(R.drawable.ap);
            } else if (state == 3) {
                ((HeaderViewHolder) viewHolder).statusIcon.setImageResource(R.drawable.ar);
            }
        } else if (!bindSpecialItem(viewHolder, i) && !isFooter(i)) {
            // A true result from bindSpecialItem means the subclass has already bound the holder,
            // and the footer needs no binding.
            super.onBindViewHolder(viewHolder, i - 1);
        }
    }
}
