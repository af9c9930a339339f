/*
 * Orders numeric string keys by value, largest first, so "10" precedes "9"; non-numeric keys
 * throw.
 */
package unnamed;

import java.util.Comparator;

public final class KeyDescComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Long l2 = Long.valueOf((String) o2);
        Long l1 = Long.valueOf((String) o1);
        return l2.compareTo(l1);
    }
}
