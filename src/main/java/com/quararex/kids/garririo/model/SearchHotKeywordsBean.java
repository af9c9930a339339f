/*
 * Reply carrying a list of search keywords, each wrapped in a ListBean that holds only a name and
 * is reached as getRes().getList().
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class SearchHotKeywordsBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
