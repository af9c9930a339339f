// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// One tab title: told when it is selected.
package unnamed;

public interface TabTitleView {
    void onSelected(boolean selected);
}
