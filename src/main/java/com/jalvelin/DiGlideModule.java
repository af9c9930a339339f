/*
 * Declares an empty final subclass of wu that adds no behaviour.
 */
package com.jalvelin;

import unnamed.wu;

public final class DiGlideModule extends wu {
    // Intentionally empty.
}
