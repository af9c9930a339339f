// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// The mark under the selected title: told where that title is.
package unnamed;

public interface TabIndicatorView {
    void onPositionChanged(int left, int right);
}
