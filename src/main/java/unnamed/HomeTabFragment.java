/*
 * Adds no members; it only gives subclasses of TabFragment a shared abstract type.
 */
package unnamed;

public abstract class HomeTabFragment extends TabFragment {
}
