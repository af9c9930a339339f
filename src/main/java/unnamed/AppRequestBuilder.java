/*
 * Glide request builder subtype. Its constructor is package-private, so only code in this package
 * creates it, and it passes the transcode class and context straight to RequestBuilder.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request that {@link DrawableRequestManager} hands out.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

  AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                    Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
}
