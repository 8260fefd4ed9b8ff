/*
 * A vertical scroll view whose scrolling can be switched off. While enabled, each overscroll
 * releases whatever item was left pressed across the hot keys pages and the instructions screen: a
 * touched bookmark, a touched file, a selected folder-or-file, and the highlighted instructions
 * header. When locked, it refuses the DOWN event and interception, so children keep the gesture.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

class OverScrollDetectingLockableScrollView extends ScrollView {
    private boolean mScrollable;
    public OverScrollDetectingLockableScrollView(Context context,
                                                  AttributeSet attrs) {
        super(context, attrs);
        mScrollable = true;
    }

    /**
     * The checks are independent, so one overscroll can release several pressed items in turn.
     * Each is reached through static fields on MainActivity and the adapters, so those objects
     * must already exist.
     */
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mScrollable) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if(MainActivity.pageAdapter.hotKeys.hotKeysPageAdapter.bookmarks.currentTouchedBookmark!=null){
                MainActivity.pageAdapter.hotKeys.hotKeysPageAdapter.bookmarks.BookmarkUp();
            }
            if(MainActivity.pageAdapter.hotKeys.hotKeysPageAdapter.files.currentTouchedFile!=null){
                MainActivity.pageAdapter.hotKeys.hotKeysPageAdapter.files.FileUp();
            }

            if(MainActivity.pageAdapter.hotKeys.currentTouchedFolderOrFile!=null){
                MainActivity.pageAdapter.hotKeys.deselectSelected();
            }
            // Only the background is reset; the reference stays set, so later overscrolls reset
            // the same header again.
            if(Instructions.currentTouchedInstructionsButton!=null){
                Instructions.currentTouchedInstructionsButton.setBackgroundResource(R.drawable.instructions_button_border);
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
        // Returning false for DOWN while locked stops the rest of the gesture from reaching this
        // view, so no scroll starts.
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
