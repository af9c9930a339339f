package com.quararex.kids.jalvelin;

import unnamed.GlideModuleBase;

/**
 * Glide configuration
 */
public final class DiGlideModule extends GlideModuleBase {
}
