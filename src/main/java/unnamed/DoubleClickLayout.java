/*
 * Frame layout that tells single taps from double taps by feeding every touch event to a
 * GestureDetector whose listener calls the registered ClickListener. A single click is reported
 * only after the detector confirms that no second tap follows, so one double tap never also yields
 * a single click. Only the Context constructor exists, so the layout is built in code.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class DoubleClickLayout extends FrameLayout {
    private GestureDetector gestureDetector;
    private ClickListener listener;

    public DoubleClickLayout(Context context) {
        super(context);
        // Being clickable makes the framework's onTouchEvent consume the down event, so the rest
        // of the gesture keeps arriving here.
        setClickable(true);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's result is ignored; the return value comes from the framework handler.
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                listener.onDoubleClick();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onSingleClick();
            }
            return super.onSingleTapConfirmed(e);
        }
    }


    public interface ClickListener {
        void onDoubleClick();
        void onSingleClick();
    }

    public void setDoubleSingleClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
