/*
 * Glide request manager whose load overloads and as() return AppRequestBuilder instead of the base
 * builder, and which makes every options object it stores an AppRequestOptions. The load overloads
 * rely on the base class building requests through as(). Their downcasts therefore hold only while
 * as() keeps returning AppRequestBuilder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;


/**
 * Request manager that hands out {@link AppRequestBuilder} requests.
 */

public final class DrawableRequestManager extends RequestManager {

  public DrawableRequestManager(Glide imageLoader, Lifecycle lifecycle,
                                RequestManagerTreeNode treeNode, Context context) {
    super(imageLoader, lifecycle, treeNode, context);
  }

  @Override
  public AppRequestBuilder<Drawable> load(String string) {
    return (AppRequestBuilder<Drawable>) super.load(string);
  }

  @Override
  public AppRequestBuilder<Drawable> load(Uri uri) {
    return (AppRequestBuilder<Drawable>) super.load(uri);
  }

  @Override
  public AppRequestBuilder<Drawable> load(Integer resourceId) {
    return (AppRequestBuilder<Drawable>) super.load(resourceId);
  }

  @Override
  public AppRequestBuilder<Drawable> load(Object model) {
    return (AppRequestBuilder<Drawable>) super.load(model);
  }

  @Override
  protected void setRequestOptions(RequestOptions request) {
    // Options that are already AppRequestOptions are stored as given. Any other options are copied
    // onto a new AppRequestOptions through apply, so later code can rely on the subclass.
    if (request instanceof AppRequestOptions) {
      super.setRequestOptions(request);
    } else {
      super.setRequestOptions(new AppRequestOptions().apply(request));
    }
  }

  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(final Class<ResourceType> c) {
    // Built from the inherited glide and context fields, with this manager as owner, so requests
    // follow this manager's lifecycle.
    return new AppRequestBuilder<>(glide, this, c, context);
  }
}
