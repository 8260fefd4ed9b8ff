/*
 * Shows the current computer's saved folders as a grid of tiles, and a tap on a tile sends an
 * openFolder message with that folder's stored path. Names and paths come from TextFile lists
 * keyed by HotKeys.MACAddress and HotKeys.computerName. LoadFolders and addToFolders turn them
 * into tiles through CreateFolderLayout, and UpdateFolders re-applies the RelativeLayout rules
 * after a resize, move, delete or save. Press state lives in static fields: a press shrinks the
 * icon, TouchTime turns a 1.5 second hold into the options dialog, and the dialog's move button
 * starts a move that the move-here button ends. foldersList, the tile ids and the stored lists
 * must stay in the same order, because a tile's list index picks its URL and its id anchors the
 * tiles placed after it.
 */
package ca.peltetia.phonemousecontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class Folders extends Fragment {

    /**
     * Reads and writes the stored folder name and URL lists. It is created in onCreateView, which
     * must run before the static methods here can use it.
     */
    public static TextFile textFile;

    /**
     * Tiles in display order. A tile's position here is also the index of its name and URL in the
     * stored lists, and it sets the tile's view id (index + 123), which the layout rules refer to.
     */
    public static ArrayList<LinearLayout> foldersList = new ArrayList<>();

    /**
     * Holds the tile views. CreateFolderLayout reads its children by index to find the anchors for
     * a new tile.
     */
    public static RelativeLayout foldersGrid;
    public static OverScrollDetectingLockableScrollView foldersScrollView;
    public static Button addFolderButton;
    public static LinearLayout connecting;
    public static SeekBar iconSize;

    public static boolean fileValid;

    /**
     * Tallest tile of the previous row. It is set when the first tile of a row is placed and
     * reused as the BELOW anchor for the rest of that row, so tiles must be placed in index order.
     */
    public static LinearLayout biggestFolderAbove;

    /**
     * Tiles per row; each tile is (screen width − 10 dp) / foldersColumns pixels wide. The icon
     * size seek bar sets it.
     */
    public static int foldersColumns = 3;

    public static Context context;

    /**
     * touchDown is true from a tile press until release, slide-off, cancel, scrolling or a long
     * press. touchHeld marks that the hold reached the long-press time.
     */
    public static boolean touchDown, touchHeld;
    /**
     * Press time in milliseconds, which TouchTime compares against the current time.
     */
    public static long startTouch;
    public static Handler touchTimeHandler = new Handler();

    public static LinearLayout currentTouchedFolder;
    /**
     * List index of the folder chosen for a move, or -1 when there is none.
     */
    public static int currentTouchedFolderIndex = -1;

    public static String currentTouchedIconText;
    public static ImageView currentTouchedIcon;

    public static View background;

    public static Button scrollUp, scrollDown, moveHereButton;
    /**
     * The tile being moved, highlighted green until the move-here button clears the colour.
     */
    public static LinearLayout currentlyMovingFolder;

    /**
     * Either "up" or "down", set by the scroll button last pressed and read by Scroll.
     */
    public static String scrollDirection;
    public static Handler scrollHandler = new Handler();

    public static boolean scrolling;
    /**
     * scrollOffset adds −20 or +20 for each Scroll step, so it counts requested pixels rather than
     * the distance the view actually moved. Nothing in this class resets it.
     */
    public static float startScrollOffsetPosition, scrollOffset = 0;

    public static LinearLayout sizeWrapper;

    public static String validFolderIconString;

    private String tempName, tempFolderPath;
    private GifImageView loading;
    /**
     * Polls a held press. It re-posts itself with no delay, so it runs again on each pass of its
     * handler's queue while touchDown is true, and it stops once touchDown is cleared.
     */
    public static Runnable TouchTime = new Runnable() {
        public void run() {
            if (touchDown) {
                // Example: a press at time t that is still down after t + 1500 ms opens the
                // options dialog. Because touchDown is then cleared, the later ACTION_UP skips the
                // open branch and sends nothing.
                if (Calendar.getInstance().getTimeInMillis() - startTouch > 1500) {
                    touchHeld = true;
                    HotKeyOptionsDialog();
                    touchDown = false;
                }
                // Posting after the check keeps polling. After the dialog opens, one more run sees
                // touchDown false and the loop ends.
                touchTimeHandler.post(TouchTime);
            }
        }
    };

    /**
     * While a scroll button is held, moves the folder scroll view 20 px every 10 ms, which is at
     * most about 2000 px per second. Setting scrolling to false ends the loop at its next run.
     */
    public static Runnable Scroll = new Runnable() {
        public void run() {
            if (scrolling) {
                if (scrollDirection.equals("up")) {
                    foldersScrollView.scrollBy(0, -20);
                    scrollOffset -= 20;
                }
                if (scrollDirection.equals("down")) {
                    foldersScrollView.scrollBy(0, 20);
                    scrollOffset += 20;
                }
                scrollHandler.postDelayed(Scroll, 10);
            }
        }
    };

    private float startScrollY;

    private TextView connectingText;
    public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);}
    /**
     * Binds the layout's views to the static fields and wires the scroll, move-here, add-folder
     * and icon-size controls. It then picks the seek bar range from the screen width in inches. No
     * tiles are created here: LoadFolders and addToFolders do that, and they need context and
     * foldersGrid set first.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // Static so that the static methods and runnables can build views and dialogs from it.
        context = getContext();
        textFile = new TextFile(context);

        background = rootView.findViewById(R.id.background);

        scrollUp = rootView.findViewById(R.id.scrollUp);
        scrollDown = rootView.findViewById(R.id.scrollDown);

        // Returning true keeps the whole gesture on this button. Moves are ignored, so scrolling
        // continues until the finger lifts or the gesture is cancelled.
        scrollUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each press starts a Scroll loop. The loop reads scrolling and
                        // scrollDirection on every run, so releasing the button stops it.
                        scrollDirection = "up";
                        scrolling = true;
                        scrollHandler.post(Scroll);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        scrolling = false;
                        break;
                    }
                }
                return true;
            }
        });
        scrollDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        scrollDirection = "down";
                        scrolling = true;
                        scrollHandler.post(Scroll);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        scrolling = false;
                        break;
                    }
                }
                return true;
            }
        });

        sizeWrapper = rootView.findViewById(R.id.sizeWrapper);

        connecting = rootView.findViewById(R.id.connecting);

        loading = rootView.findViewById(R.id.loading);

        connectingText = rootView.findViewById(R.id.connectingText);

        // The loading animation is a square half the screen width, for example 540 × 540 px on a
        // 1080 px screen. The connecting text gets the largest whole sp size whose width fits in
        // that same half.
        LinearLayout.LayoutParams gifImageSize = new LinearLayout.LayoutParams((int) Math.round(MainActivity.width / 2.0), (int) Math.round(MainActivity.width / 2.0));
        gifImageSize.gravity = Gravity.CENTER;
        loading.setLayoutParams(gifImageSize);
        connectingText.setTextSize(MaximumTextSize(connectingText, (double) MainActivity.width / 2));

        context = getContext();

        moveHereButton = rootView.findViewById(R.id.moveHereButton);

        // Ends move mode: it hides the scroll buttons and this button, re-enables scrolling and
        // clears the green highlight. It then gives the tile held in currentTouchedFolder a new
        // plain touch listener in place of its drag listener.
        moveHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);

                // movingFolder is cleared so that the tile listeners stop ignoring touches.
                movingFolder = false;

                currentlyMovingFolder.setBackgroundColor(Color.TRANSPARENT);
                moveHereButton.setVisibility(View.GONE);
                foldersScrollView.setScrollingEnabled(true);

                final LinearLayout folderLayout = currentTouchedFolder;
                TextView nameView = (TextView) folderLayout.getChildAt(1);
                RelativeLayout imageWrapper = (RelativeLayout) folderLayout.getChildAt(0);
                final ImageView imageView = (ImageView) imageWrapper.getChildAt(0);
                // This listener repeats the press, hold, slide-off and release handling of the one
                // built in CreateFolderLayout. It reads its views from the captured tile and sends
                // through HotKeys.SendAction.
                currentTouchedFolder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // As in the first listener, touches are ignored while a folder is moved.
                        if (movingFolder) {
                            return true;
                        }
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                currentTouchedFolder = folderLayout;
                                currentTouchedIcon = imageView;
                                currentTouchedIconText = nameView.getText().toString();
                                startTouch = Calendar.getInstance().getTimeInMillis();
                                touchDown = true;
                                touchHeld = false; // a new press is not held yet, even after a long press
                                startScroll = false; // the scroll baseline is taken anew for each press
                                touchTimeHandler.post(TouchTime);
                                // A press shrinks the icon to 80% of the tile width and centres
                                // it. With 3 columns on a 1080 px screen where 10 dp is 30 px,
                                // that is round(350 × 0.8) = 280 px.
                                int w = (int) Math.round((((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns) * 0.8);
                                int h = (int) Math.round((((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns) * 0.8);
                                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                                imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(imageViewParams);
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // measure(0, 0) measures with unspecified size, which gives the
                                // tile's natural size. The touch point, in tile coordinates, is
                                // checked against that size.
                                folderLayout.measure(0, 0);
                                if (x < 0 || y < 0 || x > folderLayout.getMeasuredWidth() || y > folderLayout.getMeasuredHeight()) {
                                    touchDown = false;
                                    // Sliding off the tile cancels the press and restores the
                                    // full-size icon, so the release that follows sends nothing.
                                    int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                    int h = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                    RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                                    imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    imageView.setLayoutParams(imageViewParams);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                int h = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                                imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(imageViewParams);
                                if (touchDown) {
                                    if (!touchHeld) {
                                        // The tap sends the URL found at the tile's current
                                        // position in foldersList.
                                        HotKeys.SendAction("openFolder,.,.," + textFile.LoadFromFolder("folderUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(foldersList.indexOf(folderLayout)));
                                    } else {
                                        touchHeld = false;
                                    }
                                }
                                touchDown = false;
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                FolderUp();
                                break;
                            }
                        }
                        return true;
                    }
                });
                // The handler closure has captured folderLayout, so clearing the shared selection here
                // does not affect later taps.
                currentTouchedFolder = null;
                currentTouchedFolderIndex = -1;
            }
        });

        addFolderButton = rootView.findViewById(R.id.addFolderButton);
        // Opens the HotKeys file chooser in folder mode at its root, "Main Folders". The chooser's
        // scroll view and a root entry are pushed onto HotKeys' lists before CreateFolderButtons
        // builds the list, and the add button is then hidden.
        addFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotKeys.currentBrowseType = "Folder";
                HotKeys.fileChooserLayout.setVisibility(View.VISIBLE);
                HotKeys.selectedFolderListFolders.add(HotKeys.fileChooserScrollView);
                HotKeys.currentDirectoryPath = "Main Folders";
                HotKeys.foldersDirectoriesFolderCountsLoadedIndexFolders.add(new Object[]{HotKeys.fileChooserScrollView, "Main Folders", -1, -1});
                HotKeys.CreateFolderButtons();
                addFolderButton.setVisibility(View.GONE);
                LinearLayout fileChooserTitleLayout = (LinearLayout) HotKeys.fileChooserLayout.getChildAt(0);
                TextView title = (TextView) fileChooserTitleLayout.getChildAt(0);
                title.setText("Folder Chooser");
                // The title gets the largest size that fits 90% of the usable width and a 56 dp
                // height, using the HotKeys helper that also checks height.
                title.setTextSize(HotKeys.MaximumTextSizeWithHeight(title, (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.9, (double) HotKeys.convertDpToPx(56)));
            }
        });

        foldersGrid = rootView.findViewById(R.id.foldersGrid);

        foldersScrollView = rootView.findViewById(R.id.foldersScrollView);

        foldersScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // startScrollY is latched on the first scroll change after a folder is pressed,
                // because each press clears startScroll.
                if (!startScroll) {
                    startScrollY = foldersScrollView.getScrollY();
                    startScroll = true;
                }
                // Scrolling more than 5 px from that baseline while a folder is pressed ends the
                // press. A drag meant to scroll the grid therefore does not open the folder on
                // release.
                if (Math.abs(foldersScrollView.getScrollY() - startScrollY) > 5 && currentTouchedFolder != null) {
                    FolderUp();
                }
            }
        });

        iconSize = rootView.findViewById(R.id.iconSize);

        iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The column count falls as the thumb moves right: columns = max + 2 − progress.
                // With max 4, progress 0 gives 6 columns and progress 4 gives 2. Each change
                // re-lays out the existing tiles in place.
                foldersColumns = iconSize.getMax() + 2 - i;
                UpdateFolders("resize", null, -1, -1);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The range widens with screen width, but each starting position gives max + 2 − progress
        // = 3 columns; for example max 2 with progress 1 gives 3. If setProgress changes the
        // value, onProgressChanged re-lays out the tiles already in foldersList.
        if (HotKeys.widthInches < 2) {
            iconSize.setMax(2);
            iconSize.setProgress(1);
        } else if (HotKeys.widthInches < 4) {
            iconSize.setMax(3);
            iconSize.setProgress(2);
        } else if (HotKeys.widthInches < 6) {
            iconSize.setMax(4);
            iconSize.setProgress(3);
        } else if (HotKeys.widthInches < 8) {
            iconSize.setMax(5);
            iconSize.setProgress(4);
        } else {
            iconSize.setMax(6);
            iconSize.setProgress(5);
        }

        return rootView;
    }

    /**
     * True from the options dialog's move button until the move-here button. Tile listeners ignore
     * touches while it is set.
     */
    public static boolean movingFolder;
    /**
     * Cleared by each press; the scroll listener sets it once it has recorded a baseline.
     */
    public static boolean startScroll;
    /**
     * Builds one tile: a vertical LinearLayout with a RelativeLayout holding the folder icon and a
     * name TextView below it. It inserts the tile into foldersList at finalI and adds it to
     * foldersGrid with rules that place it at grid position finalI. For finalI > 0, grid children
     * 0 to finalI − 1 must already be the earlier tiles in order, because their ids are read as
     * anchors. It returns the tile so that the caller can attach a drag listener.
     */
    public static LinearLayout CreateFolderLayout(final File folder, final int finalI) {
        LinearLayout currentWrapper = new LinearLayout(context);
        // Tile width is (screen width − 10 dp) / columns, rounded; for example (1080 − 30) / 3 =
        // 350 px. The icon box starts as a square of that size.
        int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        currentWrapper.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout imageWrapper = new RelativeLayout(context);
        int width = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        int height = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        LinearLayout.LayoutParams imageWrapperParams = new LinearLayout.LayoutParams(width, height);
        ImageView imageView = new ImageView(context);
        int iw = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        int ih = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(iw, ih);
        TextView nameView = new TextView(context);
        nameView.setText(folder.getName());
        // The name's text size shrinks between 10 sp and 25 sp, in 1 px steps, to fit a box one
        // tile wide.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameView, spToPx(10), spToPx(25), 1, TypedValue.COMPLEX_UNIT_PX);
        nameView.setTextColor(Color.BLACK);
        int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        nameView.setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView.setGravity(Gravity.CENTER);
        imageWrapper.addView(imageView);
        currentWrapper.addView(imageWrapper);
        currentWrapper.addView(nameView);
        imageView.setLayoutParams(imageViewParams);
        imageWrapper.setLayoutParams(imageWrapperParams);
        currentWrapper.setLayoutParams(wrapperParams);
        // The icon and its box are not clickable, so the tile's own listener handles the touch.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageWrapper.setClickable(false);
        imageWrapper.setFocusable(false);
        // The id is list index + 123. RIGHT_OF and BELOW rules in later tiles name this id, so
        // UpdateFolders renumbers the ids after a reorder.
        currentWrapper.setId(finalI + 123);
        // The icon drawable is looked up by name at runtime in this app's package.
        imageView.setImageResource(context.getResources().getIdentifier("windows_10_folder_icon" , "drawable", context.getPackageName()));
        // Tile listener: a press shrinks the icon, a 1.5 s hold hands over to TouchTime and the
        // options dialog, and sliding off or scrolling cancels. A plain release opens the folder.
        // The listener returns true for every event, so the tile keeps the whole gesture.
        currentWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In move mode the tile takes touches without reacting to them.
                if (!movingFolder) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            currentTouchedFolder = (LinearLayout) view;
                            currentTouchedIcon = imageView;
                            currentTouchedIconText = nameView.getText().toString();
                            startTouch = Calendar.getInstance().getTimeInMillis();
                            touchDown = true;
                            touchHeld = false; // a new press is not held yet, even after a long press
                            startScroll = false; // the scroll baseline is taken anew for each press
                            touchTimeHandler.post(TouchTime);
                            int w = (int) Math.round((((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns) * 0.8);
                            int h = (int) Math.round((((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns) * 0.8);
                            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                            imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            imageView.setLayoutParams(imageViewParams);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            currentWrapper.measure(0, 0);
                            // Leaving the tile's measured bounds ends the press and returns the
                            // icon to full tile size.
                            if (x < 0 || y < 0 || x > currentWrapper.getMeasuredWidth() || y > currentWrapper.getMeasuredHeight()) {
                                touchDown = false;
                                int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                int h = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                                imageView.setLayoutParams(imageViewParams);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
                            imageView.setLayoutParams(imageViewParams);
                            // touchDown is still true here only if no slide-off, scroll, cancel or
                            // long press ended the press first.
                            if (touchDown) {
                                if (!touchHeld) {
                                    // The URL is read at the folder's current position in
                                    // foldersList. The stored name and URL lists are kept in the
                                    // same order as foldersList.
                                    new SendMessage(Controller.ip, 0).execute("openFolder,.,.," + textFile.LoadFromFolder("folderUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(foldersList.indexOf(view)));
                                } else {
                                    touchHeld = false;
                                }
                            }
                            touchDown = false;
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            // A parent took the gesture, for example to scroll: the press ends
                            // as when the finger slides off.
                            FolderUp();
                            break;
                        }
                    }
                }
                return true;
            }
        });

        // Measuring before the tile is attached gives the natural heights used for the height cap
        // and the icon box height.
        currentWrapper.measure(0, 0);
        imageWrapper.measure(0, 0);

        // add(index, …) inserts the tile and shifts later tiles up by one. LoadFolders passes
        // increasing indexes and so appends; a save passes 0 and so prepends.
        foldersList.add(finalI, currentWrapper);

        RelativeLayout.LayoutParams params1;
        // Tile height is the measured height, capped at 1.5 × tile width. With 350 px tiles the
        // cap is 525, so a tile measuring 600 px gets 350 × 525, and one measuring 420 px keeps
        // 420.
        if (currentWrapper.getMeasuredHeight() > (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5)) {
            int width1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
            int height1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5);
            params1 = new RelativeLayout.LayoutParams(width1, height1);
        } else {
            int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
            int h1 = currentWrapper.getMeasuredHeight();
            params1 = new RelativeLayout.LayoutParams(w2, h1);
        }

        // Index 0 has no position rule, so RelativeLayout puts it at the top left. The icon box
        // gets the tile width, its own measured height and centred gravity.
        if (finalI == 0) {
            int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
            int h1 = imageWrapper.getMeasuredHeight();
            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
            wrapperParams1.gravity = Gravity.CENTER;
            imageWrapper.setLayoutParams(wrapperParams1);
            // Inserting at child 0 keeps grid order the same as foldersList order when a saved
            // folder is prepended.
            foldersGrid.addView(currentWrapper, finalI, params1);
        } else {
            // The rest of the first row sits right of the previous grid child; with 3 columns,
            // these are indexes 1 and 2.
            if (finalI <= foldersColumns - 1) {
                params1.addRule(RelativeLayout.RIGHT_OF, foldersGrid.getChildAt(finalI - 1).getId());
                int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                int h1 = imageWrapper.getMeasuredHeight();
                LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                wrapperParams1.gravity = Gravity.CENTER;
                imageWrapper.setLayoutParams(wrapperParams1);
                foldersGrid.addView(currentWrapper, params1);
            } else {
                // The first tile of a later row (an index that is a multiple of the column count)
                // goes below the tallest of the previous foldersColumns tiles. With 3 columns,
                // index 3 looks at children 2, 1 and 0.
                if (finalI % foldersColumns == 0) {
                    int biggest = 0;
                    for (int i1 = 1; i1 <= foldersColumns; i1++) {
                        foldersGrid.getChildAt(finalI - i1).measure(0, 0);
                        biggest = Math.max(biggest, foldersGrid.getChildAt(finalI - i1).getMeasuredHeight());
                    }
                    // The scan runs from the nearest tile back to the leftmost, and the last match
                    // wins, so on a tie the leftmost tallest tile becomes the anchor.
                    for (int i1 = 1; i1 <= foldersColumns; i1++) {
                        if (foldersGrid.getChildAt(finalI - i1).getMeasuredHeight() == biggest) {
                            biggestFolderAbove = (LinearLayout) foldersGrid.getChildAt(finalI - i1);
                        }
                    }
                    params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                    int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    foldersGrid.addView(currentWrapper, params1);
                } else {
                    // Other tiles in later rows sit below the anchor chosen for the row's first
                    // tile and right of the previous child. For example, with 3 columns index 4
                    // sits right of 3 and below the anchor found for 3.
                    params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                    params1.addRule(RelativeLayout.RIGHT_OF, foldersGrid.getChildAt(finalI - 1).getId());
                    int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    foldersGrid.addView(currentWrapper, params1);
                }
            }
        }
        return currentWrapper;
    }

    /**
     * Removes a tile and its stored name and URL. The three indexOf calls all run before
     * UpdateFolders drops the tile from foldersList, so they give the same position. removeView
     * changes only the grid, not the list.
     */
    public static void DeleteFolder(LinearLayout folderLayout) {
        textFile.DeleteValueAtIndexFromFolder("folderNames", HotKeys.MACAddress + "-" + HotKeys.computerName, foldersList.indexOf(folderLayout));
        textFile.DeleteValueAtIndexFromFolder("folderUrls", HotKeys.MACAddress + "-" + HotKeys.computerName, foldersList.indexOf(folderLayout));
        foldersGrid.removeView(folderLayout);
        // UpdateFolders then removes the list entry, renumbers the ids and re-anchors the
        // remaining tiles.
        UpdateFolders("delete", null, foldersList.indexOf(folderLayout), -1);
    }

    /**
     * Re-lays out the grid after the change named by type. "resize" re-sizes every tile for a new
     * column count, "move" moves the tile at currentIndex to newIndex, "delete" drops the entry at
     * currentIndex, and "save" creates a tile for folder at the front. Each case then gives tiles
     * layout params by CreateFolderLayout's rules, walking foldersList in order so that a row's
     * anchor is found before the tiles that use it.
     */
    public static void UpdateFolders(String type, File folder, int currentIndex, int newIndex) {
        // matches() tests the whole string as a regex. These literals contain no special
        // characters, so it works as an exact comparison and at most one branch runs.
        if (type.matches("resize")) {
            // Resize keeps the tile order and ids; only sizes, name views and anchors are rebuilt
            // for the new foldersColumns.
            int children = foldersList.size();
            for (int i = 0; i < children; i++) {
                RelativeLayout.LayoutParams imageWrapperParams = new RelativeLayout.LayoutParams((int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns), (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns));
                LinearLayout currentChild = foldersList.get(i);
                RelativeLayout imageWrapper = (RelativeLayout) currentChild.getChildAt(0);
                String folderName = ((TextView) currentChild.getChildAt(1)).getText().toString();
                // A new name TextView with the same text, colour, gravity and auto-size range
                // replaces the old one at child 1, then gets the new tile width.
                TextView nameView = new TextView(context);
                nameView.setText(folderName);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameView, spToPx(10), spToPx(25), 1, TypedValue.COMPLEX_UNIT_PX);
                nameView.setTextColor(Color.BLACK);
                nameView.setGravity(Gravity.CENTER);
                currentChild.removeViewAt(1);
                currentChild.addView(nameView);
                ImageView imageView = (ImageView) imageWrapper.getChildAt(0);
                int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                nameView.setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
                int width1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                int height1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                imageWrapper.setLayoutParams(new LinearLayout.LayoutParams(width1, height1));
                int width2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                currentChild.setLayoutParams(new RelativeLayout.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setLayoutParams(imageWrapperParams);
                // Re-measured at the new sizes for the height cap and icon box height below.
                currentChild.measure(0, 0);
                imageWrapper.measure(0, 0);
                RelativeLayout.LayoutParams params1;
                if (currentChild.getMeasuredHeight() > (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5)) {
                    int width = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int height = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5);
                    params1 = new RelativeLayout.LayoutParams(width, height);
                } else {
                    int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = currentChild.getMeasuredHeight();
                    params1 = new RelativeLayout.LayoutParams(w2, h1);
                }
                // Placement follows CreateFolderLayout, but anchors come from foldersList instead
                // of grid children, because the list order is the one being laid out.
                if (i == 0) {
                    int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    currentChild.setLayoutParams(params1);
                } else {
                    if (i <= foldersColumns - 1) {
                        params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                        int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                        int h1 = imageWrapper.getMeasuredHeight();
                        LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                        wrapperParams1.gravity = Gravity.CENTER;
                        imageWrapper.setLayoutParams(wrapperParams1);
                        currentChild.setLayoutParams(params1);
                    } else {
                        if (i % foldersColumns == 0) {
                            int biggest = 0;
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                foldersList.get(i - i1).measure(0, 0);
                                biggest = Math.max(biggest, foldersList.get(i - i1).getMeasuredHeight());
                            }
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                if (foldersList.get(i - i1).getMeasuredHeight() == biggest) {
                                    biggestFolderAbove = foldersList.get(i - i1);
                                }
                            }
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        } else {
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                            int w2 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w2, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        }
                    }
                }
            }
        }
        // Move reorders the list, renumbers the ids and re-anchors every tile. The grid's child
        // order is left as it was, since positions come from rules and ids.
        if (type.matches("move")) {
            LinearLayout movedFolder = foldersList.get(currentIndex);
            // remove(Object) drops the tile by equals, which for views is identity, then add puts
            // it at newIndex among the remaining tiles. Moving index 0 to 2 in [A, B, C, D] gives
            // [B, C, A, D].
            foldersList.remove(movedFolder);
            foldersList.add(newIndex, movedFolder);
            // Ids are renumbered to index + 123 before any rule is built, because the rules name
            // tiles by id.
            for (int i = 0; i < foldersList.size(); i++) {
                foldersList.get(i).setId(i + 123);
            }
            // The recorded index follows the moved folder to its new slot.
            currentTouchedFolderIndex = newIndex;
            for (int i = 0; i < foldersList.size(); i++) {
                LinearLayout currentChild = foldersList.get(i);
                currentChild.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) currentChild.getChildAt(0);
                RelativeLayout.LayoutParams params1;
                if (currentChild.getMeasuredHeight() > (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5)) {
                    int width = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int height = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5);
                    params1 = new RelativeLayout.LayoutParams(width, height);
                } else {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = currentChild.getMeasuredHeight();
                    params1 = new RelativeLayout.LayoutParams(w1, h1);
                }
                if (i == 0) {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    currentChild.setLayoutParams(params1);
                } else {
                    if (i <= foldersColumns - 1) {
                        params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                        int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                        int h1 = imageWrapper.getMeasuredHeight();
                        LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                        wrapperParams1.gravity = Gravity.CENTER;
                        imageWrapper.setLayoutParams(wrapperParams1);
                        currentChild.setLayoutParams(params1);
                    } else {
                        if (i % foldersColumns == 0) {
                            int biggest = 0;
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                foldersList.get(i - i1).measure(0, 0);
                                biggest = Math.max(biggest, foldersList.get(i - i1).getMeasuredHeight());
                            }
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                if (foldersList.get(i - i1).getMeasuredHeight() == biggest) {
                                    biggestFolderAbove = foldersList.get(i - i1);
                                }
                            }
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        } else {
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        }
                    }
                }
            }
        }
        // Delete: DeleteFolder has already removed the grid view. Here the list entry goes, and
        // the rest are renumbered and re-anchored so that the gap closes.
        if (type.matches("delete")) {
            // remove(int) removes by position, using the index DeleteFolder read before this
            // removal.
            foldersList.remove(currentIndex);
            for (int i = 0; i < foldersList.size(); i++) {
                foldersList.get(i).setId(i + 123);
            }
            for (int i = 0; i < foldersList.size(); i++) {
                LinearLayout currentChild = foldersList.get(i);
                currentChild.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) currentChild.getChildAt(0);
                RelativeLayout.LayoutParams params1;
                if (currentChild.getMeasuredHeight() > (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5)) {
                    int width = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int height = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5);
                    params1 = new RelativeLayout.LayoutParams(width, height);
                } else {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = currentChild.getMeasuredHeight();
                    params1 = new RelativeLayout.LayoutParams(w1, h1);
                }
                if (i == 0) {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    currentChild.setLayoutParams(params1);
                } else {
                    if (i <= foldersColumns - 1) {
                        params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                        int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                        int h1 = imageWrapper.getMeasuredHeight();
                        LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                        wrapperParams1.gravity = Gravity.CENTER;
                        imageWrapper.setLayoutParams(wrapperParams1);
                        currentChild.setLayoutParams(params1);
                    } else {
                        if (i % foldersColumns == 0) {
                            int biggest = 0;
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                foldersList.get(i - i1).measure(0, 0);
                                biggest = Math.max(biggest, foldersList.get(i - i1).getMeasuredHeight());
                            }
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                if (foldersList.get(i - i1).getMeasuredHeight() == biggest) {
                                    biggestFolderAbove = foldersList.get(i - i1);
                                }
                            }
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        } else {
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        }
                    }
                }
            }
        }
        if (type.matches("save")) {
            // Existing folders move one slot back to make room for the new one at index 0
            for (int i = 0; i < foldersList.size(); i++) {
                foldersList.get(i).setId(i + 1 + 123);
            }
            // CreateFolderLayout puts the new tile at list index 0 and grid child 0 with id 123,
            // and it gets a dropListener.
            CreateFolderLayout(folder, 0).setOnDragListener(new dropListener());
            // Every tile is re-anchored because each older tile is now one slot later; for
            // example, with 3 columns the old index 2 becomes 3 and starts a new row.
            for (int i = 0; i < foldersList.size(); i++) {
                LinearLayout currentChild = foldersList.get(i);
                currentChild.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) currentChild.getChildAt(0);
                RelativeLayout.LayoutParams params1;
                if (currentChild.getMeasuredHeight() > (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5)) {
                    int width = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int height = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns * 1.5);
                    params1 = new RelativeLayout.LayoutParams(width, height);
                } else {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = currentChild.getMeasuredHeight();
                    params1 = new RelativeLayout.LayoutParams(w1, h1);
                }
                if (i == 0) {
                    int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                    int h1 = imageWrapper.getMeasuredHeight();
                    LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                    wrapperParams1.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(wrapperParams1);
                    currentChild.setLayoutParams(params1);
                } else {
                    if (i <= foldersColumns - 1) {
                        params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                        int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                        int h1 = imageWrapper.getMeasuredHeight();
                        LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                        wrapperParams1.gravity = Gravity.CENTER;
                        imageWrapper.setLayoutParams(wrapperParams1);
                        currentChild.setLayoutParams(params1);
                    } else {
                        if (i % foldersColumns == 0) {
                            int biggest = 0;
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                foldersList.get(i - i1).measure(0, 0);
                                biggest = Math.max(biggest, foldersList.get(i - i1).getMeasuredHeight());
                            }
                            for (int i1 = 1; i1 <= foldersColumns; i1++) {
                                if (foldersList.get(i - i1).getMeasuredHeight() == biggest) {
                                    biggestFolderAbove = foldersList.get(i - i1);
                                }
                            }
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        } else {
                            params1.addRule(RelativeLayout.BELOW, biggestFolderAbove.getId());
                            params1.addRule(RelativeLayout.RIGHT_OF, foldersList.get(i - 1).getId());
                            int w1 = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
                            int h1 = imageWrapper.getMeasuredHeight();
                            LinearLayout.LayoutParams wrapperParams1 = new LinearLayout.LayoutParams(w1, h1);
                            wrapperParams1.gravity = Gravity.CENTER;
                            imageWrapper.setLayoutParams(wrapperParams1);
                            currentChild.setLayoutParams(params1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the options dialog for the pressed folder, titled with its name and showing its icon,
     * with delete, move and close buttons. It reads currentTouchedIconText, currentTouchedIcon and
     * currentTouchedFolder, so it must come after a tile's ACTION_DOWN, as it does when TouchTime
     * calls it.
     */
    public static void HotKeyOptionsDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.options_dialog);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(currentTouchedIconText);

        ImageView image = dialog.findViewById(R.id.dialogImage);
        image.setImageDrawable(currentTouchedIcon.getDrawable());
        // The icon is a square 80% of the usable width, for example round(1050 × 0.8) = 840 px,
        // placed below the title.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8));
        imageParams.addRule(RelativeLayout.BELOW, title.getId());
        image.setLayoutParams(imageParams);

        Button delete = dialog.findViewById(R.id.delete);
        Button edit = dialog.findViewById(R.id.edit);
        // Hidden, so its dismiss-only handler below is not reachable from the dialog.
        edit.setVisibility(View.GONE);
        Button close = dialog.findViewById(R.id.close);
        Button move = dialog.findViewById(R.id.move);

        RelativeLayout dialogWrapper = dialog.findViewById(R.id.dialogWrapper);
        // The dialog is not laid out yet, so the heights are measured rather than read.
        title.measure(0, 0);
        close.measure(0, 0);
        // The wrapper is as wide as the icon and as tall as the icon plus the title and
        // close-button heights.
        dialogWrapper.setLayoutParams(new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8) + close.getMeasuredHeight() + title.getMeasuredHeight()));

        RelativeLayout relativeLayout = dialog.findViewById(R.id.background);
        title.measure(0, 0);
        LinearLayout buttons = dialog.findViewById(R.id.buttonsLayout);
        buttons.measure(0, 0);
        // The background has the same width; its height covers the icon, the title and the whole
        // buttons row.
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8) + title.getMeasuredHeight() + buttons.getMeasuredHeight()));

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation. Back and outside touches can't cancel the
                // confirmation, so one of its two buttons must end it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", null).setNegativeButton("No", null);
                final AlertDialog confirmDialog = builder.create();
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
                // getButton returns the buttons only after show(), so the handlers are set here.
                // They replace the default click behaviour, which is why each one dismisses its
                // own dialog.
                confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tile is reached from the pressed icon: the icon's parent is the
                        // RelativeLayout box, and the box's parent is the tile.
                        DeleteFolder((LinearLayout) ((RelativeLayout) currentTouchedIcon.getParent()).getParent());
                        confirmDialog.dismiss();
                        dialog.dismiss();
                    }
                });
                confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Starts move mode for the pressed tile. The scroll and move-here buttons appear, the
        // scroll view is locked, the tile turns green and its touch listener is swapped for a
        // dragTouchListener. Other tiles ignore touches while movingFolder is true.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);
                movingFolder = true;
                foldersScrollView.setScrollingEnabled(false);
                currentlyMovingFolder = currentTouchedFolder;
                currentTouchedFolder.setBackgroundColor(Color.GREEN);
                moveHereButton.setVisibility(View.VISIBLE);
                // Records the tile's list index for the move; UpdateFolders("move") keeps it
                // current.
                currentTouchedFolderIndex = foldersList.indexOf(currentTouchedFolder);
                currentlyMovingFolder.setOnTouchListener(new dragTouchListener());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ends the current press without opening the folder. Clearing touchDown stops TouchTime and
     * makes the release send nothing, and the pressed tile's icon returns to full tile size.
     */
    public static void FolderUp() {
        touchDown = false;
        int w = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        int h = (int) Math.round(((double) MainActivity.width - HotKeys.convertDpToPx(10)) / foldersColumns);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
        // Requires currentTouchedFolder to be set; the scroll listener checks this before calling.
        RelativeLayout imageWrapper = (RelativeLayout) currentTouchedFolder.getChildAt(0);
        ImageView imageView = (ImageView) imageWrapper.getChildAt(0);
        imageView.setLayoutParams(imageViewParams);
    }

    /**
     * Saves a new folder at the front of the stored name and URL lists and shows it as the first
     * tile. Both stored lists must gain the entry at index 0 to match the tile's position in
     * foldersList; otherwise taps would read another folder's URL.
     */
    public static void addToFolders(String name, String path) {
        textFile.UpdateFrontFromFolder("folderNames", HotKeys.MACAddress + "-" + HotKeys.computerName, new ArrayList<>(Collections.singletonList(name)));
        textFile.UpdateFrontFromFolder("folderUrls", HotKeys.MACAddress + "-" + HotKeys.computerName, new ArrayList<>(Collections.singletonList(path)));
        UpdateFolders("save", new File(name, path, null), -1, -1);
    }

    /**
     * Creates one tile per stored folder name, each with a dropListener. If there is no name list,
     * nothing is created. The stored lists are read again on each pass of the loop.
     */
    public static void LoadFolders() {
        if (textFile.LoadFromFolder("folderNames", HotKeys.MACAddress + "-" + HotKeys.computerName) != null) {
            for (int i = 0; i < textFile.LoadFromFolder("folderNames", HotKeys.MACAddress + "-" + HotKeys.computerName).size(); i++) {
                // i indexes both the name and URL lists, so the URL list must hold at least as
                // many entries as the name list.
                CreateFolderLayout(new File(textFile.LoadFromFolder("folderNames", HotKeys.MACAddress + "-" + HotKeys.computerName).get(i), textFile.LoadFromFolder("folderUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(i), null), i).setOnDragListener(new dropListener());
            }
        }
    }

    /**
     * Converts sp to pixels with the display's scale, truncated to int. It uses the static
     * context, so onCreateView must have run.
     */
    public static int spToPx(float sp) {return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());}

    /**
     * Finds the largest whole sp size at which the text's width fits within width. For example, if
     * 20 sp fits and 21 sp does not, the loop sets 21, measures it, steps size to 22 and exits, so
     * the method returns 20. If even 1 sp does not fit, the loop never runs and the result is -1.
     */
    private float MaximumTextSize(TextView textView, Double width) {
        int size = 1;
        textView.setTextSize(size);
        float textWidth = new Paint(textView.getPaint()).measureText(textView.getText().toString());
        // Each pass measures with a copy of the view's current paint, so the width reflects the
        // size just set.
        while (textWidth <= width) {
            textView.setTextSize(size);
            textWidth = new Paint(textView.getPaint()).measureText(textView.getText().toString());
            size += 1;
        }
        // The view is left at the first size that did not fit; the caller applies the returned
        // size itself.
        return size - 2;
    }
}
