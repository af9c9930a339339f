/*
 * Base of every reply bean: the shared integer code, read through getCode.
 */
package com.quararex.kids.jalvelin.modle;

public class ResponseBean {
	private int code;

	public int getCode() {
		return code;
	}
}
