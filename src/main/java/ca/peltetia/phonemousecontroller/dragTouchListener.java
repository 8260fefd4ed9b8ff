package ca.peltetia.phonemousecontroller;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch down, starts a drag with no clip data. The view is passed as local state so a drop
 * target can tell which view was dragged.
 */
final class dragTouchListener implements View.OnTouchListener {
    private View.DragShadowBuilder myShadowBuilder;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {


            // Instantiates the drag shadow builder.
            myShadowBuilder = new View.DragShadowBuilder(view);

            // Starts the drag
            view.startDrag(null,  // no data to be dragged
                    myShadowBuilder,  // the drag shadow builder
                    view,      // the dragged view as local state
                    0          // no flags
            );
            return true;
        } else {
            // Other actions return false, so the view's own touch handling still receives them.
            return false;

        }
    }
}
