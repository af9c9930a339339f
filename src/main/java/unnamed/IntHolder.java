/*
 * Mutable box for one int that several callers can share and update.
 */
package unnamed;

public final class IntHolder {
  public int value;

  public IntHolder(int value) {
    this.value = value;
  }
}
