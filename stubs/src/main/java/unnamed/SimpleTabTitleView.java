// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// A text title in the normal or the selected colour.
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class SimpleTabTitleView extends TextView implements TabTitleView {
    private int normalColor;
    private int selectedColor;

    public SimpleTabTitleView(Context context) {
        super(context);
        // The library's title also adds side padding and keeps the text to one ellipsized line.
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected(boolean selected) {
        setTextColor(selected ? selectedColor : normalColor);
    }
}
