/*
 * Base fragment that inflates a shared tab layout and wires its TabLayout to its ViewPager.
 * onViewCreated first lets the subclass fill its stub, then hands it the pager, then links the
 * tabs and forwards page selections to the overridable onPageSelected.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.quararex.kids.R;

/**
 * Tabs (R.id.gt) over a ViewPager (R.id.nm), with a stub below for the subclass.
 */
public abstract class TabFragment extends BaseFragment {
    public View rootView;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        rootView = inflater.inflate(R.layout.tab_fragment, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewStub((ViewStub) view.findViewById(R.id.nl));
        ViewPager viewPager = view.findViewById(R.id.nm);
        // The subclass sets the pager's adapter here, before setupWithViewPager, so the tabs are
        // built from that adapter's pages.
        onViewPagerReady(viewPager);
        ((TabLayout) view.findViewById(R.id.gt)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabFragment.this.onPageSelected(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no view hierarchy once its view is gone.
        rootView = null;
    }

    public void initViewStub(ViewStub viewStub) {
    }

    public abstract void onViewPagerReady(ViewPager viewPager);

    public void onPageSelected(int position) {
    }
}
