/*
 * Exposes a single shared implementation with no members through INSTANCE.
 */
package unnamed;

public interface Placeholder {
    Placeholder INSTANCE = new Placeholder() {
    };
}
