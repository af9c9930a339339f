/*
 * Static setters for alpha, pivot and scale that call the platform View setters from API 11 on and
 * otherwise go through ViewTransformAnimation. On the legacy path each setter does nothing when
 * the value is unchanged; pivot and scale changes save the old bounds, store the value and
 * invalidate the old plus new area in the parent, while alpha only invalidates the view itself.
 */
package unnamed;

import android.view.View;

public final class ViewTransforms
{

    public static void setAlpha(final View view, float aAlpha) {
        if (ViewTransformAnimation.legacy) {
            final ViewTransformAnimation viewTransformAnimation = ViewTransformAnimation.obtain(view);
            // Alpha leaves the geometry as it is, so redrawing the view alone covers the change.
            if (viewTransformAnimation.alpha != aAlpha) {
                viewTransformAnimation.alpha = aAlpha;
                final View targetView = viewTransformAnimation.viewRef.get();
                if (targetView != null) {
                    targetView.invalidate();
                }
            }
        }
        else {
            view.setAlpha(aAlpha);
        }
    }

    public static void setPivotX(final View view, float pivotX) {
        if (ViewTransformAnimation.legacy) {
            final ViewTransformAnimation obtain = ViewTransformAnimation.obtain(view);
            // The first pivot set always runs even when the value equals the stored 0, because
            // until pivotSet is true the center was in use.
            if (!obtain.pivotSet || obtain.pivotX != pivotX) {
                obtain.updateBounds();
                obtain.pivotSet = true;
                obtain.pivotX = pivotX;
                obtain.invalidateParent();
            }
        }
        else {
            view.setPivotX(pivotX);
        }
    }

    public static void setPivotY(final View view, float y) {
        if (ViewTransformAnimation.legacy) {
            final ViewTransformAnimation obtain = ViewTransformAnimation.obtain(view);
            if (!obtain.pivotSet || obtain.pivotY != y) {
                obtain.updateBounds();
                obtain.pivotSet = true;
                obtain.pivotY = y;
                obtain.invalidateParent();
            }
        }
        else {
            view.setPivotY(y);
        }
    }

    public static void setScaleX(final View view, float aScaleX) {
        if (ViewTransformAnimation.legacy) {
            final ViewTransformAnimation obtain = ViewTransformAnimation.obtain(view);
            if (obtain.scaleX != aScaleX) {
                // updateBounds runs before the new value is stored, so invalidateParent sees both
                // the old and the new area.
                obtain.updateBounds();
                obtain.scaleX = aScaleX;
                obtain.invalidateParent();
            }
        }
        else {
            view.setScaleX(aScaleX);
        }
    }

    public static void setScaleY(final View view, float y) {
        if (ViewTransformAnimation.legacy) {
            final ViewTransformAnimation obtain = ViewTransformAnimation.obtain(view);
            if (obtain.scaleY != y) {
                obtain.updateBounds();
                obtain.scaleY = y;
                obtain.invalidateParent();
            }
        }
        else {
            view.setScaleY(y);
        }
    }
}
