package unnamed;

/**
 * A page of a ViewPager.
 */
public abstract class BaseFragment3 extends BaseFragment {
}
