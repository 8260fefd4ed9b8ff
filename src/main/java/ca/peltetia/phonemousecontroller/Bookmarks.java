/*
 * Shows saved web bookmarks as a grid of square tiles and lets the user open, add, edit, delete
 * and reorder them. Names and URLs live in two parallel lists in textFile, and bookmarksList holds
 * the tiles in the same order, so a tile's list position is also its index in both stored lists
 * and, plus 123, its view id. Tiles are chained with RelativeLayout rules: each sits right of the
 * previous tile and below the tallest tile of the row above, mostly set by UpdateBookmarks. A
 * press shrinks a tile, a quick release sends its URL through HotKeys.SendAction, and a 1.5 s hold
 * opens the options dialog. All state is static so dialogs, handlers and runnables share it, and
 * onCreate and onCreateView must run before any static method, which use textFile, context and the
 * views they set.
 */
package ca.peltetia.phonemousecontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static ca.peltetia.phonemousecontroller.HotKeys.convertDpToPx;

/**
 * Nearly all state is static, so it outlives any one instance of this fragment and is reached from
 * static methods and callbacks without a reference to it.
 */
public class Bookmarks extends Fragment {

    public static View background;

    /**
     * Persistent store read and written by list key: "bookmarkNames" and "bookmarkUrls" hold
     * entries at matching indices, and "defaultBrowser" holds the chosen browser at index 0, with
     * a null Load treated as no browser chosen.
     */
    public static TextFile textFile;
    /**
     * Tiles in display order; a tile's position here must equal its entry's index in both stored
     * lists and its id minus 123, and the add, move and delete paths each renumber ids to keep
     * that.
     */
    public static ArrayList <LinearLayout> bookmarksList = new ArrayList<LinearLayout>();
    /**
     * currentTouchedBookmark is the tile of the latest press, null when none is selected;
     * biggestBookmarkAbove is the row anchor found while laying out; currentlyMovingBookmark is
     * the tile highlighted in move mode.
     */
    public static LinearLayout currentTouchedBookmark, biggestBookmarkAbove, currentlyMovingBookmark;

    /**
     * The two scroll buttons and moveHereButton are shown only while a tile is being moved.
     */
    public static Button addBookmarkButton, moveHereButton, scrollUp, scrollDown;
    public static RelativeLayout bookmarksGrid;
    /**
     * Its own scrolling is turned off during a move, so only the scroll buttons move the grid
     * then.
     */
    public static OverScrollDetectingLockableScrollView bookmarksScrollView;

    public static Context context;
    /**
     * bookmarksColumns is replaced from the size slider in onCreateView before any tile is loaded;
     * currentTouchedBookmarkIndex is -1 when no tile is selected.
     */
    public static int bookmarksColumns = 3, currentTouchedBookmarkIndex = -1;
    /**
     * touchDown means a press is live and can still become a tap or long press; touchHeld marks
     * that the long press fired; movingBookmark is move mode; startScroll means startScrollY
     * already holds this press's baseline; scrolling means a scroll button is held.
     */
    public static boolean touchDown, touchHeld, movingBookmark, startScroll, scrolling;

    /**
     * Scroll position in pixels taken at the first scroll change after a press.
     */
    private float startScrollY;
    /**
     * currentTouchedIconText is the pressed tile's label, used as the options dialog title;
     * scrollDirection is "up" or "down" and is read by Scroll on each step.
     */
    public static String currentTouchedIconText, scrollDirection;

    /**
     * These run TouchTime and Scroll; new Handler() binds to the looper of the thread that first
     * loads this class.
     */
    public static Handler touchTimeHandler = new Handler();
    public static Handler scrollHandler = new Handler();
    /**
     * Press start in milliseconds, which TouchTime compares against its 1500 ms threshold.
     */
    public static long startTouch;

    public static ImageView currentTouchedIcon, currentTouchedBrowserIcon;
    /**
     * scrollOffset adds up what the scroll buttons asked for: minus 20 per up step, plus 20 per
     * down step.
     */
    public static float startScrollOffsetPosition, scrollOffset = 0;


    /**
     * The store is created here, before onCreateView, because LoadBookmarks at the end of
     * onCreateView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        textFile = new TextFile(getContext());
    }

    /**
     * Inflates the layout, wires the scroll, move-here, add and size controls, picks the column
     * count from the screen width and then builds the tiles from storage. The static view fields
     * are replaced on each call, so the static methods always work on the views inflated last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View bookmarksLayout = inflater.inflate(R.layout.fragment_bookmarks, container, false);

        background = bookmarksLayout.findViewById(R.id.background);

        // Both scroll buttons drive the same Scroll runnable and differ only in the direction they
        // set.
        scrollUp = bookmarksLayout.findViewById(R.id.scrollUp);
        scrollDown = bookmarksLayout.findViewById(R.id.scrollDown);

        scrollUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button scrolls. DOWN starts the Scroll loop, and UP or CANCEL stops it
                // by clearing the flag that Scroll checks before each step. Returning true keeps
                // the rest of the gesture, including UP, coming to this listener.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        scrollDirection = "up";
                        scrolling = true;
                        // post runs Scroll at once; Scroll then reposts itself every 10 ms until
                        // scrolling turns false.
                        scrollHandler.post(Scroll);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        scrolling = false;
                        break;
                }

                return true;
            }
        });

        scrollDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Mirror of the up button; each Scroll step here moves the grid 20 px
                        // down.
                        scrollDirection = "down";
                        scrolling = true;
                        scrollHandler.post(Scroll);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        scrolling = false;
                        break;
                }

                return true;
            }
        });

        // Kept static so the static methods can build views and dialogs; it is the fragment's host
        // at the time of this call.
        context = getContext();

        moveHereButton = bookmarksLayout.findViewById(R.id.moveHereButton);

        // Ends move mode: hides the move-only controls, clears the highlight, turns scrolling back
        // on and gives the tile in currentTouchedBookmark a normal tap and long-press listener
        // again.
        moveHereButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);

                movingBookmark = false;
                // currentlyMovingBookmark is set by the move button of the options dialog, which
                // is how move mode starts.
                currentlyMovingBookmark.setBackgroundColor(Color.TRANSPARENT);
                moveHereButton.setVisibility(View.GONE);
                bookmarksScrollView.setScrollingEnabled(true);

                // The tile is captured once here, so the new listener keeps acting on this view
                // after currentTouchedBookmark is cleared at the end of this handler.
                final LinearLayout bookmarkWrapper = currentTouchedBookmark;

                // Child layout as built by CreateBookmarkLayout: wrapper child 0 is the icon
                // container and child 1 the label; inside the container, the frame holds the
                // browser image at 0 and the half-size bookmark image at 1.
                final TextView bookmarkNameText = (TextView) bookmarkWrapper.getChildAt(1);
                RelativeLayout iconContainer = (RelativeLayout) bookmarkWrapper.getChildAt(0);
                FrameLayout bookmarkIconLayout = (FrameLayout) iconContainer.getChildAt(0);

                final ImageView defaultBrowserIcon = (ImageView) bookmarkIconLayout.getChildAt(0);
                final ImageView bookmarkIcon = (ImageView) bookmarkIconLayout.getChildAt(1);

                // Same behaviour as the listener built in CreateBookmarkLayout, so a change to one
                // belongs in the other too.
                View.OnTouchListener touchListener = new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // In move mode this tile ignores touches but still consumes them, as the
                        // tiles that keep their first listener do.
                        if (movingBookmark) {
                            return true;
                        }

                        // Touch coordinates are relative to the tile itself, so the slide-off test
                        // below compares them with 0 and the tile's size.
                        float pointX = event.getX();
                        float pointY = event.getY();
                        int wrapperRight, wrapperBottom, width, height;

                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:

                                currentTouchedBookmark = bookmarkWrapper;
                                currentTouchedIcon = bookmarkIcon;
                                currentTouchedBrowserIcon = defaultBrowserIcon;
                                currentTouchedIconText = bookmarkNameText.getText().toString();
                                // The position now, which moves, adds and deletes may have changed
                                // since the tile was made; the options dialog reads the URL at
                                // this index.
                                currentTouchedBookmarkIndex = bookmarksList.indexOf(currentTouchedBookmark);

                                startTouch = Calendar.getInstance().getTimeInMillis();
                                touchDown = true;
                                touchHeld = false; // a new press is not held yet, even after a long press
                                startScroll = false; // the scroll baseline is taken anew for each press

                                // Starts the long-press poll, which keeps going for as long as
                                // touchDown stays true.
                                touchTimeHandler.post(TouchTime);

                                // The pressed size is 80% of a cell. Example: if
                                // MainActivity.width is 1080 and the 10 dp margin is 30 px, a cell
                                // is 1050 / 3 = 350 px, so the browser image and its frame shrink
                                // to 280 px.
                                width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                                height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                                FrameLayout.LayoutParams defaultBrowserIconParamsLessDP = new FrameLayout.LayoutParams(width, height);

                                // The bookmark image is half of the pressed size: 140 px in the
                                // example above.
                                width = (int) Math.round((((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8) / 2);
                                height = (int) Math.round((((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8) / 2);
                                FrameLayout.LayoutParams bookmarkIconParamsLessDP = new FrameLayout.LayoutParams(width, height);

                                width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                                height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                                RelativeLayout.LayoutParams bookmarkIconLayoutParamsLessDP = new RelativeLayout.LayoutParams(width, height);

                                // Centering keeps the shrunken frame in the middle of the icon
                                // container, which keeps its full size, so the tile does not
                                // shift.
                                bookmarkIconLayoutParamsLessDP.addRule(RelativeLayout.CENTER_IN_PARENT);
                                bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParamsLessDP);
                                bookmarkIcon.setLayoutParams(bookmarkIconParamsLessDP);
                                defaultBrowserIcon.setLayoutParams(defaultBrowserIconParamsLessDP);

                                break;

                            case MotionEvent.ACTION_MOVE:

                                // measure(0, 0) uses unspecified specs, so the tile reports the
                                // size its content needs, which serves as its bounds for the touch
                                // point.
                                bookmarkWrapper.measure(0, 0);

                                wrapperRight = bookmarkWrapper.getMeasuredWidth();
                                wrapperBottom = bookmarkWrapper.getMeasuredHeight();

                                // A finger leaving the tile cancels the press: clearing touchDown
                                // stops the long-press poll and keeps the release from counting as
                                // a tap, and the icon goes back to full size.
                                if (pointX < 0 || pointY < 0 || pointX > wrapperRight || pointY > wrapperBottom) {

                                    touchDown = false;

                                    // Full size is one cell: 350 px in the earlier example, with
                                    // the bookmark image at 175 px.
                                    width = (int) (Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns));
                                    height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                    FrameLayout.LayoutParams defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

                                    width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) / 2);
                                    height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) / 2);
                                    FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

                                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                    height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                    RelativeLayout.LayoutParams bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

                                    bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
                                    defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
                                    bookmarkIcon.setLayoutParams(bookmarkIconParams);
                                }

                                break;

                            case MotionEvent.ACTION_UP:

                                // The icon returns to full size on every release, whether the
                                // press counts or not.
                                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                FrameLayout.LayoutParams defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

                                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                                FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

                                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                RelativeLayout.LayoutParams bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

                                bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
                                defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
                                bookmarkIcon.setLayoutParams(bookmarkIconParams);

                                // Only a press that is still live and has not become a long press
                                // opens the bookmark; TouchTime clears touchDown when the long
                                // press fires, so that release does nothing further.
                                if (touchDown && !touchHeld) {

                                    // With no default browser stored, the browser chooser is shown
                                    // instead of opening the link.
                                    if (textFile.Load("defaultBrowser") == null) {

                                        HotKeys.chooseDefaultBrowserLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        // The message is the word bookmark, the stored browser and
                                        // the URL at the tile's current index, joined by the fixed
                                        // separator.
                                        HotKeys.SendAction("bookmark,.,.," + textFile.Load("defaultBrowser").get(0) + ",.,.," + textFile.Load("bookmarkUrls").get(bookmarksList.indexOf(bookmarkWrapper)));
                                    }

                                } else if (touchDown && touchHeld) {

                                    touchHeld = false;
                                }

                                // Ends the press so the next TouchTime run stops its loop.
                                touchDown = false;

                                break;

                            case MotionEvent.ACTION_CANCEL:

                                // CANCEL ends the press like a slide-off: BookmarkUp clears
                                // touchDown and restores the icon size.
                                BookmarkUp();
                                break;
                        }

                        return true;
                    }
                };

                // setOnTouchListener replaces the listener the tile had during the move, so it
                // taps and long-presses like the other tiles again.
                currentTouchedBookmark.setOnTouchListener(touchListener);
                // Clearing the selection keeps the scroll listener from calling BookmarkUp on this
                // tile until it is pressed again.
                currentTouchedBookmark = null;
                currentTouchedBookmarkIndex = -1;
            }
        });

        // Opens the add dialog, which is an instance method since it uses getContext().
        addBookmarkButton = bookmarksLayout.findViewById(R.id.addBookmarkButton);
        addBookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddBookMarkDialog();
            }
        });

        bookmarksGrid = bookmarksLayout.findViewById(R.id.bookmarksGrid);

        bookmarksScrollView = bookmarksLayout.findViewById(R.id.bookmarksScrollView);
        // Each press clears startScroll, so startScrollY keeps the position from the first scroll
        // change after it. Moving more than 5 px from it while a tile is pressed restores that
        // tile through BookmarkUp. BookmarkUp also clears touchDown, so the press can no longer
        // become a tap or a long press.
        bookmarksScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if (!startScroll) {

                    startScrollY = bookmarksScrollView.getScrollY();
                    startScroll = true;
                }

                int scrollY = bookmarksScrollView.getScrollY();
                float deltaValY = Math.abs(scrollY - startScrollY);

                // BookmarkUp needs a tile to restore, hence the null check; the 5 px slack lets
                // tiny scroll jitter pass without ending the press.
                if (deltaValY > 5 && currentTouchedBookmark != null) {

                    BookmarkUp();
                }
            }
        });

        final SeekBar iconSize = bookmarksLayout.findViewById(R.id.iconSize);
        iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                // Higher progress means bigger icons and fewer columns: columns = max + 2 -
                // progress, so with max 3, progress 0 gives 5 columns and progress 3 gives 2.
                bookmarksColumns = iconSize.getMax()+2 - progressValue;

                // Resizes and re-lays every tile already built; this listener also fires for the
                // setProgress calls below, not only for user drags.
                UpdateBookmarks("resize", null, -1, -1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Screen width in inches sets the slider range, and every branch starts at max - 1, which
        // always gives 3 columns. For example at 5 inches: max 4, progress 3, columns 4 + 2 - 3 =
        // 3, and dragging to 0 gives up to 6 columns.
        if (MainActivity.pageAdapter.hotKeys.widthInches < 2) {

            iconSize.setMax(2);
            iconSize.setProgress(1);

        } else if (MainActivity.pageAdapter.hotKeys.widthInches < 4) {

            iconSize.setMax(3);
            iconSize.setProgress(2);

        } else if (MainActivity.pageAdapter.hotKeys.widthInches < 6) {

            iconSize.setMax(4);
            iconSize.setProgress(3);

        } else if (MainActivity.pageAdapter.hotKeys.widthInches < 8) {

            iconSize.setMax(5);
            iconSize.setProgress(4);

        } else {

            iconSize.setMax(6);
            iconSize.setProgress(5);
        }

        // Shows the bookmarks saved before the app was last closed, at the column count set above.
        LoadBookmarks();

        return bookmarksLayout;
    }

    /**
     * Long-press poll. Posted without delay, it reposts itself on each pass of the handler's queue
     * while touchDown is true. Once more than 1500 ms have passed since startTouch it marks the
     * press held, opens the options dialog and clears touchDown, which ends the loop and keeps the
     * release from counting as a tap.
     */
    public static Runnable TouchTime = new Runnable() {

        @Override
        public void run() {

            if (touchDown) {

                if (Calendar.getInstance().getTimeInMillis() - startTouch > 1500) {

                    touchHeld = true;

                    HotKeyOptionsDialog();

                    touchDown = false;
                }

                // This still reposts after the dialog opens, but the next run finds touchDown
                // false and stops.
                touchTimeHandler.post(TouchTime);
            }
        }
    };

    /**
     * One step of the scroll buttons: 20 px per run, repeated every 10 ms while scrolling is true,
     * so at most about 2000 px per second. scrollOffset changes by the full 20 even when the view
     * is at its end and ScrollView moves less.
     */
    public static Runnable Scroll = new Runnable() {

        @Override
        public void run() {

            if (scrolling) {

                if (scrollDirection.equals("up")) {

                    bookmarksScrollView.scrollBy(0, -20);
                    scrollOffset -= 20;
                }

                if (scrollDirection.equals("down")) {

                    bookmarksScrollView.scrollBy(0, 20);
                    scrollOffset += 20;
                }

                scrollHandler.postDelayed(Scroll, 10);
            }
        }
    };

    /**
     * Removes a tile from storage and the grid, then lets UpdateBookmarks drop it from
     * bookmarksList, renumber ids and re-lay the rest. The index is read before anything is
     * removed, since both stored lists and bookmarksList must lose the same position.
     */
    public static void DeleteBookmark (LinearLayout bookmarkWrapper) {

        int index = bookmarksList.indexOf(bookmarkWrapper);

        textFile.DeleteValueAtIndex("bookmarkNames", index);
        textFile.DeleteValueAtIndex("bookmarkUrls", index);

        bookmarksGrid.removeView(bookmarkWrapper);

        UpdateBookmarks("delete", null, index, -1);
    }

    /**
     * Applies the change named by key, then re-lays the grid: "resize" resizes every tile for the
     * current column count; "move" moves the tile at index to the position in the last parameter,
     * which hides the field of the same name and is copied into it; "delete" drops the list entry
     * at index; "save" adds bookmark as a new first tile; "edit" reloads the label at index from
     * storage. matches needs the whole key to match, and these words hold no pattern symbols, so
     * it acts as equality.
     */
    public static void UpdateBookmarks(String key, Bookmark bookmark, int index, int currentTouchedBookmarkIndex) {

        LinearLayout bookmarkWrapper;
        RelativeLayout iconContainer;
        FrameLayout bookmarkIconLayout;
        ImageView browserIcon, bookmarkIcon;
        TextView textView;
        LinearLayout.LayoutParams textWrapperParams, iconParamsLessDP, iconContainerParams;
        RelativeLayout.LayoutParams bookmarkWrapperParams;
        FrameLayout.LayoutParams defaultBrowserIconParams, bookmarkIconParams;
        RelativeLayout.LayoutParams bookmarkIconLayoutParams;

        int width, height;

        if (key.matches("resize")) {

            // Resize first gives each tile's parts the new cell size, then measures the tile so
            // the placement below can fix its height.
            for (int i=0; i<bookmarksList.size(); i++) {

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

                bookmarkWrapper = bookmarksList.get(i);
                iconContainer = (RelativeLayout) bookmarkWrapper.getChildAt(0);
                textView = (TextView) bookmarkWrapper.getChildAt(1);
                bookmarkIconLayout = (FrameLayout) iconContainer.getChildAt(0);
                browserIcon = (ImageView) bookmarkIconLayout.getChildAt(0);
                bookmarkIcon = (ImageView) bookmarkIconLayout.getChildAt(1);

                // Label and tile are one cell wide; the tile's height wraps here and is fixed from
                // the measurement further down.
                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
                textWrapperParams = new LinearLayout.LayoutParams(width, height);
                textView.setLayoutParams(textWrapperParams);

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                iconContainerParams = new LinearLayout.LayoutParams(width, height);
                iconContainer.setLayoutParams(iconContainerParams);

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
                browserIcon.setLayoutParams(defaultBrowserIconParams);
                bookmarkIcon.setLayoutParams(bookmarkIconParams);

                // Measured with unspecified specs, so getMeasuredHeight gives the height the label
                // needs at its fixed width.
                bookmarkWrapper.measure(0, 0);
                iconContainer.measure(0, 0);

                // Placement rules: tile 0 has none and sits top-left; the rest of the first row
                // sits right of the previous tile; the first tile of each later row sits below the
                // tallest tile of the row above; the other tiles sit below that same tile and
                // right of the previous one. With 3 columns, tile 3 goes below the tallest of
                // tiles 0 to 2, and tile 4 below that tile and right of tile 3.
                if (i == 0) {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i <= bookmarksColumns-1){

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i % bookmarksColumns == 0){

                    // Since i is a multiple of the column count, tiles i-1 down to i-columns are
                    // exactly the previous row.
                    int tallestLeft = 0;

                    // Find Tallest Above Left/Above

                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        bookmarksList.get(i-aboveI).measure(0, 0);
                        tallestLeft = Math.max(tallestLeft, bookmarksList.get(i-aboveI).getMeasuredHeight());
                    }

                    // On equal heights the later match wins, and later means farther back, so the
                    // leftmost of the tied tiles becomes the anchor.
                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        if (Integer.valueOf(bookmarksList.get(i-aboveI).getMeasuredHeight()).equals(Integer.valueOf(tallestLeft))) {

                            biggestBookmarkAbove = bookmarksList.get(i-aboveI);
                        }
                    }

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    // biggestBookmarkAbove was set when this row's first tile was placed earlier
                    // in the same loop, so this relies on the loop running in index order.
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);
                }
            }
        }

        if (key.matches("move")) {

            // This local hides the static movingBookmark flag; it is the tile being moved.
            LinearLayout movingBookmark = bookmarksList.get(index);

            // Removal by object, then insertion at the target. Moving index 1 to 4 in six tiles
            // gives 0, 2, 3, 4, 1, 5: tiles 2 to 4 shift left by one. This branch reorders only
            // tiles and ids; textFile is not changed here.
            bookmarksList.remove(movingBookmark);
            bookmarksList.add(currentTouchedBookmarkIndex, movingBookmark);

            for (int i=0; i<bookmarksList.size(); i++) {

                // Ids follow the new order so the placement rules below anchor on the right
                // neighbours.
                bookmarksList.get(i).setId(i+123);
            }

            // Stores the moved tile's new position in the field for later code.
            Bookmarks.currentTouchedBookmarkIndex = currentTouchedBookmarkIndex;

            for (int i=0; i<bookmarksList.size(); i++) {

                bookmarkWrapper = bookmarksList.get(i);
                iconContainer = (RelativeLayout) bookmarkWrapper.getChildAt(0);

                if (i == 0) {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    // Heights come from each tile's last measurement; this pass measures again
                    // only in the row-anchor search.
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i <= bookmarksColumns-1){

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i % bookmarksColumns == 0){

                    int tallestLeft = 0;

                    // Find Tallest Above Left/Above

                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        bookmarksList.get(i-aboveI).measure(0, 0);
                        tallestLeft = Math.max(tallestLeft, bookmarksList.get(i-aboveI).getMeasuredHeight());
                    }

                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        if (Integer.valueOf(bookmarksList.get(i-aboveI).getMeasuredHeight()).equals(Integer.valueOf(tallestLeft))) {

                            biggestBookmarkAbove = bookmarksList.get(i-aboveI);
                        }
                    }

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);
                }
            }
        }

        if (key.matches("delete")) {

            // remove(int) takes a position, unlike remove(Object) in the move branch;
            // DeleteBookmark has already taken the view off the grid.
            bookmarksList.remove(index);

            for (int i=0; i<bookmarksList.size(); i++) {

                // Ids after the removed position drop by one so each stays equal to its index +
                // 123.
                bookmarksList.get(i).setId(i+123);
            }
        }

        // Shared re-layout that runs for every key with the tiles' existing sizes; for "save" it
        // runs before the new tile exists and again after it below.
        for (int i=0; i<bookmarksList.size(); i++) {

            bookmarkWrapper = bookmarksList.get(i);
            iconContainer = (RelativeLayout) bookmarkWrapper.getChildAt(0);

            if (i == 0) {

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = bookmarkWrapper.getMeasuredHeight();
                bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = iconContainer.getMeasuredHeight();
                iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                iconParamsLessDP.gravity = Gravity.CENTER;

                iconContainer.setLayoutParams(iconParamsLessDP);

                bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

            } else if (i <= bookmarksColumns-1){

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = bookmarkWrapper.getMeasuredHeight();
                bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = iconContainer.getMeasuredHeight();
                iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                iconParamsLessDP.gravity = Gravity.CENTER;

                iconContainer.setLayoutParams(iconParamsLessDP);

                bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

            } else if (i % bookmarksColumns == 0){

                int tallestLeft = 0;

                // Find Tallest Above Left/Above

                for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                    bookmarksList.get(i-aboveI).measure(0, 0);
                    tallestLeft = Math.max(tallestLeft, bookmarksList.get(i-aboveI).getMeasuredHeight());
                }

                for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                    if (Integer.valueOf(bookmarksList.get(i-aboveI).getMeasuredHeight()).equals(Integer.valueOf(tallestLeft))) {

                        biggestBookmarkAbove = bookmarksList.get(i-aboveI);
                    }
                }

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = bookmarkWrapper.getMeasuredHeight();
                bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = iconContainer.getMeasuredHeight();
                iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                iconParamsLessDP.gravity = Gravity.CENTER;

                iconContainer.setLayoutParams(iconParamsLessDP);

                bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

            } else {

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = bookmarkWrapper.getMeasuredHeight();
                bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());
                bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                height = iconContainer.getMeasuredHeight();
                iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                iconParamsLessDP.gravity = Gravity.CENTER;

                iconContainer.setLayoutParams(iconParamsLessDP);

                bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);
            }
        }

        // At this point the old tiles were just placed at their old indices; they are shifted one
        // place on here.
        if (key.matches("save")) {

            // Shift existing ids up by one; the new bookmark takes index 0
            for (int i = 0; i < bookmarksList.size(); i++) {

                bookmarksList.get(i).setId(i+1+123);
            }

            // CreateBookmarkLayout inserts the tile at list position 0 and grid child 0 with id
            // 123, so after the shift every id again equals its index + 123.
            CreateBookmarkLayout(bookmark, 0).setOnDragListener(new dropListener());

            // Re-lays with every old tile one place further on; the former first tile now sits
            // right of the new one, and row breaks move accordingly.
            for (int i=0; i<bookmarksList.size(); i++) {

                bookmarkWrapper = bookmarksList.get(i);
                iconContainer = (RelativeLayout) bookmarkWrapper.getChildAt(0);

                if (i == 0) {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i <= bookmarksColumns-1){

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else if (i % bookmarksColumns == 0){

                    int tallestLeft = 0;

                    // Find Tallest Above Left/Above

                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        bookmarksList.get(i-aboveI).measure(0, 0);
                        tallestLeft = Math.max(tallestLeft, bookmarksList.get(i-aboveI).getMeasuredHeight());
                    }

                    for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                        if (Integer.valueOf(bookmarksList.get(i-aboveI).getMeasuredHeight()).equals(Integer.valueOf(tallestLeft))) {

                            biggestBookmarkAbove = bookmarksList.get(i-aboveI);
                        }
                    }

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);

                } else {

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = bookmarkWrapper.getMeasuredHeight();
                    bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
                    bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());
                    bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksList.get(i-1).getId());

                    width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                    height = iconContainer.getMeasuredHeight();
                    iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
                    iconParamsLessDP.gravity = Gravity.CENTER;

                    iconContainer.setLayoutParams(iconParamsLessDP);

                    bookmarkWrapper.setLayoutParams(bookmarkWrapperParams);
                }
            }
        }

        // Only the label changes here; the URL is read from storage whenever the tile is tapped.
        if (key.matches("edit")) {

            for (int i=0; i<bookmarksList.size(); i++) {

                if (i == index) {

                    bookmarkWrapper = bookmarksList.get(i);
                    textView = (TextView) bookmarkWrapper.getChildAt(1);
                    // The name is read back from storage at the tile's position, so
                    // EditValueAtIndex must have run first.
                    textView.setText(textFile.Load("bookmarkNames").get(bookmarksList.indexOf(bookmarkWrapper)));
                }
            }
        }
    }

    /**
     * Builds one tile for bookmark, adds it to bookmarksList at finalI and to the grid, and
     * returns it so the caller can attach a drop listener. finalI also sets the id (finalI + 123)
     * and picks the placement branch. For finalI above 0 placement reads grid children by index,
     * which assumes they were added in list order, as LoadBookmarks does.
     */
    public static LinearLayout CreateBookmarkLayout(final Bookmark bookmark, int finalI) {

        LinearLayout.LayoutParams iconParamsLessDP;
        FrameLayout.LayoutParams defaultBrowserIconParams, bookmarkIconParams;
        RelativeLayout.LayoutParams bookmarkIconLayoutParams, bookmarkWrapperParams;

        int width, height;

        final LinearLayout bookmarkWrapper = new LinearLayout(context);
        // Cell side in pixels: (MainActivity.width minus the 10 dp margin) / columns, rounded;
        // every tile part uses this value or half of it.
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams bookmarkWrapperParamsWrapContent = new LinearLayout.LayoutParams(width, height);
        bookmarkWrapper.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout iconContainer = new RelativeLayout(context);
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        LinearLayout.LayoutParams iconContainerParamsLessDP = new LinearLayout.LayoutParams(width, height);

        FrameLayout bookmarkIconLayout = new FrameLayout(context);
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

        ImageView defaultBrowserIcon = new ImageView(context);
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

        ImageView bookmarkIcon = new ImageView(context);
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
        bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

        final TextView bookmarkNameText = new TextView(context);
        bookmarkNameText.setText(bookmark.getName());
        // The label is black, 20 sp and centred; its height wraps, so long names make taller
        // tiles, which the row rules allow for.
        bookmarkNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        bookmarkNameText.setTextColor(Color.BLACK);
        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams textViewParamsLessDP = new LinearLayout.LayoutParams(width, height);
        bookmarkNameText.setLayoutParams(textViewParamsLessDP);
        bookmarkNameText.setGravity(Gravity.CENTER);

        // The bookmark image is added second so the frame draws it over the browser image.
        bookmarkIconLayout.addView(defaultBrowserIcon);
        bookmarkIconLayout.addView(bookmarkIcon);

        iconContainer.addView(bookmarkIconLayout);

        bookmarkWrapper.addView(iconContainer);
        bookmarkWrapper.addView(bookmarkNameText);

        // Params are set after the children are added; each setLayoutParams replaces whatever
        // addView assigned.
        bookmarkIcon.setLayoutParams(bookmarkIconParams);
        defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
        bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
        iconContainer.setLayoutParams(iconContainerParamsLessDP);
        bookmarkWrapper.setLayoutParams(bookmarkWrapperParamsWrapContent);

        // The inner views are made non-clickable so they leave touches to the wrapper's listener.
        bookmarkIcon.setClickable(false);
        bookmarkIcon.setFocusable(false);
        defaultBrowserIcon.setClickable(false);
        defaultBrowserIcon.setFocusable(false);
        bookmarkIconLayout.setClickable(false);
        bookmarkIconLayout.setFocusable(false);
        iconContainer.setClickable(false);
        iconContainer.setFocusable(false);

        bookmarkWrapper.setId(finalI+123);
        // The bookmark image is looked up by resource name at run time.
        bookmarkIcon.setImageResource(context.getResources().getIdentifier("bookmark_icon", "drawable", context.getPackageName()));
        // The browser image comes from HotKeys; ChangeBrowserIcon re-applies it to every tile
        // later.
        HotKeys.SetDefaultBrowserIcon(defaultBrowserIcon);

        // Tap and long-press handling; the listener in moveHereButton's handler copies this one
        // and is put on a tile after a move.
        bookmarkWrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // In move mode the touch is ignored but still consumed, so no press state changes.
                if (movingBookmark == false) {

                    float pointX = event.getX();
                    float pointY = event.getY();
                    int wrapperRight, wrapperBottom, width, height;

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            currentTouchedBookmark = bookmarkWrapper;
                            currentTouchedIcon = bookmarkIcon;
                            currentTouchedBrowserIcon = defaultBrowserIcon;
                            currentTouchedIconText = bookmarkNameText.getText().toString();
                            currentTouchedBookmarkIndex = bookmarksList.indexOf(currentTouchedBookmark);

                            startTouch = Calendar.getInstance().getTimeInMillis();
                            touchDown = true;
                            touchHeld = false; // a new press is not held yet, even after a long press
                            startScroll = false; // the scroll baseline is taken anew for each press

                            touchTimeHandler.post(TouchTime);

                            width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                            height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                            FrameLayout.LayoutParams defaultBrowserIconParamsLessDP = new FrameLayout.LayoutParams(width, height);

                            width = (int) Math.round((((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8) / 2);
                            height = (int) Math.round((((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8) / 2);
                            FrameLayout.LayoutParams bookmarkIconParamsLessDP = new FrameLayout.LayoutParams(width, height);

                            width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                            height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) * 0.8);
                            RelativeLayout.LayoutParams bookmarkIconLayoutParamsLessDP = new RelativeLayout.LayoutParams(width, height);

                            bookmarkIconLayoutParamsLessDP.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParamsLessDP);
                            bookmarkIcon.setLayoutParams(bookmarkIconParamsLessDP);
                            defaultBrowserIcon.setLayoutParams(defaultBrowserIconParamsLessDP);

                            break;

                        case MotionEvent.ACTION_MOVE:

                            bookmarkWrapper.measure(0, 0);

                            wrapperRight = bookmarkWrapper.getMeasuredWidth();
                            wrapperBottom = bookmarkWrapper.getMeasuredHeight();

                            if (pointX < 0 || pointY < 0 || pointX > wrapperRight || pointY > wrapperBottom) {

                                touchDown = false;

                                width = (int) (Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns));
                                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                FrameLayout.LayoutParams defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

                                width = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) / 2);
                                height = (int) Math.round(((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns) / 2);
                                FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

                                width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                                RelativeLayout.LayoutParams bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

                                bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
                                defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
                                bookmarkIcon.setLayoutParams(bookmarkIconParams);
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                            height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                            FrameLayout.LayoutParams defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

                            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                            height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns / 2);
                            FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

                            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                            height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
                            RelativeLayout.LayoutParams bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

                            bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
                            defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
                            bookmarkIcon.setLayoutParams(bookmarkIconParams);

                            if (touchDown && !touchHeld) {

                                if (textFile.Load("defaultBrowser") == null) {

                                    HotKeys.chooseDefaultBrowserLayout.setVisibility(View.VISIBLE);

                                } else {

                                    // The URL is read at the tile's current position, which
                                    // adds, moves and deletes change after it was created.
                                    HotKeys.SendAction("bookmark,.,.,"+
                                                    textFile.Load("defaultBrowser").get(0) + ",.,.,"+
                                                    textFile.Load("bookmarkUrls").get(bookmarksList.indexOf(bookmarkWrapper)));
                                }

                            } else if (touchDown && touchHeld) {

                                touchHeld = false;
                            }

                            touchDown = false;

                            break;

                        case MotionEvent.ACTION_CANCEL:

                            // A parent took the gesture, for example to scroll: the press ends
                            // as when the finger slides off.
                            BookmarkUp();
                            break;
                    }
                }

                return true;
            }
        });

        // Measured before placement so the tile's natural height can fix its height in the grid.
        bookmarkWrapper.measure(0, 0);
        iconContainer.measure(0, 0);

        // With finalI 0 every existing tile moves one place on, matching the id shift that
        // UpdateBookmarks("save") makes before calling here.
        bookmarksList.add(finalI, bookmarkWrapper);

        if (finalI == 0) {

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = bookmarkWrapper.getMeasuredHeight();
            bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = iconContainer.getMeasuredHeight();
            iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
            iconParamsLessDP.gravity = Gravity.CENTER;

            iconContainer.setLayoutParams(iconParamsLessDP);
            // Added at child 0 so that a new first tile keeps grid child order in step with list
            // order.
            bookmarksGrid.addView(bookmarkWrapper, finalI, bookmarkWrapperParams);

        } else if (finalI <= bookmarksColumns-1){

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = bookmarkWrapper.getMeasuredHeight();
            bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
            // Anchors on grid child finalI-1, which is the previous tile only while grid children
            // are in list order.
            bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksGrid.getChildAt(finalI-1).getId());

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = iconContainer.getMeasuredHeight();
            iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
            iconParamsLessDP.gravity = Gravity.CENTER;

            iconContainer.setLayoutParams(iconParamsLessDP);
            bookmarksGrid.addView(bookmarkWrapper, bookmarkWrapperParams);

        } else if (finalI % bookmarksColumns == 0){

            int tallestLeft = 0;

            // Find Tallest Above Left/Above

            for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                // The previous row is grid children finalI-1 down to finalI-columns; with 3
                // columns and finalI 6 that is children 5, 4 and 3.
                bookmarksGrid.getChildAt(finalI-aboveI).measure(0, 0);
                tallestLeft = Math.max(tallestLeft, bookmarksGrid.getChildAt(finalI-aboveI).getMeasuredHeight());
            }

            for (int aboveI = 1; aboveI <= bookmarksColumns; aboveI++) {

                if (Integer.valueOf(bookmarksGrid.getChildAt(finalI-aboveI).getMeasuredHeight()).equals(Integer.valueOf(tallestLeft))) {

                    biggestBookmarkAbove = (LinearLayout) bookmarksGrid.getChildAt(finalI-aboveI);
                }
            }

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = bookmarkWrapper.getMeasuredHeight();
            bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
            bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = iconContainer.getMeasuredHeight();
            iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
            iconParamsLessDP.gravity = Gravity.CENTER;

            iconContainer.setLayoutParams(iconParamsLessDP);
            bookmarksGrid.addView(bookmarkWrapper, bookmarkWrapperParams);

        } else {

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = bookmarkWrapper.getMeasuredHeight();
            bookmarkWrapperParams = new RelativeLayout.LayoutParams(width, height);
            // biggestBookmarkAbove holds the anchor found for this row's first tile in an earlier
            // call, so tiles must be created in index order.
            bookmarkWrapperParams.addRule(RelativeLayout.BELOW, biggestBookmarkAbove.getId());
            bookmarkWrapperParams.addRule(RelativeLayout.RIGHT_OF, bookmarksGrid.getChildAt(finalI-1).getId());

            width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
            height = iconContainer.getMeasuredHeight();
            iconParamsLessDP = new LinearLayout.LayoutParams(width, height);
            iconParamsLessDP.gravity = Gravity.CENTER;

            iconContainer.setLayoutParams(iconParamsLessDP);
            bookmarksGrid.addView(bookmarkWrapper, bookmarkWrapperParams);
        }

        return bookmarkWrapper;
    }

    /**
     * Options dialog for the long-pressed tile, opened from TouchTime. It shows the label, the
     * icon scaled to 80% of the usable width and the URL, grows the URL text to fill one line, and
     * shrinks title and URL together if the dialog would pass 90% of the screen height. Its
     * buttons delete, edit, close or start moving the tile, which it knows from the currentTouched
     * fields set on ACTION_DOWN.
     */
    public static void HotKeyOptionsDialog() {

        int width, height;

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.options_dialog);

        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        // A zero-width space after each character except the last lets a long label wrap anywhere,
        // not only at spaces; the lookahead (?!$) skips the final character.
        titleText.setText(currentTouchedIconText.replaceAll(".(?!$)", "$0\u200B"));

        FrameLayout bookmarkIconLayout = (FrameLayout) dialog.findViewById(R.id.bookmarkIconLayout);
        ImageView browserIcon = (ImageView) dialog.findViewById(R.id.browserIcon);
        // Reuses the tile's current browser drawable instead of looking it up again.
        browserIcon.setImageDrawable(currentTouchedBrowserIcon.getDrawable());

        ImageView bookmarkIcon = (ImageView) dialog.findViewById(R.id.bookmarkIcon);
        bookmarkIcon.setImageResource(context.getResources().getIdentifier("bookmark_icon", "drawable", context.getPackageName()));

        // Dialog sizes derive from 80% of the usable width: 1050 px usable gives an 840 px icon
        // frame and a 420 px bookmark image.
        width = (int) Math.round((((MainActivity.width - convertDpToPx(10)) * 0.8) / 2));
        height = (int) Math.round((((MainActivity.width - convertDpToPx(10)) * 0.8) / 2));
        FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);
        bookmarkIcon.setLayoutParams(bookmarkIconParams);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(width, height);
        iconLayoutParams.addRule(RelativeLayout.BELOW, titleText.getId());

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        FrameLayout.LayoutParams browserIconParams = new FrameLayout.LayoutParams(width, height);
        browserIcon.setLayoutParams(browserIconParams);
        bookmarkIconLayout.setLayoutParams(iconLayoutParams);

        TextView urlText = (TextView) dialog.findViewById(R.id.bookmarkUrlText);
        // The URL is read at the index stored on ACTION_DOWN and gets the same break points as the
        // title.
        urlText.setText(textFile.Load("bookmarkUrls").get(currentTouchedBookmarkIndex).replaceAll(".(?!$)", "$0\u200B"));

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        // AT_MOST caps the width at 840 px in the example, and the UNSPECIFIED height lets the
        // text take as many lines as it needs.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        urlText.measure(widthMeasureSpec, heightMeasureSpec);

        // A URL narrower than the cap fits on one line with room to spare, so its text grows to
        // the largest size that still fits that width.
        if (urlText.getMeasuredWidth() < ((MainActivity.width - convertDpToPx(10)) * 0.8)) {

            float maximumWidthSize = MaximumTextSize(urlText, (MainActivity.width - convertDpToPx(10)) * 0.8);
            // setTextSize(float) takes sp, the unit MaximumTextSize steps through.
            urlText.setTextSize(maximumWidthSize);

            urlText.measure(widthMeasureSpec, heightMeasureSpec);
        }

        Button deleteButton = (Button) dialog.findViewById(R.id.delete);
        Button editButton = (Button) dialog.findViewById(R.id.edit);
        Button closeButton = (Button) dialog.findViewById(R.id.close);
        Button moveButton = (Button) dialog.findViewById(R.id.move);
        RelativeLayout dialogWrapper = (RelativeLayout) dialog.findViewById(R.id.dialogWrapper);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        // The dialog is not laid out yet, so the heights are measured rather than read.
        titleText.measure(widthMeasureSpec, heightMeasureSpec);
        // measure(0, 0) gives the close button its natural height.
        closeButton.measure(0, 0);
        // Wrapper height: icon frame side plus close button plus title.
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8) + closeButton.getMeasuredHeight() + titleText.getMeasuredHeight();
        RelativeLayout.LayoutParams dialogWrapperParams = new RelativeLayout.LayoutParams(width, height);
        dialogWrapper.setLayoutParams(dialogWrapperParams);

        titleText.measure(widthMeasureSpec, heightMeasureSpec);

        LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);
        buttonsLayout.measure(widthMeasureSpec, heightMeasureSpec);

        // Whole content height: icon frame, title, buttons row and URL; past 90% of the screen
        // height, title and URL shrink together.
        double totalHeight = Math.round((MainActivity.width - convertDpToPx(10)) * 0.8) + titleText.getMeasuredHeight() + buttonsLayout.getMeasuredHeight() + urlText.getMeasuredHeight();

        if (totalHeight > (MainActivity.height * 0.9)) {

            // fixedHeight is what cannot shrink, the icon frame side plus the buttons row; the
            // search finds the largest shared text size at which title and URL fit in what is
            // left.
            float maximumTextSize = MaximumUrlAndTitleTextSize(urlText, titleText, MainActivity.height * 0.9, (MainActivity.width - convertDpToPx(10)) * 0.8 + buttonsLayout.getMeasuredHeight());

            urlText.setTextSize(maximumTextSize);
            titleText.setTextSize(maximumTextSize);

            urlText.measure(widthMeasureSpec, heightMeasureSpec);
            titleText.measure(widthMeasureSpec, heightMeasureSpec);
        }

        RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.background);
        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        // Uses the heights measured after any shrinking, since urlText and titleText were measured
        // again above.
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8) + titleText.getMeasuredHeight() + buttonsLayout.getMeasuredHeight() + urlText.getMeasuredHeight();
        FrameLayout.LayoutParams backgroundWrapperParams = new FrameLayout.LayoutParams(width, height);
        backgroundLayout.setLayoutParams(backgroundWrapperParams);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Asks for confirmation before deleting; the dialog cannot be dismissed by back or
                // an outside touch.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                alertDialog.setMessage("Are you sure?");

                alertDialog.setPositiveButton("Yes", null);
                alertDialog.setNegativeButton("No", null);

                final AlertDialog innerDialog = alertDialog.create();
                innerDialog.setCancelable(false);
                innerDialog.setCanceledOnTouchOutside(false);
                innerDialog.show();

                // getButton returns the buttons only after show(), and a listener set straight on
                // them bypasses the builder's automatic dismiss, so each path dismisses
                // explicitly.
                Button buttonYes = innerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tile is found by climbing from the bookmark image: frame, then icon
                        // container, then tile.
                        LinearLayout wrapper = (LinearLayout) ((RelativeLayout) ((FrameLayout) currentTouchedIcon.getParent()).getParent()).getParent();

                        DeleteBookmark(wrapper);

                        innerDialog.dismiss();
                        // Closes both the confirmation and the options dialog.
                        dialog.dismiss();
                    }
                });

                Button buttonNo = innerDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        innerDialog.dismiss();
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The edit dialog works on currentTouchedBookmark, which is still set from the
                // press.
                EditBookmarkDialog();

                dialog.dismiss();
            }
        });

        // Enters move mode: scroll buttons and moveHereButton appear, scroll-view scrolling is
        // turned off, the tile turns green, and its touch listener becomes a dragTouchListener
        // until moveHereButton restores a normal one.
        moveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);

                movingBookmark = true;
                bookmarksScrollView.setScrollingEnabled(false);

                currentlyMovingBookmark = currentTouchedBookmark;

                currentTouchedBookmark.setBackgroundColor(Color.GREEN);

                moveHereButton.setVisibility(View.VISIBLE);
                // Records where the moving tile starts.
                currentTouchedBookmarkIndex = bookmarksList.indexOf(currentTouchedBookmark);

                currentlyMovingBookmark.setOnTouchListener(new dragTouchListener());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ends the current press without acting on it: clearing touchDown stops TouchTime and any tap
     * on release, and the pressed tile's icon goes back to one cell, 350 px with a 175 px bookmark
     * image in the earlier example. currentTouchedBookmark must not be null here.
     */
    public static void BookmarkUp() {

        touchDown = false;

        int width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        int height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        FrameLayout.LayoutParams defaultBrowserIconParams = new FrameLayout.LayoutParams(width, height);

        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns/2);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns/2);
        FrameLayout.LayoutParams bookmarkIconParams = new FrameLayout.LayoutParams(width, height);

        width = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        height = (int) Math.round((double) (MainActivity.width - convertDpToPx(10))/bookmarksColumns);
        RelativeLayout.LayoutParams bookmarkIconLayoutParams = new RelativeLayout.LayoutParams(width, height);

        FrameLayout bookmarkIconLayout = (FrameLayout) ((RelativeLayout) currentTouchedBookmark.getChildAt(0)).getChildAt(0);
        ImageView defaultBrowserIcon = (ImageView) bookmarkIconLayout.getChildAt(0);
        ImageView bookmarkIcon = (ImageView) bookmarkIconLayout.getChildAt(1);

        bookmarkIconLayout.setLayoutParams(bookmarkIconLayoutParams);
        defaultBrowserIcon.setLayoutParams(defaultBrowserIconParams);
        bookmarkIcon.setLayoutParams(bookmarkIconParams);
    }

    /**
     * Dialog to add a bookmark. After a basic URL check it writes the name and a normalised URL to
     * the front of the stored lists and calls UpdateBookmarks("save"), which adds the tile as the
     * first one, so stored order and tile order stay aligned.
     */
    private void AddBookMarkDialog() {

        int width, height;

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.add_bookmark_dialog);

        final LinearLayout addBookmarkLayout = (LinearLayout) dialog.findViewById(R.id.addBookmarkLayout);

        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText("Add Bookmark");

        Button saveButton = (Button) dialog.findViewById(R.id.save);
        saveButton.setText("Save");

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setText("Cancel");

        final TextView nameText = (TextView) dialog.findViewById(R.id.nameText);
        final TextView urlText = (TextView) dialog.findViewById(R.id.urlText);

        final EditText nameEditText = dialog.findViewById(R.id.nameEditText);
        // Names are capped at 80 characters.
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});

        final EditText urlEditText = dialog.findViewById(R.id.urlEditText);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Labels are measured first so each edit box can take 90% of what is left of the 840 px
        // row beside its label: a 200 px label leaves (840 - 200) * 0.9 = 576 px.
        urlText.measure(0, 0);
        nameText.measure(widthMeasureSpec, heightMeasureSpec);

        RelativeLayout spacer = (RelativeLayout) dialog.findViewById(R.id.spacer);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(1, nameText.getMeasuredHeight()));

        width = (int) Math.round(((((MainActivity.width - convertDpToPx(10)) * 0.8) - nameText.getMeasuredWidth()) * 0.9));
        nameEditText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        width = (int) Math.round(((((MainActivity.width - convertDpToPx(10)) * 0.8) - urlText.getMeasuredWidth()) * 0.9));
        urlEditText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView dialogWrapper = (ScrollView) dialog.findViewById(R.id.dialogWrapper);
        LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);

        // The scrolling content area is a square of the 80% width, placed under the title.
        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        RelativeLayout.LayoutParams dialogWrapperParams = new RelativeLayout.LayoutParams(width, height);
        dialogWrapperParams.addRule(RelativeLayout.BELOW, titleText.getId());
        dialogWrapper.setLayoutParams(dialogWrapperParams);

        RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.background);

        titleText.measure(widthMeasureSpec, heightMeasureSpec);
        buttonsLayout.measure(widthMeasureSpec, heightMeasureSpec);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        // Background height: content square plus buttons row plus title.
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8) + buttonsLayout.getMeasuredHeight() + titleText.getMeasuredHeight();
        FrameLayout.LayoutParams backgroundWrapperParams = new FrameLayout.LayoutParams(width, height);
        backgroundLayout.setLayoutParams(backgroundWrapperParams);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a basic check: the URL must contain a dot and no space; otherwise an alert
                // shows and the add dialog stays open.
                if (urlEditText.getText().toString().contains(".") == false || urlEditText.getText().toString().contains(" ") == true) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setMessage("Please enter a valid website URL.");

                    alertDialog.setPositiveButton("OK", null);

                    final AlertDialog innerDialog = alertDialog.create();
                    innerDialog.setCancelable(false);
                    innerDialog.setCanceledOnTouchOutside(false);
                    innerDialog.show();

                    Button buttonOK = innerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            innerDialog.dismiss();
                        }
                    });

                } else {

                    String url = urlEditText.getText().toString();

                    String name = nameEditText.getText().toString();

                    // The name is stored before the URL is normalised, and both lists gain their
                    // entry at the front.
                    textFile.UpdateFront("bookmarkNames", new ArrayList<String>(Collections.singleton(name)));

                    if (url.startsWith("http://www.") || url.startsWith("https://www.")) {

                        textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(url)));

                        UpdateBookmarks("save", new Bookmark(name, url), -1, -1);

                    } else {

                        if (url.startsWith("http://") && url.startsWith("http://www.") == false) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "http://www." + url.substring("http://".length());

                            textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(url)));

                            UpdateBookmarks("save", new Bookmark(name, url), -1, -1);

                        } else if (url.startsWith("https://") && url.startsWith("https://www.") == false) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "https://www." + url.substring("https://".length());

                            textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(url)));

                            UpdateBookmarks("save", new Bookmark(name, url), -1, -1);

                        } else if (url.startsWith("www.")) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "http://www." + url.substring("www.".length());

                            textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(url)));

                            UpdateBookmarks("save", new Bookmark(name, url), -1, -1);

                        } else {

                            url = "http://www." + url;

                            textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(url)));

                            UpdateBookmarks("save", new Bookmark(name, url), -1, -1);
                        }
                    }

                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Same form as the add dialog, opened from the options dialog and filled with the stored name
     * and URL of currentTouchedBookmark. Saving overwrites both at the tile's index with the same
     * URL check and normalisation, then refreshes the label through UpdateBookmarks("edit").
     * currentTouchedBookmark must stay set until Save is pressed, because every index here comes
     * from it.
     */
    public static void EditBookmarkDialog() {

        int width, height;

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_bookmark_dialog);

        final LinearLayout addBookmarkLayout = (LinearLayout) dialog.findViewById(R.id.addBookmarkLayout);

        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText("Edit Bookmark");

        Button saveButton = (Button) dialog.findViewById(R.id.save);
        saveButton.setText("Save");

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setText("Cancel");

        final TextView nameText = (TextView) dialog.findViewById(R.id.nameText);
        final TextView urlText = (TextView) dialog.findViewById(R.id.urlText);

        final EditText nameEditText = dialog.findViewById(R.id.nameEditText);
        final EditText urlEditText = dialog.findViewById(R.id.urlEditText);

        // Prefills from storage at the tile's current position.
        nameEditText.setText(textFile.Load("bookmarkNames").get(bookmarksList.indexOf(currentTouchedBookmark)));
        urlEditText.setText(textFile.Load("bookmarkUrls").get(bookmarksList.indexOf(currentTouchedBookmark)));

        nameText.measure(0, 0);

        RelativeLayout spacer = (RelativeLayout) dialog.findViewById(R.id.spacer);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(1, nameText.getMeasuredHeight()));

        width = (int) Math.round(((((MainActivity.width - convertDpToPx(10)) * 0.8) - nameText.getMeasuredWidth()) * 0.9));
        nameEditText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        urlText.measure(0, 0);

        width = (int) Math.round(((((MainActivity.width - convertDpToPx(10)) * 0.8) - urlText.getMeasuredWidth()) * 0.9));
        urlEditText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView dialogWrapper = (ScrollView) dialog.findViewById(R.id.dialogWrapper);

        addBookmarkLayout.measure(0, 0);
        LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        RelativeLayout.LayoutParams dialogWrapperParams = new RelativeLayout.LayoutParams(width, height);
        dialogWrapper.setLayoutParams(dialogWrapperParams);

        RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.background);

        width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        height = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        FrameLayout.LayoutParams backgroundWrapperParams = new FrameLayout.LayoutParams(width, height);
        backgroundLayout.setLayoutParams(backgroundWrapperParams);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (urlEditText.getText().toString().contains(".") == false || urlEditText.getText().toString().contains(" ") == true) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setMessage("Please enter a valid website URL.");

                    alertDialog.setPositiveButton("OK", null);

                    final AlertDialog innerDialog = alertDialog.create();
                    innerDialog.setCancelable(false);
                    innerDialog.setCanceledOnTouchOutside(false);
                    innerDialog.show();

                    Button buttonOK = innerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            innerDialog.dismiss();
                        }
                    });

                } else {

                    String url = urlEditText.getText().toString();

                    String name = nameEditText.getText().toString();

                    // Name and URL are written at the same index; as in the add dialog, the name
                    // is saved before the URL is normalised.
                    textFile.EditValueAtIndex("bookmarkNames", name, bookmarksList.indexOf(currentTouchedBookmark));

                    if (url.startsWith("http://www.") || url.startsWith("https://www.")) {

                        textFile.EditValueAtIndex("bookmarkUrls", url, bookmarksList.indexOf(currentTouchedBookmark));

                        UpdateBookmarks("edit", new Bookmark(name, url), bookmarksList.indexOf(currentTouchedBookmark), -1);

                    } else {

                        if (url.startsWith("http://") && url.startsWith("http://www.") == false) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "http://www." + url.substring("http://".length());

                            textFile.EditValueAtIndex("bookmarkUrls", url, bookmarksList.indexOf(currentTouchedBookmark));

                            UpdateBookmarks("edit", new Bookmark(name, url), bookmarksList.indexOf(currentTouchedBookmark), -1);

                        } else if (url.startsWith("https://") && url.startsWith("https://www.") == false) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "https://www." + url.substring("https://".length());

                            textFile.EditValueAtIndex("bookmarkUrls", url, bookmarksList.indexOf(currentTouchedBookmark));

                            UpdateBookmarks("edit", new Bookmark(name, url), bookmarksList.indexOf(currentTouchedBookmark), -1);

                        } else if (url.startsWith("www.")) {

                            // The prefix is cut off as text; split would take it as a pattern.
                            url = "http://www." + url.substring("www.".length());

                            textFile.EditValueAtIndex("bookmarkUrls", url, bookmarksList.indexOf(currentTouchedBookmark));

                            UpdateBookmarks("edit", new Bookmark(name, url), bookmarksList.indexOf(currentTouchedBookmark), -1);

                        } else {

                            url = "http://www." + url;

                            textFile.EditValueAtIndex("bookmarkUrls", url, bookmarksList.indexOf(currentTouchedBookmark));

                            UpdateBookmarks("edit", new Bookmark(name, url), bookmarksList.indexOf(currentTouchedBookmark), -1);
                        }
                    }

                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds one tile per stored name, in stored order, so tile i shows name i and opens URL i.
     * bookmarkUrls must hold at least as many entries as bookmarkNames. A null names list means
     * nothing is stored yet, and no tiles are made.
     */
    public static void LoadBookmarks() {

        if (textFile.Load("bookmarkNames") != null){

            // Tiles are created in index order because CreateBookmarkLayout places each one from
            // those before it.
            for (int i=0; i<textFile.Load("bookmarkNames").size(); i++) {

                CreateBookmarkLayout(new Bookmark(textFile.Load("bookmarkNames").get(i), textFile.Load("bookmarkUrls").get(i)), i).setOnDragListener(new dropListener());
            }
        }
    }

    /**
     * Re-applies HotKeys.SetDefaultBrowserIcon to the browser image of every tile; it counts
     * stored names, so bookmarksList must hold at least that many tiles.
     */
    public static void ChangeBrowserIcon () {

        if (textFile.Load("bookmarkNames") != null){

            for (int i=0; i<textFile.Load("bookmarkNames").size(); i++) {

                RelativeLayout iconContainer = (RelativeLayout) bookmarksList.get(i).getChildAt(0);
                FrameLayout bookmarkIconLayout = (FrameLayout) iconContainer.getChildAt(0);
                ImageView browserIcon = (ImageView) bookmarkIconLayout.getChildAt(0);

                HotKeys.SetDefaultBrowserIcon(browserIcon);
            }
        }
    }

    /**
     * Finds the largest whole sp size at which the text fits on one line within maxSize pixels. It
     * steps up from size 1, measuring with a copy of the view's paint, and stops at the first size
     * that is too wide; the result is the loop counter minus 2, the last size that fitted.
     * Example: if sizes 1 and 2 fit and 3 does not, the loop ends with i at 4 and returns 2. The
     * view is left at the too-wide size, so the caller must apply the result.
     */
    public static float MaximumTextSize (TextView text, Double maxSize) {

        float i = 1;

        text.setTextSize(i);

        // The paint is copied after setTextSize so measureText uses the new size.
        Paint textPaint = new Paint(text.getPaint());
        float textSize = textPaint.measureText(text.getText().toString());

        while (textSize <= maxSize) {

            text.setTextSize(i);

            textPaint = new Paint(text.getPaint());
            textSize = textPaint.measureText(text.getText().toString());

            i++;
        }

        return i-2;
    }

    /**
     * Finds the largest shared sp size for urlText and titleText at which their wrapped heights
     * plus fixedHeight stay within maxHeight. Both are measured at the 80% width with unbounded
     * height, stepping up from size 1 until the sum first exceeds maxHeight; as in MaximumTextSize
     * the result is i minus 2, the last size that fitted. If size 1 already reaches maxHeight, it
     * returns 1.
     */
    public static float MaximumUrlAndTitleTextSize (TextView urlText, TextView titleText, Double maxHeight, Double fixedHeight) {

        float i = 1;

        urlText.setTextSize(i);
        titleText.setTextSize(i);

        int width = (int) Math.round((MainActivity.width - convertDpToPx(10)) * 0.8);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        urlText.measure(widthMeasureSpec, heightMeasureSpec);
        titleText.measure(widthMeasureSpec, heightMeasureSpec);

        if (urlText.getMeasuredHeight() + titleText.getMeasuredHeight() + fixedHeight >= maxHeight) {

            Log.w("ASDF", "ASDF");
            return 1;
        }

        while (urlText.getMeasuredHeight() + titleText.getMeasuredHeight() + fixedHeight <= maxHeight) {

            urlText.setTextSize(i);
            titleText.setTextSize(i);

            urlText.measure(widthMeasureSpec, heightMeasureSpec);
            titleText.measure(widthMeasureSpec, heightMeasureSpec);

            i++;
        }

        return i-2;
    }

    /**
     * Adds a bookmark from a name and URL supplied by other code, storing the URL as given,
     * without the add dialog's check or normalisation. Like the dialog, it writes both lists at
     * the front and then adds the tile as the first one.
     */
    public static void addToBookmarks (String bookmarkName, String bookmarkUrl) {

        textFile.UpdateFront("bookmarkNames", new ArrayList<String>(Collections.singleton(bookmarkName)));
        textFile.UpdateFront("bookmarkUrls", new ArrayList<String>(Collections.singleton(bookmarkUrl)));

        UpdateBookmarks("save", new Bookmark(bookmarkName, bookmarkUrl), -1, -1);
    }
}
