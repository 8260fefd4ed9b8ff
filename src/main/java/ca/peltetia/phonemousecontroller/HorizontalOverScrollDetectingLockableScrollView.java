/*
 * A horizontal scroll view whose scrolling can be switched off with setScrollingEnabled. While
 * enabled, each overscroll also clears the folder button that the hot keys page has marked as
 * touched. The same flag gates the overscroll handling, the DOWN event and interception, so a
 * locked view leaves the whole gesture to its children.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

class HorizontalOverScrollDetectingLockableScrollView extends HorizontalScrollView {
    private boolean mScrollable;
    public HorizontalOverScrollDetectingLockableScrollView(Context context,
                                                       AttributeSet attrs) {
        super(context, attrs);
        mScrollable = true;
    }

    /**
     * When locked, nothing happens at all: the superclass overscroll effect is skipped and the
     * touched folder button stays selected.
     */
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mScrollable) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            // Only a non-null touched folder button is deselected, so an overscroll with nothing
            // pressed changes no selection.
            if(MainActivity.pageAdapter.hotKeys.currentTouchedFolderButton!=null){
                MainActivity.pageAdapter.hotKeys.deselectSelectedFolderButton();
            }
        }
    }



    public void setScrollingEnabled(boolean enabled)
    {
        mScrollable = enabled;
    }

    public boolean isScrollable(){
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN means this view gets none of the later events of that
        // gesture. A locked view therefore never starts a drag, even though MOVE and UP fall
        // through to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return mScrollable && super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if we are not scrollable
        return mScrollable && super.onInterceptTouchEvent(ev);
    }
}
