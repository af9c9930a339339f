/*
 * Adapter base that inflates the same card layout for every row and leaves the binding to
 * subclasses. Each holder looks up its child views once, when it is created. Its bind call
 * forwards its position to the enclosing adapter's bindViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.jalbeno.view.CircleProgressBar;

public abstract class BaseCardAdapter extends ItemAdapter {

    /**
     * The layout argument is the view type, which here equals the row position. It goes unused
     * because every row inflates the same layout.
     */
    @Override
    public ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        Context context = JalveLinApplication.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.br, parent, false);
        return new CardViewHolder(view) {
            @Override
            public final void bind(int position) {
                bindViewHolder(this, position);
            }
        };
    }

    /**
     * Returning the position gives each row a distinct view type. A recycled holder is therefore
     * only reused at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    protected abstract void bindViewHolder(CardViewHolder holder, int position);

    /**
     * Declared as an inner class so bind can reach the enclosing adapter's bindViewHolder. A field
     * stays null when the inflated layout lacks the matching id.
     */
    public abstract class CardViewHolder extends ItemViewHolder {
        public View divider;
        public TextView title;
        public ImageView cover;
        public ImageView badge;
        public ImageView playIcon;
        public ViewGroup container;
        public ImageView checkIcon;
        public TextView duration;
        public CircleProgressBar progressBar;
        public ViewGroup overlay;
        public TextView subtitle;

        public CardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.n9);
            title = itemView.findViewById(R.id.m3);
            subtitle = itemView.findViewById(R.id.lg);
            cover = itemView.findViewById(R.id.e5);
            badge = itemView.findViewById(R.id.fb);
            overlay = itemView.findViewById(R.id.mp);
            playIcon = itemView.findViewById(R.id.en);
            checkIcon = itemView.findViewById(R.id.eo);
            progressBar = itemView.findViewById(R.id.h2);
            duration = itemView.findViewById(R.id.kw);
            divider = itemView.findViewById(R.id.fu);
        }
    }
}
