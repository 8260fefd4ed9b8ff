/*
 * Shows a scrollable grid of application shortcuts for the selected computer and sends an open
 * request when one is tapped. Names, URLs and Base64 icons are kept in three parallel stored lists
 * keyed by HotKeys.MACAddress + "-" + HotKeys.computerName. LoadApplications and addToApplications
 * turn these lists into cells through CreateApplicationLayout, and UpdateApplications re-anchors
 * every cell after a resize, move, delete or insert. A cell's position i must agree in three
 * places: the stored lists, applicationsList and the view id i + 123 that the RelativeLayout rules
 * point at. Touch state lives in static fields: a press starts the TouchTime loop, which opens
 * HotKeyOptionsDialog after 1.5 s, and that dialog can delete a cell or start move mode, which
 * moveHereButton ends.
 */
package ca.peltetia.phonemousecontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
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

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class Applications extends Fragment {
    /**
     * Store for the per-computer lists of application names, URLs and Base64 icons. It is created
     * in onCreateView and read again on every tap to find the URL at the tapped cell's position.
     */
    public static TextFile textFile;

    /**
     * Context used by the static builders (cells, dialogs, spToPx). It is assigned in
     * onCreateView, so those methods need the view to have been created first.
     */
    public static Context context;

    private TextView connectingText;

    private GifImageView loading;

    public static LinearLayout connecting;

    public static View background;

    public static RelativeLayout applicationsGrid;
    public static SeekBar iconSize;
    public static OverScrollDetectingLockableScrollView applicationsScrollView;

    /**
     * Cells in display order. Index i here is also the index into the stored name, URL and icon
     * lists, and it gives the cell its view id i + 123. Any insert, removal or reorder must
     * therefore renumber the ids before the grid is re-anchored.
     */
    public static ArrayList<LinearLayout> applicationsList = new ArrayList<>();

    /**
     * Number of grid columns. Every cell width is the usable width (MainActivity.width minus 10 dp
     * in px) divided by this value. The icon size slider sets it.
     */
    public static int applicationsColumns = 3;

    /**
     * Both handlers use the no-argument constructor, which binds them to the looper of the thread
     * that initializes this class. TouchTime and Scroll run there and re-post themselves.
     */
    public static Handler touchTimeHandler = new Handler();
    public static Handler scrollHandler = new Handler();

    /**
     * touchDown means the press on a cell can still open or hold-select it. It is cleared when the
     * finger leaves the cell, the view scrolls, the press is cancelled or the options dialog
     * opens. touchHeld marks that TouchTime already opened the dialog. startScroll marks that the
     * scroll baseline for this press is taken.
     */
    public static boolean touchDown;
    public static boolean touchHeld;
    public static boolean startScroll;

    /**
     * Wall-clock time in milliseconds of the last ACTION_DOWN on a cell; TouchTime compares it
     * with the current time.
     */
    public static long startTouch;

    /**
     * The cell, icon and label text of the last pressed cell. The options dialog, ApplicationUp
     * and the move flow all act on these, so an ACTION_DOWN must have set them before those run.
     */
    public static LinearLayout currentTouchedApplication;
    public static ImageView currentTouchedIcon;
    public static String currentTouchedIconText;

    public static LinearLayout sizeWrapper;
    /**
     * Anchor for the current grid row. It is set when a row's first cell is placed and reused by
     * the rest of that row, so cells must be positioned in index order.
     */
    public static LinearLayout biggestApplicationAbove;

    /**
     * While movingApplication is true, the cell touch listeners ignore input and the scroll view's
     * scrolling is switched off. currentlyMovingApplication is the cell highlighted in green.
     */
    public static boolean movingApplication;
    public static LinearLayout currentlyMovingApplication;

    /**
     * Shown only while a cell is being moved; pressing it ends move mode.
     */
    public static Button moveHereButton;
    public static Button addApplicationButton;

    /**
     * Position of the cell being moved, or -1 when no move is in progress.
     * UpdateApplications("move") sets it to the destination index.
     */
    public static int currentTouchedApplicationIndex = -1;

    /**
     * getScrollY() at the first scroll change of the current press, used as the baseline for the 5
     * px test.
     */
    private float startScrollY;

    public static float startScrollOffsetPosition;

    public static boolean fileValid;

    public static String validApplicationIconString;

    private String tempApplicationPath;
    private String tempName;

    /**
     * Keeps the Scroll loop re-posting. The arrow buttons set it on press and clear it on release
     * or cancel.
     */
    public static boolean scrolling;

    /**
     * Arrow buttons that are visible only in move mode, when the scroll view's own scrolling is
     * switched off.
     */
    public static Button scrollUp;
    public static Button scrollDown;

    /**
     * Either "up" or "down". Scroll tests it with equals, so any other value scrolls nothing.
     */
    public static String scrollDirection;

    /**
     * Running sum of Scroll steps in pixels: minus 20 per step up, plus 20 per step down.
     */
    public static float scrollOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the fragment and binds the static view fields. It wires the scroll arrows, the move
     * and add buttons, the scroll watcher and the icon size slider. Last, it sets the slider range
     * from the screen width in inches, which can trigger the first resize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_applications, container, false);

        // This local shadows the static field. textFile is built from it, and the static field is
        // assigned further down.
        final Context context = this.getContext();

        textFile = new TextFile(context);

        background = view.findViewById(R.id.background);

        scrollUp = (Button) view.findViewById(R.id.scrollUp);
        scrollDown = (Button) view.findViewById(R.id.scrollDown);

        // Scrolling runs only while the arrow is held: ACTION_DOWN starts the Scroll loop and
        // ACTION_UP or ACTION_CANCEL stops it.
        scrollUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollDirection = "up";
                        scrolling = true;
                        // Each press posts one Scroll step. Scroll then re-posts itself every 10
                        // ms until the release clears scrolling.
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

        // Mirror of the up arrow, with direction "down".
        scrollDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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

        sizeWrapper = (LinearLayout) view.findViewById(R.id.sizeWrapper);

        connecting = (LinearLayout) view.findViewById(R.id.connecting);

        loading = (GifImageView) view.findViewById(R.id.loading);

        connectingText = (TextView) view.findViewById(R.id.connectingText);

        // The loading animation is a square half the screen width; on a 1080 px wide screen it is
        // 540 by 540 px.
        LinearLayout.LayoutParams gifParams = new LinearLayout.LayoutParams((int) Math.round(MainActivity.width / 2.0), (int) Math.round(MainActivity.width / 2.0));

        gifParams.gravity = Gravity.CENTER;

        loading.setLayoutParams(gifParams);

        // Sets the connecting text to the largest sp size that fits half the screen width, as
        // found by MaximumTextSize.
        connectingText.setTextSize(MaximumTextSize(connectingText, MainActivity.width / 2.0));

        Applications.context = this.getContext();

        moveHereButton = (Button) view.findViewById(R.id.moveHereButton);

        // Ends move mode. It hides the arrows and this button, turns scrolling back on and clears
        // the green highlight. It then gives the pressed cell the usual tap-and-hold listener
        // again.
        moveHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);

                movingApplication = false;

                currentlyMovingApplication.setBackgroundColor(Color.TRANSPARENT);

                moveHereButton.setVisibility(View.GONE);

                applicationsScrollView.setScrollingEnabled(true);

                // The cell, label and icon are captured as finals, so the new listener keeps
                // working after currentTouchedApplication is cleared at the end of this click. The
                // child indices follow the structure built in CreateApplicationLayout: child 0 is
                // the icon wrapper holding the ImageView, and child 1 is the label.
                final LinearLayout fileWrapper = currentTouchedApplication;

                final TextView fileNameText = (TextView) fileWrapper.getChildAt(1);
                final ImageView fileIcon = (ImageView) ((RelativeLayout) fileWrapper.getChildAt(0)).getChildAt(0);

                View.OnTouchListener fileListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // As in the first listener, touches are ignored while a cell is moved.
                        if (movingApplication) {
                            return true;
                        }

                        float x = event.getX();
                        float y = event.getY();

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                currentTouchedApplication = fileWrapper;
                                currentTouchedIcon = fileIcon;

                                currentTouchedIconText = fileNameText.getText().toString();

                                startTouch = Calendar.getInstance().getTimeInMillis();

                                touchDown = true;

                                touchHeld = false; // a new press is not held yet, even after a long press

                                startScroll = false; // the scroll baseline is taken anew for each press

                                // Starts the hold timer. TouchTime keeps polling while touchDown
                                // stays true.
                                touchTimeHandler.post(TouchTime);

                                // Shrinks the icon to 80 % of the cell width as press feedback. If
                                // the width minus 10 dp is 1050 px and there are 3 columns, the
                                // icon goes from 350 px to 280 px.
                                RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 0.8), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 0.8));

                                downParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                fileIcon.setLayoutParams(downParams);

                                break;

                            case MotionEvent.ACTION_MOVE:
                                // measure(0, 0) measures with unspecified specs, which gives the
                                // cell's natural size. A move outside 0 to width or 0 to height of
                                // that size ends the press, so lifting there opens nothing and the
                                // hold timer stops.
                                fileWrapper.measure(0, 0);
                                if ((x < 0) || (y < 0) || (x > fileWrapper.getMeasuredWidth()) || (y > fileWrapper.getMeasuredHeight())) {
                                    touchDown = false;

                                    RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

                                    upParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    fileIcon.setLayoutParams(upParams);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

                                upParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                fileIcon.setLayoutParams(upParams);

                                // A tap opens the application only if the press never left the
                                // cell, was not scrolled away and did not reach the hold time.
                                if (touchDown) {
                                    if (!touchHeld) {
                                        // The URL is read from the stored list at this cell's
                                        // position in applicationsList. It is sent as "openFile,"
                                        // then ".,.," then the URL, so the stored order must match
                                        // the display order.
                                        String applicationUrl = ".,.," +
                                                textFile.LoadFromFolder("applicationUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(applicationsList.indexOf(fileWrapper));
                                        HotKeys.SendAction("openFile" + "," + applicationUrl);
                                    } else {
                                        touchHeld = false;
                                    }
                                }

                                // Every release ends the press, so TouchTime stops polling.
                                touchDown = false;

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                ApplicationUp();
                                break;
                        }
                        return true;
                    }
                };

                // setOnTouchListener replaces the cell's previous listener, so the cell is tapped
                // and held again as in CreateApplicationLayout.
                currentTouchedApplication.setOnTouchListener(fileListener);

                // Clearing these marks that no cell is pressed or moving. ApplicationUp and the
                // dialog need a new ACTION_DOWN before they can act again.
                currentTouchedApplication = null;

                currentTouchedApplicationIndex = -1;
            }
        });

        addApplicationButton = (Button) view.findViewById(R.id.addApplicationButton);

        // Opens the HotKeys file chooser in "Application" mode at its root, "Main Folders". It
        // pushes the chooser scroll view and a matching state entry onto the Applications stacks
        // before CreateFolderButtons draws the root.
        addApplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.pageAdapter.hotKeys.currentBrowseType = "Application";

                MainActivity.pageAdapter.hotKeys.fileChooserLayout.setVisibility(View.VISIBLE);

                MainActivity.pageAdapter.hotKeys.selectedFolderListApplications.add(MainActivity.pageAdapter.hotKeys.fileChooserScrollView);

                MainActivity.pageAdapter.hotKeys.currentDirectoryPath = "Main Folders";

                MainActivity.pageAdapter.hotKeys.foldersDirectoriesFolderCountsLoadedIndexApplications.add(new Object[]{MainActivity.pageAdapter.hotKeys.fileChooserScrollView, "Main Folders", -1, -1});

                MainActivity.pageAdapter.hotKeys.CreateFolderButtons();

                // The chooser header's first child is its title. It is relabelled and sized to fit
                // 90 % of the screen width within a height of 56 dp.
                LinearLayout buttons = (LinearLayout) MainActivity.pageAdapter.hotKeys.fileChooserLayout.getChildAt(0);

                TextView title = (TextView) buttons.getChildAt(0);

                title.setText("Application Chooser");

                title.setTextSize(MainActivity.pageAdapter.hotKeys.MaximumTextSizeWithHeight(title, MainActivity.width * 0.9, Double.valueOf(MainActivity.pageAdapter.hotKeys.convertDpToPx(56))));
            }
        });

        applicationsGrid = (RelativeLayout) view.findViewById(R.id.applicationsGrid);

        applicationsScrollView = (OverScrollDetectingLockableScrollView) view.findViewById(R.id.applicationsScrollView);

        // The first scroll change of a press records a baseline (each press clears startScroll).
        // Once the view has moved more than 5 px from it, any pressed application is released
        // through ApplicationUp, so a press that turns into a scroll neither opens nor
        // hold-selects the application.
        applicationsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!startScroll) {
                    startScrollY = applicationsScrollView.getScrollY();
                    startScroll = true;
                }
                // The 5 px slack lets small movements during a tap pass without releasing the
                // cell.
                if (Math.abs(applicationsScrollView.getScrollY() - startScrollY) > 5) {
                    if (currentTouchedApplication != null) {
                        ApplicationUp();
                    }
                }
            }
        });

        iconSize = (SeekBar) view.findViewById(R.id.iconSize);

        iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Columns equal max minus progress plus 2, so dragging right gives fewer, larger
                // icons. With max 3, progress 3 gives 2 columns, progress 2 gives 3, and progress
                // 0 gives 5. Every change lays the grid out again at once.
                applicationsColumns = (iconSize.getMax() - progress + 1) + 1;
                UpdateApplications("resize", null, -1, -1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The slider maximum grows with the screen width in inches (2, 3, 4, 5 or 6). Each
        // starting progress is max minus 1, which makes 3 columns on every screen. The listener is
        // already attached, so if setProgress changes the value it resizes the grid, which may
        // still be empty.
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

        return view;
    }

    /**
     * Builds one cell for file at position finalI, registers it in applicationsList and adds it to
     * applicationsGrid anchored to its neighbours. Callers must create cells in index order from
     * 0, as LoadApplications does, or insert at 0 and re-anchor the rest, as the "save" branch
     * does. Placement reads the grid child at finalI - 1 and the row anchor left by earlier calls.
     * The cell is returned so the caller can attach a drop listener.
     */
    public static LinearLayout CreateApplicationLayout(File file, int finalI) {
        final LinearLayout fileWrapper = new LinearLayout(context);

        // Every width here is the usable width (screen width minus 10 dp) divided by the column
        // count. The icon and its wrapper are squares of that size.
        LinearLayout.LayoutParams fileParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), LinearLayout.LayoutParams.WRAP_CONTENT);

        fileWrapper.setOrientation(LinearLayout.VERTICAL);

        final RelativeLayout iconWrapper = new RelativeLayout(context);

        LinearLayout.LayoutParams iconWrapperParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

        final ImageView fileIcon = new ImageView(context);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

        final TextView fileNameText = new TextView(context);

        fileNameText.setText(file.getName());
        // The label auto-sizes uniformly between 10 sp and 25 sp, converted to px, in 1 px steps,
        // to fit the cell width.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(fileNameText, spToPx(10), spToPx(25), 1, TypedValue.COMPLEX_UNIT_PX);

        fileNameText.setTextColor(Color.BLACK);

        fileNameText.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), LinearLayout.LayoutParams.WRAP_CONTENT));

        // The two gravity constants share no bits, so adding them is the same as OR-ing them; the
        // label is centred both ways.
        fileNameText.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

        iconWrapper.addView(fileIcon);

        fileWrapper.addView(iconWrapper);

        fileWrapper.addView(fileNameText);

        fileIcon.setLayoutParams(iconParams);

        iconWrapper.setLayoutParams(iconWrapperParams);

        fileWrapper.setLayoutParams(fileParams);

        // The icon and its wrapper are neither clickable nor focusable, so they do not consume
        // touches, and the wrapper's listener below receives the whole gesture.
        fileIcon.setClickable(false);
        fileIcon.setFocusable(false);
        iconWrapper.setClickable(false);
        iconWrapper.setFocusable(false);

        // The id is index + 123. The RelativeLayout rules of the next cell and of the next row
        // refer to this id, and UpdateApplications renumbers ids the same way.
        fileWrapper.setId(finalI + 123);

        // A cell without a bitmap shows the drawable named file_icon, looked up by name at run
        // time. A bitmap is centre-cropped to fill the square.
        if (file.getIcon() == null) {
            int resID = Applications.context.getResources().getIdentifier("file_icon" , "drawable", Applications.context.getPackageName());

            fileIcon.setImageResource(resID);
        } else {
            fileIcon.setImageBitmap(file.getIcon());
            fileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        View.OnTouchListener fileListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!movingApplication) {
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // v is the cell wrapper this listener is attached to.
                            currentTouchedApplication = (LinearLayout) v;
                            currentTouchedIcon = fileIcon;

                            currentTouchedIconText = fileNameText.getText().toString();

                            startTouch = Calendar.getInstance().getTimeInMillis();

                            touchDown = true;

                            touchHeld = false; // a new press is not held yet, even after a long press

                            startScroll = false; // the scroll baseline is taken anew for each press

                            touchTimeHandler.post(TouchTime);

                            RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 0.8), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 0.8));

                            downParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            fileIcon.setLayoutParams(downParams);

                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Same bounds test as in the listener set after a move: sliding off
                            // the cell ends the press and restores the icon size.
                            fileWrapper.measure(0, 0);
                            if ((x < 0) || (y < 0) || (x > fileWrapper.getMeasuredWidth()) || (y > fileWrapper.getMeasuredHeight())) {
                                touchDown = false;

                                RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

                                fileIcon.setLayoutParams(upParams);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

                            fileIcon.setLayoutParams(upParams);

                            if (touchDown) {
                                if (!touchHeld) {
                                    String applicationUrl = ".,.," +
                                            textFile.LoadFromFolder("applicationUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(applicationsList.indexOf(fileWrapper));
                                    // Here the open command goes through a SendMessage to
                                    // Controller.ip, with the same "openFile," prefix and URL
                                    // lookup.
                                    new SendMessage(Controller.ip, 0).execute("openFile" + "," + applicationUrl);
                                } else {
                                    touchHeld = false;
                                }
                            }

                            touchDown = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A parent took the gesture, for example to scroll: the press ends
                            // as when the finger slides off.
                            ApplicationUp();
                            break;
                    }
                }
                return true;
            }
        };

        fileWrapper.setOnTouchListener(fileListener);

        // Measuring with unspecified specs gives natural heights before the cell is attached.
        // These heights set the cell's height cap and its icon wrapper's height below.
        fileWrapper.measure(0, 0);
        iconWrapper.measure(0, 0);

        // add(index, element) shifts later entries up, so inserting at 0 pushes every existing
        // cell one place along.
        applicationsList.add(finalI, fileWrapper);

        RelativeLayout.LayoutParams applicationLayoutParams;

        // Cell height is its natural height, capped at 1.5 times the cell width. For 350 px cells,
        // a cell that measures 600 px because of a long multi-line label is cut to 525 px.
        if (fileWrapper.getMeasuredHeight() > (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5)) {
            applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5));
        } else {
            applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), fileWrapper.getMeasuredHeight());
        }

        // First row goes left to right; later rows sit below the tallest item of the row above
        if (finalI == 0) {
            // The icon wrapper keeps its measured height but is centred in the cell.
            LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
            centeredParams.gravity = Gravity.CENTER;
            iconWrapper.setLayoutParams(centeredParams);

            // Index 0 puts the new cell first among the grid's children. The other branches
            // append, so getChildAt(finalI - 1) is the previous cell only when cells are added in
            // ascending index order.
            applicationsGrid.addView(fileWrapper, finalI, applicationLayoutParams);
        } else if (finalI <= (applicationsColumns - 1)) {
            // First-row cells, finalI 1 to applicationsColumns - 1, sit to the right of the
            // previous cell; with 3 columns these are cells 1 and 2.
            applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsGrid.getChildAt(finalI - 1).getId());

            LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
            centeredParams.gravity = Gravity.CENTER;
            iconWrapper.setLayoutParams(centeredParams);

            applicationsGrid.addView(fileWrapper, applicationLayoutParams);
        } else if ((finalI % applicationsColumns) == 0) {
            // A row start, where finalI is a multiple of applicationsColumns (3 or 6 with 3
            // columns), goes below the tallest cell of the previous row. That cell is found by
            // measuring the applicationsColumns cells just before it.
            int applicationHeight = 0;

            for (int i = 1; i <= applicationsColumns; i++) {
                applicationsGrid.getChildAt(finalI - i).measure(0, 0);

                applicationHeight = Math.max(applicationHeight, applicationsGrid.getChildAt(finalI - i).getMeasuredHeight());
            }

            // On equal heights the later match wins, and j runs from the nearest cell to the
            // farthest, so the anchor is the leftmost of the tallest cells. The result is stored
            // in the static field because the rest of the row reuses it.
            for (int i = 1; i <= applicationsColumns; i++) {
                if (applicationsGrid.getChildAt(finalI - i).getMeasuredHeight() == applicationHeight) {
                    biggestApplicationAbove = (LinearLayout) applicationsGrid.getChildAt(finalI - i);
                }
            }

            applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());

            LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
            centeredParams.gravity = Gravity.CENTER;
            iconWrapper.setLayoutParams(centeredParams);

            applicationsGrid.addView(fileWrapper, applicationLayoutParams);
        } else {
            // The other cells sit below the same row anchor and to the right of the previous cell.
            // This depends on the row start having set biggestApplicationAbove just before.
            applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());
            applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsGrid.getChildAt(finalI - 1).getId());

            LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
            centeredParams.gravity = Gravity.CENTER;
            iconWrapper.setLayoutParams(centeredParams);

            applicationsGrid.addView(fileWrapper, applicationLayoutParams);
        }

        return fileWrapper;
    }

    /**
     * Lays out the grid again for one action. "resize" follows a column change, "move" takes the
     * cell at index1 to index2, "delete" runs after the view at index1 has left the grid, and
     * "save" inserts file as the first cell. Each branch ends with the same placement rules as
     * CreateApplicationLayout, applied through setLayoutParams to views already in the grid. The
     * branches loop over applicationsList in order, so each row start sets biggestApplicationAbove
     * before the rest of its row.
     */
    public static void UpdateApplications(String action, File file, int index1, int index2) {
        if (action.matches("resize")) {
            for (int i = 0; i < applicationsList.size(); i++) {
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

                LinearLayout fileWrapper = applicationsList.get(i);

                RelativeLayout iconWrapper = (RelativeLayout) fileWrapper.getChildAt(0);

                // The label text is copied into a fresh TextView that replaces child 1. The cell
                // keeps its icon-then-label structure, which the listeners index into.
                String fileName = ((TextView) fileWrapper.getChildAt(1)).getText().toString();

                TextView fileNameText = new TextView(context);

                fileNameText.setText(fileName);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(fileNameText, spToPx(10), spToPx(25), 1, TypedValue.COMPLEX_UNIT_PX);

                fileNameText.setTextColor(Color.BLACK);

                fileNameText.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

                fileWrapper.removeViewAt(1);

                fileWrapper.addView(fileNameText);

                ImageView fileIcon = (ImageView) iconWrapper.getChildAt(0);

                fileNameText.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), LinearLayout.LayoutParams.WRAP_CONTENT));

                iconWrapper.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns)));

                fileWrapper.setLayoutParams(new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), RelativeLayout.LayoutParams.WRAP_CONTENT));

                fileIcon.setLayoutParams(iconParams);

                // The cell is measured after the new sizes are set, so the height cap and icon
                // wrapper height use the new column width.
                fileWrapper.measure(0, 0);
                iconWrapper.measure(0, 0);

                RelativeLayout.LayoutParams applicationLayoutParams;

                if (fileWrapper.getMeasuredHeight() > (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5)) {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5));
                } else {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), fileWrapper.getMeasuredHeight());
                }

                if (i == 0) {
                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if (i <= (applicationsColumns - 1)) {
                    // Unlike CreateApplicationLayout, neighbours are looked up in applicationsList
                    // rather than by the grid's child order, so this pass still works after a
                    // reorder.
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if ((i % applicationsColumns) == 0) {
                    int applicationHeight = 0;
                    for (int j = 1; j <= applicationsColumns; j++) {
                        applicationsList.get(i - j).measure(0, 0);
                        applicationHeight = Math.max(applicationHeight, applicationsList.get(i - j).getMeasuredHeight());
                    }

                    for (int j = 1; j <= applicationsColumns; j++) {
                        if (applicationsList.get(i - j).getMeasuredHeight() == applicationHeight) {
                            biggestApplicationAbove = applicationsList.get(i - j);
                        }
                    }

                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else {
                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                }
            }
        }
        if (action.matches("move")) {
            // remove(Object) takes the cell out and add(index2, ...) inserts it again; moving
            // index 0 to 2 in [A, B, C, D] gives [B, C, A, D].
            LinearLayout tempMovedApplication = applicationsList.get(index1);

            applicationsList.remove(tempMovedApplication);

            applicationsList.add(index2, tempMovedApplication);

            // Ids are renumbered to the new order so that the rules below, which reference ids,
            // follow it. The grid's child order itself is unchanged.
            for (int i = 0; i < applicationsList.size(); i++) {
                applicationsList.get(i).setId(i + 123);
            }

            // currentTouchedApplicationIndex follows the moved cell to its new position.
            currentTouchedApplicationIndex = index2;

            for (int i = 0; i < applicationsList.size(); i++) {
                LinearLayout fileWrapper = applicationsList.get(i);

                fileWrapper.measure(0, 0);

                RelativeLayout iconWrapper = (RelativeLayout) fileWrapper.getChildAt(0);

                RelativeLayout.LayoutParams applicationLayoutParams;

                if (fileWrapper.getMeasuredHeight() > (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5)) {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5));
                } else {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), fileWrapper.getMeasuredHeight());
                }

                if (i == 0) {
                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if (i <= (applicationsColumns - 1)) {
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if ((i % applicationsColumns) == 0) {
                    int applicationHeight = 0;
                    for (int j = 1; j <= applicationsColumns; j++) {
                        applicationsList.get(i - j).measure(0, 0);
                        applicationHeight = Math.max(applicationHeight, applicationsList.get(i - j).getMeasuredHeight());
                    }

                    for (int j = 1; j <= applicationsColumns; j++) {
                        if (applicationsList.get(i - j).getMeasuredHeight() == applicationHeight) {
                            biggestApplicationAbove = applicationsList.get(i - j);
                        }
                    }

                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else {
                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                }
            }
        }
        if (action.matches("delete")) {
            // remove(int) drops the entry at index1. The later cells move down one place and are
            // renumbered, so the cell after the deleted one takes over its id and its anchors.
            applicationsList.remove(index1);

            for (int i = 0; i < applicationsList.size(); i++) {
                applicationsList.get(i).setId(i + 123);
            }

            for (int i = 0; i < applicationsList.size(); i++) {
                LinearLayout fileWrapper = applicationsList.get(i);

                fileWrapper.measure(0, 0);

                RelativeLayout iconWrapper = (RelativeLayout) fileWrapper.getChildAt(0);

                RelativeLayout.LayoutParams applicationLayoutParams;

                if (fileWrapper.getMeasuredHeight() > (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5)) {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5));
                } else {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), fileWrapper.getMeasuredHeight());
                }

                if (i == 0) {
                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if (i <= (applicationsColumns - 1)) {
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if ((i % applicationsColumns) == 0) {
                    int applicationHeight = 0;
                    for (int j = 1; j <= applicationsColumns; j++) {
                        applicationsList.get(i - j).measure(0, 0);
                        applicationHeight = Math.max(applicationHeight, applicationsList.get(i - j).getMeasuredHeight());
                    }

                    for (int j = 1; j <= applicationsColumns; j++) {
                        if (applicationsList.get(i - j).getMeasuredHeight() == applicationHeight) {
                            biggestApplicationAbove = applicationsList.get(i - j);
                        }
                    }

                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else {
                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(i - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                }
            }
        }
        if (action.matches("save")) {
            // Shift existing ids to make room for the new application at the front
            for (int i = 0; i < applicationsList.size(); i++) {
                LinearLayout fileWrapper = applicationsList.get(i);

                // Existing cell n becomes id n + 124, which frees id 123 for the new cell created
                // at position 0 next.
                fileWrapper.setId(i + 1 + 123);
            }

            // CreateApplicationLayout makes the new cell the first grid child and the first list
            // entry. The loop below then re-anchors every cell, including the old first cell,
            // which until now has no rule pointing at the new one.
            CreateApplicationLayout(file, 0).setOnDragListener(new dropListener());

            for (int n = 0; n < applicationsList.size(); n++) {
                LinearLayout fileWrapper = applicationsList.get(n);

                fileWrapper.measure(0, 0);

                RelativeLayout iconWrapper = (RelativeLayout) fileWrapper.getChildAt(0);

                RelativeLayout.LayoutParams applicationLayoutParams;

                if (fileWrapper.getMeasuredHeight() > (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5)) {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns * 1.5));
                } else {
                    applicationLayoutParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), fileWrapper.getMeasuredHeight());
                }

                if (n == 0) {
                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if (n <= (applicationsColumns - 1)) {
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(n - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else if ((n % applicationsColumns) == 0) {
                    int applicationHeight = 0;
                    for (int j = 1; j <= applicationsColumns; j++) {
                        applicationsList.get(n - j).measure(0, 0);
                        applicationHeight = Math.max(applicationHeight, applicationsList.get(n - j).getMeasuredHeight());
                    }

                    for (int j = 1; j <= applicationsColumns; j++) {
                        if (applicationsList.get(n - j).getMeasuredHeight() == applicationHeight) {
                            biggestApplicationAbove = applicationsList.get(n - j);
                        }
                    }

                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                } else {
                    applicationLayoutParams.addRule(RelativeLayout.BELOW, biggestApplicationAbove.getId());
                    applicationLayoutParams.addRule(RelativeLayout.RIGHT_OF, applicationsList.get(n - 1).getId());

                    LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), iconWrapper.getMeasuredHeight());
                    centeredParams.gravity = Gravity.CENTER;
                    iconWrapper.setLayoutParams(centeredParams);

                    fileWrapper.setLayoutParams(applicationLayoutParams);
                }
            }
        }
    }

    /**
     * Opens the options dialog for the pressed cell, showing its label and icon with Delete, Close
     * and Move buttons; Edit is hidden. It reads currentTouchedIcon and currentTouchedIconText, so
     * a press must have set them.
     */
    public static void HotKeyOptionsDialog() {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.options_dialog);

        final TextView title = (TextView) dialog.findViewById(R.id.title);

        title.setText(Applications.currentTouchedIconText);

        final ImageView icon = (ImageView) dialog.findViewById(R.id.dialogImage);

        // The dialog reuses the pressed icon's drawable instead of decoding the stored icon again.
        icon.setImageDrawable(Applications.currentTouchedIcon.getDrawable());

        // The dialog icon is a square 80 % of the usable width; with 1050 px that is 840 px.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8));

        iconParams.addRule(RelativeLayout.BELOW, title.getId());

        icon.setLayoutParams(iconParams);

        final Button delete = (Button) dialog.findViewById(R.id.delete);

        final Button edit = (Button) dialog.findViewById(R.id.edit);

        edit.setVisibility(View.GONE);

        final Button close = (Button) dialog.findViewById(R.id.close);

        final Button move = (Button) dialog.findViewById(R.id.move);

        final RelativeLayout dialogWrapper = (RelativeLayout) dialog.findViewById(R.id.dialogWrapper);

        // The dialog is not laid out yet, so the heights are measured rather than read.
        title.measure(0, 0);
        close.measure(0, 0);
        // The content wrapper is the icon square plus the heights of the close button and the
        // title.
        dialogWrapper.setLayoutParams(new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8) + close.getMeasuredHeight() + title.getMeasuredHeight()));

        RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.background);

        title.measure(0, 0);

        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);

        buttons.measure(0, 0);

        // The background instead adds the heights of the title and the whole button row to the
        // icon square.
        background.setLayoutParams(new FrameLayout.LayoutParams((int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8), (int) Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) * 0.8) + title.getMeasuredHeight() + buttons.getMeasuredHeight()));

        // Delete asks for confirmation first. The confirmation cannot be dismissed with back or an
        // outside touch, so one of its two buttons must be pressed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(context);

                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", null);
                builder.setNegativeButton("No", null);

                final AlertDialog confirmDelete = builder.create();

                confirmDelete.setCancelable(false);

                confirmDelete.setCanceledOnTouchOutside(false);

                confirmDelete.show();

                // AlertDialog buttons exist only after show(), so the listeners are attached here.
                // Listeners set directly on the buttons replace the builder's default handling, so
                // each one dismisses the dialogs itself.
                confirmDelete.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The icon's parent is its RelativeLayout wrapper, and that wrapper's
                        // parent is the cell, so this finds the cell to delete.
                        LinearLayout tempSelectedLayout = (LinearLayout) ((RelativeLayout) Applications.currentTouchedIcon.getParent()).getParent();

                        DeleteApplication(tempSelectedLayout);

                        confirmDelete.dismiss();

                        dialog.dismiss();
                    }
                });

                confirmDelete.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete.dismiss();
                    }
                });
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Move mode turns the pressed cell green and gives it dragTouchListener. It switches off
        // the scroll view's scrolling and shows the arrow buttons for scrolling instead.
        // moveHereButton ends the mode.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);

                movingApplication = true;

                applicationsScrollView.setScrollingEnabled(false);

                currentlyMovingApplication = currentTouchedApplication;

                currentTouchedApplication.setBackgroundColor(Color.GREEN);

                moveHereButton.setVisibility(View.VISIBLE);

                // Records where the moving cell currently sits in applicationsList.
                currentTouchedApplicationIndex = applicationsList.indexOf(currentTouchedApplication);

                currentlyMovingApplication.setOnTouchListener(new dragTouchListener());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ends the current press without opening anything. Clearing touchDown stops TouchTime and
     * makes ACTION_UP skip the open, and the icon returns to full cell size.
     * currentTouchedApplication must not be null; the scroll watcher checks this before calling.
     */
    public static void ApplicationUp() {
        touchDown = false;

        RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams((int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns), (int) Math.round((double) (MainActivity.width - HotKeys.convertDpToPx(10)) / applicationsColumns));

        ((ImageView) ((RelativeLayout) currentTouchedApplication.getChildAt(0)).getChildAt(0)).setLayoutParams(upParams);
    }

    /**
     * Removes a cell everywhere: its entries in the three stored lists, its view in the grid, and
     * then its list entry and anchors through UpdateApplications("delete").
     */
    public static void DeleteApplication(LinearLayout tempSelectedLayout) {
        // The index must be taken before the view is removed. It selects the entry deleted from
        // the stored names, URLs and icons and from applicationsList, so the layout must be in
        // applicationsList.
        int index = applicationsList.indexOf(tempSelectedLayout);

        textFile.DeleteValueAtIndexFromFolder("applicationNames", HotKeys.MACAddress + "-" + HotKeys.computerName, index);
        textFile.DeleteValueAtIndexFromFolder("applicationUrls", HotKeys.MACAddress + "-" + HotKeys.computerName, index);
        textFile.DeleteValueAtIndexFromFolder("applicationIcons", HotKeys.MACAddress + "-" + HotKeys.computerName, index);

        // The view is removed from the grid here. UpdateApplications("delete") then removes the
        // same index from applicationsList and renumbers the rest.
        applicationsGrid.removeView(tempSelectedLayout);
        UpdateApplications("delete", null, index, -1);
    }

    /**
     * Saves a new application. Each of the name, URL and Base64 icon is passed as a one-element
     * list to UpdateFrontFromFolder for its folder. The icon is then decoded and the cell is
     * inserted at the front of the grid. The new cell is position 0, so its stored values must
     * also end up first for taps to find the right URL.
     */
    public static void addToApplications(String name, String url, String image) {
        textFile.UpdateFrontFromFolder("applicationNames", HotKeys.MACAddress + "-" + HotKeys.computerName, new ArrayList<String>(Collections.singleton(name)));
        textFile.UpdateFrontFromFolder("applicationUrls", HotKeys.MACAddress + "-" + HotKeys.computerName, new ArrayList<String>(Collections.singleton(url)));
        textFile.UpdateFrontFromFolder("applicationIcons", HotKeys.MACAddress + "-" + HotKeys.computerName, new ArrayList<String>(Collections.singleton(image)));

        // Whitespace is trimmed before NO_WRAP decoding. Base64.decode throws
        // IllegalArgumentException on invalid input, and BitmapFactory returns null when the bytes
        // are not an image.
        byte[] decodedString = Base64.decode(image.trim(), Base64.NO_WRAP);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        UpdateApplications("save", new File(name, url, decodedByte), -1, -1);
    }

    /**
     * Rebuilds the grid from storage, one cell per stored name in stored order, each with a
     * dropListener. The URL and icon lists are read at the same index, so both must be at least as
     * long as the names list. LoadFromFolder is called again for each value read.
     */
    public static void LoadApplications() {
        // A null names result means nothing is stored for this computer, and the grid is left as
        // it is.
        if (textFile.LoadFromFolder("applicationNames", HotKeys.MACAddress + "-" + HotKeys.computerName) != null) {
            for (int i = 0; i < textFile.LoadFromFolder("applicationNames", HotKeys.MACAddress + "-" + HotKeys.computerName).size(); i++) {
                byte[] imageAsBytes = Base64.decode(textFile.LoadFromFolder("applicationIcons", HotKeys.MACAddress + "-" + HotKeys.computerName).get(i).trim(), Base64.NO_WRAP);
                Bitmap image = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                // Cells are created at index i in ascending order, as CreateApplicationLayout
                // requires.
                CreateApplicationLayout(new File(textFile.LoadFromFolder("applicationNames", HotKeys.MACAddress + "-" + HotKeys.computerName).get(i), textFile.LoadFromFolder("applicationUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(i), image), i).setOnDragListener(new dropListener());
            }
        }
    }

    /**
     * Converts sp to pixels using the current font scale and display density, truncated to int. At
     * a scaled density of 3, 10 sp is 30 px and 25 sp is 75 px.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Finds the largest whole sp size at which the text fits in Width pixels. It starts at 1 sp
     * and raises the size by 1 while the measured width stays within Width. The loop ends one step
     * past the first size that overflows, so subtracting 2 gives the last size that fitted. If 10
     * sp fits and 11 sp does not, 11 is tried, size becomes 12 and 10 is returned. The view is
     * left at the overflowing size, so the caller applies the result.
     */
    private float MaximumTextSize(TextView textView, Double Width) {
        float size = 1;

        textView.setTextSize(1);

        Paint textPaintTest = new Paint(textView.getPaint());

        float width = textPaintTest.measureText(textView.getText().toString());

        while (width <= Width) {
            textView.setTextSize(Math.round(size));

            textPaintTest = new Paint(textView.getPaint());

            width = textPaintTest.measureText(textView.getText().toString());

            size = size + 1;
        }

        size = size - 2;

        return size;
    }

    /**
     * Sends the single command "pauseSendApplicationIconThreads" to Controller.ip.
     */
    public static void PauseSendIconThreads() {
        new SendMessage(Controller.ip, 0).execute("pauseSendApplicationIconThreads");
    }

    // Opens the options dialog once a touch has been held for 1.5 seconds
    public static Runnable TouchTime = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself without delay for as long as touchDown stays true,
            // polling the press time on the handler's looper.
            if (touchDown) {
                // Past 1500 ms the press counts as held: the dialog opens and touchDown is
                // cleared. The post below then runs once more, finds touchDown false and stops,
                // and ACTION_UP opens nothing.
                if (Calendar.getInstance().getTimeInMillis() - startTouch > 1500) {
                    touchHeld = true;

                    HotKeyOptionsDialog();

                    touchDown = false;
                }
                touchTimeHandler.post(TouchTime);
            }
        }
    };

    /**
     * Scrolls 20 px per step in scrollDirection and re-posts itself every 10 ms while scrolling is
     * true, so a held arrow moves at most about 2000 px a second. Each step also updates
     * scrollOffset.
     */
    public static Runnable Scroll = new Runnable() {
        @Override
        public void run() {
            if (scrolling) {
                if (scrollDirection.equals("up")) {
                    applicationsScrollView.scrollBy(0, -20);
                    scrollOffset -= 20;
                }
                if (scrollDirection.equals("down")) {
                    applicationsScrollView.scrollBy(0, 20);
                    scrollOffset += 20;
                }
                scrollHandler.postDelayed(Scroll, 10);
            }
        }
    };
}
