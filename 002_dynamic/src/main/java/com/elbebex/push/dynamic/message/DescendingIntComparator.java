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
	public int compare(Object object, Object object1) {
		int int1 = (Integer) object;
		int int2 = (Integer) object1;
		return int2 - int1;
	}

}
