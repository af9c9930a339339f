package com.quararex.kids.jalvelin;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide configuration
 */
public final class DiGlideModule extends AppGlideModule {
}
