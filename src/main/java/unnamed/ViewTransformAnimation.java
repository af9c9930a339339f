/*
 * Emulates view alpha, pivot, scale, rotation and translation on old Android versions by attaching
 * a zero-length, fill-after Animation to a view and rebuilding its transformation matrix from
 * stored fields. One instance per view lives in a weak map and is recreated when the view's
 * current animation is no longer that instance. Callers record the old bounds with updateBounds,
 * change a field, then call invalidateParent, which redraws the union of old and new bounds in the
 * parent.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation
{
    // Below API level 11 views have no transform properties, so they are applied through this animation.
    public static final boolean legacy;
    /**
     * Weak keys let views be collected; each value reaches its view only through viewRef.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> instances;
    private final Camera camera;
    public float alpha;
    /**
     * Area the view covered in parent coordinates, saved by updateBounds before a change.
     */
    private final RectF bounds;
    /**
     * Reused by invalidateParent for the new bounds so no rect is allocated per change.
     */
    private final RectF dirtyBounds;
    /**
     * Reused by computeBounds; reset there before each use.
     */
    private final Matrix matrix;
    /**
     * While false, the pivot is the view's center, computed afresh at each use from its size.
     */
    public boolean pivotSet;
    public float pivotX;
    public float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    public float scaleX;
    public float scaleY;
    private float translationX;
    private float translationY;
    public final WeakReference<View> viewRef;
    
    static {
        legacy = (Integer.valueOf(Build.VERSION.SDK) < 11);
        instances = new WeakHashMap<View, ViewTransformAnimation>();
    }
    
    /**
     * Duration 0 with fillAfter keeps the transformation applied after the animation ends, so the
     * stored values stay visible; all values start at identity.
     */
    private ViewTransformAnimation(final View aView) {
        this.camera = new Camera();
        this.alpha = 1.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.bounds = new RectF();
        this.dirtyBounds = new RectF();
        this.matrix = new Matrix();
        this.setDuration(0L);
        this.setFillAfter(true);
        aView.setAnimation(this);
        this.viewRef = new WeakReference<View>(aView);
    }
    
    /**
     * Builds the matrix in order: rotation around the pivot through Camera, then scaling with a
     * shift that keeps the pivot in place, then translation. Example: width 100, pivot 50, scaleX
     * 2: postScale moves the pivot to 100, and the shift -(50/100)*(200-100) = -50 brings it back
     * to 50.
     */
    private void applyTransform(final Matrix aMatrix, final View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        float x;
        if (this.pivotSet) {
            x = this.pivotX;
        }
        else {
            x = width / 2.0f;
        }
        float y;
        if (this.pivotSet) {
            y = this.pivotY;
        }
        else {
            y = height / 2.0f;
        }
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        if (rotationX != 0.0f || rotationY != 0.0f || rotationZ != 0.0f) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(aMatrix);
            camera.restore();
            // Moving the pivot to the origin before the Camera matrix and back after makes the
            // rotation turn around the pivot.
            aMatrix.preTranslate(-x, -y);
            aMatrix.postTranslate(x, y);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            aMatrix.postScale(scaleX, scaleY);
            aMatrix.postTranslate(-(x / width) * (width * scaleX - width), -(y / height) * (height * scaleY - height));
        }
        aMatrix.postTranslate(this.translationX, this.translationY);
    }
    
    /**
     * Maps the view's own rect through the current transform and offsets it by left/top to get
     * parent coordinates; edges are swapped if inverted so the rect stays ordered.
     */
    private void computeBounds(final RectF rectF, final View view) {
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        final Matrix matrix = this.matrix;
        matrix.reset();
        this.applyTransform(matrix, view);
        matrix.mapRect(rectF);
        rectF.offset(view.getLeft(), view.getTop());
        if (rectF.right < rectF.left) {
            final float left = rectF.left;
            rectF.left = rectF.right;
            rectF.right = left;
        }
        if (rectF.bottom < rectF.top) {
            final float top = rectF.top;
            rectF.top = rectF.bottom;
            rectF.bottom = top;
        }
    }
    
    /**
     * The stored instance is reused only while it is still the view's current animation; otherwise
     * a new one is made and installed, which resets every value to identity.
     */
    public static ViewTransformAnimation obtain(final View view) {
        ViewTransformAnimation value = ViewTransformAnimation.instances.get(view);
        if (value == null || value != view.getAnimation()) {
            value = new ViewTransformAnimation(view);
            ViewTransformAnimation.instances.put(view, value);
        }
        return value;
    }
    
    @Override
    protected final void applyTransformation(final float aV, final Transformation transformation) {
        final View view = this.viewRef.get();
        if (view != null) {
            transformation.setAlpha(this.alpha);
            this.applyTransform(transformation.getMatrix(), view);
        }
    }
    
    /**
     * Rounds outward with floor and ceil so partly covered pixels of both the old and the new area
     * are redrawn.
     */
    public final void invalidateParent() {
        final View view = this.viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF dirtyBounds = this.dirtyBounds;
            this.computeBounds(dirtyBounds, view);
            dirtyBounds.union(this.bounds);
            ((View)view.getParent()).invalidate((int)Math.floor(dirtyBounds.left), (int)Math.floor(dirtyBounds.top), (int)Math.ceil(dirtyBounds.right), (int)Math.ceil(dirtyBounds.bottom));
        }
    }
    
    /**
     * Must run before a transform field changes, so bounds holds the area covered before the
     * change.
     */
    public final void updateBounds() {
        final View view = this.viewRef.get();
        if (view != null) {
            this.computeBounds(this.bounds, view);
        }
    }
    
}
