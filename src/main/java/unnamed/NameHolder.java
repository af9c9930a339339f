/*
 * Holds one mutable text value that is set at construction.
 */
package unnamed;

public final class NameHolder {
    public String text;

    public NameHolder(String str) {
        text = str;
    }
}
