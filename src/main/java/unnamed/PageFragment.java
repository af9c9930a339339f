package unnamed;

/**
 * A page of a ViewPager.
 */
public abstract class PageFragment extends BaseFragment {
}
