/*
 * Search reply reduced to one value, the string from getRes().getHeader().getType(). Any of these
 * levels is null when the reply lacks it.
 */
package com.quararex.kids.search;

import com.quararex.kids.jalvelin.modle.ResponseBean;


public class SearchResultBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private HeaderBean header;

		public HeaderBean getHeader() {
			return header;
		}

		public static class HeaderBean {
			private String type;

			public String getType() {
				return type;
			}
		}
	}
}
