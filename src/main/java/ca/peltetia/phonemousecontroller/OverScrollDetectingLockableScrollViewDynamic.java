/*
 * A code-built vertical scroll view that can be locked. It has only a Context constructor, so it
 * cannot be inflated from XML with attributes. While enabled, an overscroll clears the hot keys
 * folder-or-file selection. When locked, it takes neither the DOWN event nor interception, leaving
 * gestures to its children.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

class OverScrollDetectingLockableScrollViewDynamic extends ScrollView {
    private boolean mScrollable;
    public OverScrollDetectingLockableScrollViewDynamic(Context context) {
        super(context);
        mScrollable = true;
    }

    /**
     * A locked view skips both the overscroll effect and the deselection.
     */
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mScrollable) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            // Deselects only when some folder or file is recorded as touched.
            if(MainActivity.pageAdapter.hotKeys.currentTouchedFolderOrFile!=null){
                MainActivity.pageAdapter.hotKeys.deselectSelected();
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
        // Returning false for DOWN while locked keeps the rest of that gesture away from this
        // view.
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
