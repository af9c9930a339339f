/*
 * Carries one parsed search result, posted on the default EventBus by SearchResultFragment.
 */
package unnamed;

import com.quararex.kids.search.SearchResultBean;

public final class SearchResultEvent {
	public SearchResultBean result;
}
