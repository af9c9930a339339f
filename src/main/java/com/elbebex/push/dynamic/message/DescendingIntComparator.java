/*
 * Used by ReceivedMessageManager to sort its seen-sequence lists so saving keeps the highest ten.
 */
package com.elbebex.push.dynamic.message;

import java.util.Comparator;

/**
 * Orders Integers largest first, so 9 sorts before 3.
 */
final class DescendingIntComparator implements Comparator {

	final ReceivedMessageManager owner;

	DescendingIntComparator(ReceivedMessageManager owner) {

		this.owner = owner;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int left = (Integer) lhs;
		int right = (Integer) rhs;
		// For lhs 9 and rhs 3 this gives -6, placing 9 first.
		return right - left;
	}

}
