/*
 * Base for list pages. The subclass supplies the adapter once in onCreate, and each time the view
 * is built that adapter is set on a three-column grid whose span sizes come from SpanSizeLookup,
 * inside a SwipeRefreshLayout that calls onRefresh. onRefresh does nothing here; hideRefreshing
 * stops the spinner, and viewDestroyed tells later callbacks whether the view is gone.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.kids.R;

/**
 * A pull-to-refresh page over a sectioned HeaderFooterAdapter laid out three to a row.
 */
public abstract class BaseAudioFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener {
    public HeaderFooterAdapter itemAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean viewDestroyed;

    public abstract HeaderFooterAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the adapter and its data outlive a
        // view rebuild.
        itemAdapter = createAdapter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.aj, null);
        // Reset on every rebuild; onDestroyView sets it back to true.
        viewDestroyed = false;
        swipeRefreshLayout = view.findViewById(R.id.jq);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.hw);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(itemAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
        return view;
    }

    @Override
    public void onRefresh() {
    }

    public final void hideRefreshing() {
        // This is null until createView first runs.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }
}
