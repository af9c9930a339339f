/*
 * Adapts a list of strings to list rows, reusing convertView together with the ViewHolder stored
 * in its tag. With showRank, positions 0 to 3 show one icon and later rows show their 1-based rank
 * as text; without it, every row shows a different icon.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.GarriRioApplication;

import java.util.List;

public final class TextListAdapter extends BaseAdapter {
    /**
     * Held by reference, and getCount reads its size on each call, so it must be non-null.
     */
    private List<String> items;
    private boolean showRank;
    public TextListAdapter(List<String> items, boolean showRank) {
        this.items = items;
        this.showRank = showRank;
    }
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent, so the parent's layout params
            // are not applied.
            convertView = LayoutInflater.from(GarriRioApplication.getContext()).inflate(R.layout.bj, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.kt);
            holder.icon = convertView.findViewById(R.id.e5);
            holder.rankText = convertView.findViewById(R.id.lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position));
        // Every branch sets both the icon's and the rank text's visibility, because a recycled row
        // keeps whatever state its previous use left.
        if (showRank) {
            // From position 4 the text is the position plus one, e.g. position 4 shows "5.".
            if (position < 4) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.jx);
                holder.rankText.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText((position + 1) + ".");
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.jw);
            holder.rankText.setVisibility(View.GONE);
        }
        return convertView;
    }
    final class ViewHolder {
        TextView title;
        ImageView icon;
        TextView rankText;
    }
}
