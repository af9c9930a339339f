/*
 * Serializable holder for one text field.
 */
package unnamed;

import java.io.Serializable;

public class TextHolder implements Serializable {
    public String text;
}
