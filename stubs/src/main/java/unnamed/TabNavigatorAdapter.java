// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// Gives the navigator its titles and its indicator.
package unnamed;

import android.content.Context;

/**
 * Has no notifyDataSetChanged, unlike the library's adapter.
 */
public abstract class TabNavigatorAdapter {
    public abstract int getCount();

    public abstract TabTitleView getTitleView(Context context, int index);

    public abstract TabIndicatorView getIndicator(Context context);
}
