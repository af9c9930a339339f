/*
 * Fragment base that splits view creation: onCreateView is final and returns createView's view,
 * then onViewCreated calls initView to fill it. The default createView returns null, giving no
 * view.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Root of the app's fragments: the subclass gives its view in createView and fills it in initView.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The arguments, read in onCreate.
     */
    public Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After super.onCreate, args is never null, so subclasses can read it without a check; it
        // is an empty Bundle when no arguments were set.
        args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public void initView(View view, Bundle savedInstanceState) {
    }
}
