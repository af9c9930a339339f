// Stand-in for ConstraintLayout 2's MotionLayout (its support-library flavour is not served): keeps the
// transition progress and reports each change to the listener, which does the drawing work.
package android.support.constraint.motion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MotionLayout extends FrameLayout {
    private TransitionListener transitionListener;
    private float progress;

    public interface TransitionListener {
        void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionListener(TransitionListener listener) {
        transitionListener = listener;
    }

    public void setProgress(float pos) {
        progress = pos;
        if (transitionListener != null) {
            // Start and end ids are always 0 in this stub, while MotionLayout reports the current
            // transition's state ids.
            transitionListener.onTransitionChange(this, 0, 0, progress);
        }
    }
}
