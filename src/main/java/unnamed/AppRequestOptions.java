/*
 * RequestOptions whose apply keeps the AppRequestOptions type for chaining. The cast holds because
 * the base apply returns this object or a clone of it.
 */
package unnamed;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options.
 */
public final class AppRequestOptions extends RequestOptions {

  @Override
  public AppRequestOptions apply(BaseRequestOptions<?> other) {
    return (AppRequestOptions) super.apply(other);
  }
}
