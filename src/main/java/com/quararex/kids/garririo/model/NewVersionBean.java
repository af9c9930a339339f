/*
 * Reply describing an available app version: the package address, a description text, and whether
 * the update is marked as forced. All three are read-only here.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;


public class NewVersionBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private String apkUrl;
		private String des;
		private boolean forceUpdate;

		public String getApkUrl() {
			return apkUrl;
		}

		public String getDes() {
			return des;
		}

		public boolean isForceUpdate() {
			return forceUpdate;
		}
	}
}
