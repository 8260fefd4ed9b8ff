/*
 * A relative layout that leaves its intercept decision to a listener set from outside. When the
 * listener returns true, the layout takes the rest of the gesture away from its children.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRelativeLayout extends RelativeLayout {

    private OnInterceptTouchListener onInterceptTouchListener;

    public InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No default is applied, so setOnInterceptTouchListener must be called before any touch
        // reaches this layout.
        return onInterceptTouchListener.onInterceptTouch(event);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.onInterceptTouchListener = listener;
    }

    public interface OnInterceptTouchListener {
        boolean onInterceptTouch(MotionEvent event);
    }
}
