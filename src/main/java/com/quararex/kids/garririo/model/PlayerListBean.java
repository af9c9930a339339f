/*
 * Reply for a player list, where content holds PlayerVideoBean items and a count. The count
 * arrives with the reply and is not derived from the list's size here.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class PlayerListBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private ContentBean content;

		public ContentBean getContent() {
			return content;
		}

		public static class ContentBean {
			private List<PlayerVideoBean> list;
			private int count;

			public List<PlayerVideoBean> getList() {
				return list;
			}

			public int getCount() {
				return count;
			}
		}
	}
}
