/*
 * Holds one static long array for the whole process; it is null until something assigns it.
 */
package unnamed;

public final class LongArrayHolder {
  public static long[] values;
  public LongArrayHolder() {
  }
}
