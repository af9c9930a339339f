/*
 * Extends ResponseBean with one nested map, res, whose outer keys lead to inner string-to-string
 * maps; the class only stores and returns that map.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.Map;

public class ConfigBean extends ResponseBean{
	private Map<String, Map<String, String>> res;

	public Map<String, Map<String, String>> getRes() {
		return res;
	}

	public void setRes(Map<String, Map<String, String>> res) {
		this.res = res;
	}

}
