// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// The colour-changing title; here it switches colour on selection.
package unnamed;

import android.content.Context;

/**
 * This title only switches colour on selection; the library's title blends the two colours as the
 * pager scrolls.
 */
public class ColorTabTitleView extends SimpleTabTitleView {
    public ColorTabTitleView(Context context) {
        super(context);
    }
}
