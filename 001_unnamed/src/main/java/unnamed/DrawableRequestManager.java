package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request manager that hands out {@link AppRequestBuilder} requests.
 */
public final class DrawableRequestManager extends tj {

  @Override
  public final ti a(Uri uri) {
    return load(uri);
  }

  @Override
  public final ti a(Integer resourceId) {
    return load(resourceId);
  }

  @Override
  public final ti a(Object model) {
    return load(model);
  }

  @Override
  public final ti a(String string) {
    return load(string);
  }

  public DrawableRequestManager(tc imageLoader, aao lifecycle,
                                aat treeNode, Context context) {
    super(imageLoader, lifecycle, treeNode, context);
  }

  public AppRequestBuilder<Drawable> load(String string) {
    return (AppRequestBuilder<Drawable>) super.a(string);
  }

  public AppRequestBuilder<Drawable> load(Uri uri) {
    return (AppRequestBuilder<Drawable>) super.a(uri);
  }

  public AppRequestBuilder<Drawable> load(Integer resourceId) {
    return (AppRequestBuilder<Drawable>) super.a(resourceId);
  }

  public AppRequestBuilder<Drawable> load(Object model) {
    return (AppRequestBuilder<Drawable>) super.a(model);
  }

  @Override
  public void a(abo request) {
    if (request instanceof AppRequestOptions) {
      super.a(request);
    } else {
      super.a(new AppRequestOptions().b(request));
    }
  }

  @Override
  public ti a(final Class c) {
    return new AppRequestBuilder<>(a, this, c, b);
  }
}
