/*
 * Shows saved shortcuts to files on the connected computer as a grid of icon cells, and sends an
 * open command when a cell is tapped. Entries live in three parallel saved lists (names, URLs and
 * base64 icons), stored under the MAC address and computer name, and a cell's position in
 * filesList must match its position in those lists, because taps, deletes and loads all use that
 * one index. CreateFileLayout builds cells and UpdateFiles places them with RelativeLayout rules
 * on ids equal to position plus 123. Holding a press for 1500 ms opens an options dialog for
 * deleting or moving a cell, and the move-here button ends move mode. Nearly all state is static,
 * so onCreateView must run before any static method that uses context, textFile or the grid.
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

import static ca.peltetia.phonemousecontroller.HotKeys.convertDpToPx;

/**
 * Every field used by the static methods is static, so a second instance of this fragment shares
 * and overwrites the same views, lists and flags.
 */
public class Files extends Fragment{
    private TextView connectingText;
    private GifImageView loading;
    private String tempName, tempFilePath;
    /**
     * Baseline scroll position in pixels for the current press. Only the scroll listener in
     * onCreateView reads or writes it.
     */
    private float startScrollY;
    public static LinearLayout sizeWrapper, connecting;
    /**
     * Context from the last onCreateView. Every static method that builds views, reads resources
     * or opens dialogs uses it, so none of them may run before it is set.
     */
    public static Context context;
    /**
     * Cells in display order. A cell's index here equals its index in the saved name, URL and icon
     * lists, and the cell at index i carries id i+123, which the placement rules point at.
     */
    public static ArrayList<LinearLayout> filesList = new ArrayList<>();
    /**
     * Grid holding the cells. CreateFileLayout reads neighbours by child index, so it needs the
     * child order to equal filesList order at the time it runs.
     */
    public static RelativeLayout filesGrid, topDrag, bottomDrag;
    /**
     * Position of the cell being moved, or -1 when no move is in progress. Move mode sets it,
     * UpdateFiles("move") updates it to the new slot, and the move-here button resets it.
     */
    public static int currentTouchedFileIndex = -1;
    /**
     * Time in milliseconds of the last ACTION_DOWN on a cell. TouchTime compares it with the
     * current time to detect a hold.
     */
    public static long startTouch;
    /**
     * touchDown means the press is still live and may become a tap or a hold. movingFile turns on
     * move mode, in which the cell tap listeners ignore input. startScroll records whether the
     * scroll baseline for the current press has been taken.
     */
    public static boolean touchDown, movingFile, startScroll, fileValid;
    /**
     * currentlyMovingFile is the cell in move mode, and currentTouchedFile is the cell of the
     * latest press, set back to null when a move ends. biggestFileAbove is the tallest cell of the
     * row above the cell being placed; it is shared between loop iterations and between
     * CreateFileLayout calls.
     */
    public static LinearLayout currentlyMovingFile, currentTouchedFile, biggestFileAbove;
    public static Button moveHereButton, scrollUp, scrollDown;
    public static String validFileIconString;
    /**
     * Icon of the last pressed cell. The options dialog copies its drawable, and the delete action
     * climbs up from it to find the cell.
     */
    public static ImageView currentTouchedIcon;
    /**
     * Cells per row. Every cell width in this class is (MainActivity.width - 10 dp) /
     * filesColumns, and the seek bar overwrites this value.
     */
    public static int filesColumns = 3;
    public static SeekBar iconSize;
    /**
     * Scroll view around the grid. Move mode turns off its user scrolling, and the Scroll runnable
     * moves it instead.
     */
    public static OverScrollDetectingLockableScrollView filesScrollView;
    /**
     * scrollDirection is set by the scroll buttons before Scroll is posted. Scroll compares it
     * with the exact strings "up" and "down", so any other value keeps the loop running without
     * movement.
     */
    public static String currentTouchedIconText, scrollDirection;
    /**
     * touchHeld marks that the current press opened the options dialog, so the press must not also
     * count as a tap. scrolling keeps Scroll re-posting itself until its button is released.
     */
    public static boolean touchHeld, scrolling;
    public static Button addFileButton;
    /**
     * Reads and writes the saved lists. It is replaced by a new instance on each onCreateView.
     */
    public static TextFile textFile;
    /**
     * These handlers are created when the class is initialised, so each is bound to the Looper of
     * that thread. The Handler constructor throws if that thread has no Looper.
     */
    public static Handler touchTimeHandler = new Handler(), scrollHandler = new Handler();
    /**
     * scrollOffset is the running total of pixels requested by Scroll: minus 20 per tick for up,
     * plus 20 per tick for down.
     */
    public static float startScrollOffsetPosition, scrollOffset = 0;

    /**
     * Polls the hold timer by re-posting itself with no delay while touchDown is true, so it runs
     * on every pass of the handler's queue until the press ends. Once more than 1500 ms have
     * passed, it marks the press as held and opens the options dialog. Clearing touchDown then
     * stops the polling after one more run, which does nothing.
     */
    public static Runnable TouchTime = new Runnable() {
        @Override
        public void run() {
            if(touchDown)
            {
                // Example: for a press starting at 10000 ms, the dialog opens on the first poll
                // after 11500 ms. A release, slide-off or cancel before then clears touchDown, and
                // the dialog never opens.
                if(Calendar.getInstance().getTimeInMillis()-startTouch > 1500)
                {
                    touchHeld = true;
                    HotKeyOptionsDialog();
                    touchDown = false;
                }
                touchTimeHandler.post(TouchTime);
            }
        }
    };

    /**
     * While a scroll button is held, moves the files scroll view 20 px every 10 ms, which is at
     * most about 2000 px per second. scrollOffset is kept in step with each requested move.
     */
    public static Runnable Scroll = new Runnable() {
        @Override
        public void run() {
            if(scrolling)
            {
                if(scrollDirection.equals("up"))
                {
                    filesScrollView.scrollBy(0, -20);
                    scrollOffset -= 20;
                }
                if(scrollDirection.equals("down"))
                {
                    filesScrollView.scrollBy(0, 20);
                    scrollOffset += 20;
                }
                // The only places that clear scrolling are the buttons' up and cancel handlers, so
                // releasing or cancelling the touch is what ends this loop.
                scrollHandler.postDelayed(Scroll, 10);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the static views and listeners from the inflated layout; the static methods below
     * depend on the fields set here. It sizes the loading animation and its caption to half the
     * screen width, connects the scroll, move-here, add and seek bar controls, and picks the seek
     * bar range from the physical screen width. The file cells are not created here; LoadFiles
     * creates them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_files,container,false);
        context = getContext();
        // Each new view gets a new TextFile bound to its context, replacing the shared static one.
        textFile = new TextFile(context);
        scrollUp = (Button) v.findViewById(R.id.scrollUp);
        scrollDown = (Button) v.findViewById(R.id.scrollDown);

        scrollUp.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returning true on ACTION_DOWN is what delivers the later ACTION_UP (or
                // ACTION_CANCEL) that stops the scroll loop.
                switch(motionEvent.getAction())
                {
                    // Posting Scroll, rather than calling it, runs its first step on the handler's
                    // next pass. The loop then continues until scrolling is cleared.
                    case MotionEvent.ACTION_DOWN:
                    {
                        scrollDirection = "up";
                        scrolling = true;
                        scrollHandler.post(Scroll);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                        scrolling = false;
                        break;
                    }
                }
                return true;
            }
        });

        // Mirrors the up button with the direction "down". Both buttons share the scrolling flag,
        // so releasing either one stops the running loop.
        scrollDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        scrollDirection = "down";
                        scrolling = true;
                        scrollHandler.post(Scroll);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                        scrolling = false;
                        break;
                    }
                }
                return true;
            }
        });

        sizeWrapper = (LinearLayout) v.findViewById(R.id.sizeWrapper);
        connecting = (LinearLayout) v.findViewById(R.id.connecting);
        loading = (GifImageView) v.findViewById(R.id.loading);
        connectingText = (TextView) v.findViewById(R.id.connectingText);

        // The loading animation is a centred square half the screen width on each side: a width of
        // 1080 px gives 540 x 540.
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams((int) Math.round(MainActivity.width/2.0), (int) Math.round(MainActivity.width/2.0));
        loadingParams.gravity = Gravity.CENTER;
        loading.setLayoutParams(loadingParams);
        // Uses the largest whole text size at which the caption fits in half the screen width, as
        // found by MaximumTextSize.
        connectingText.setTextSize(MaximumTextSize(connectingText, MainActivity.width / 2.0));

        context = getContext();

        moveHereButton = v.findViewById(R.id.moveHereButton);

        // Ends move mode. It hides the scroll buttons, restores the moved cell's look and turns
        // user scrolling back on. It then replaces the drag listener on the cell with a new tap
        // listener. It acts on currentTouchedFile, the cell the move was started from.
        moveHereButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);

                movingFile = false;
                currentlyMovingFile.setBackgroundColor(Color.TRANSPARENT);
                moveHereButton.setVisibility(View.GONE);
                filesScrollView.setScrollingEnabled(true);
                // Child 0 is the image wrapper holding the icon, and child 1 is the name text,
                // which is the structure CreateFileLayout builds.
                LinearLayout fileLayout = currentTouchedFile;
                TextView fileName = (TextView) fileLayout.getChildAt(1);
                RelativeLayout imageWrapper = (RelativeLayout) fileLayout.getChildAt(0);
                ImageView icon = (ImageView) imageWrapper.getChildAt(0);
                // Undoes the half transparency set when move mode started.
                imageWrapper.setAlpha(1.0f);

                // Handles tap, hold and slide-off the same way as the listener CreateFileLayout
                // installs. It is needed because setting the drag listener replaced that original
                // listener.
                View.OnTouchListener fileTouch = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // As in the first listener, taps are ignored while a file is moved.
                        if(movingFile)
                        {
                            return true;
                        }
                        float fingerX = motionEvent.getX();
                        float fingerY = motionEvent.getY();
                        switch(motionEvent.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                            {
                                // These fields feed the options dialog if the press turns into a
                                // hold.
                                currentTouchedFile = fileLayout;
                                currentTouchedIcon = icon;
                                currentTouchedIconText = fileName.getText().toString();
                                startTouch = Calendar.getInstance().getTimeInMillis();
                                touchDown = true;
                                touchHeld = false; // a new press is not held yet, even after a long press
                                startScroll = false; // the scroll baseline is taken anew for each press
                                touchTimeHandler.post(TouchTime);

                                // Size up icon
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*.8), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*.8));
                                // While pressed, the icon is 80% of the cell width and centred: a
                                // 350 px cell gives a 280 px icon.
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                icon.setLayoutParams(params);
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                            {
                                // Measuring with both specs 0 (unspecified) gives the cell's
                                // natural size. A finger outside that box turns the press into
                                // neither a tap nor a hold, and the icon returns to full size.
                                fileLayout.measure(0,0);
                                if(fingerX < 0 || fingerY < 0 || fingerX > fileLayout.getMeasuredWidth() || fingerY > fileLayout.getMeasuredHeight())
                                {
                                    touchDown = false;

                                    // Return icon to normal size
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    icon.setLayoutParams(params);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            {
                                // Return icon to normal size
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                icon.setLayoutParams(params);
                                // Only a press that is still live sends the open command. A press
                                // that slid off, was cancelled or became a hold has already
                                // cleared touchDown.
                                if(touchDown)
                                {
                                    if(!touchHeld)
                                    {
                                        // This listener sends through HotKeys.SendAction, while
                                        // the one from CreateFileLayout uses SendMessage directly.
                                        // Both send "openFile,.,.," followed by the URL at the
                                        // cell's current filesList index.
                                        HotKeys.SendAction("openFile,.,.," + textFile.LoadFromFolder("fileUrls", HotKeys.MACAddress + "-" + HotKeys.computerName).get(filesList.indexOf(fileLayout)));
                                    }
                                    else {
                                        touchHeld = false;
                                    }
                                }
                                touchDown = false;
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            {
                                FileUp();
                                break;
                            }
                        }
                        return true;
                    }
                };

                // Replacing the listener is what takes the cell out of drag handling.
                currentTouchedFile.setOnTouchListener(fileTouch);

                // Clearing the touched cell stops the scroll listener from calling FileUp, which
                // dereferences it. The -1 marks that no move is in progress.
                currentTouchedFile = null;
                currentTouchedFileIndex = -1;
            }
        });

        addFileButton = v.findViewById(R.id.addFileButton);

        // Opens the file chooser owned by HotKeys in "File" mode at its root, "Main Folders". It
        // pushes the root scroll view onto the chooser's list of open folder views and adds the
        // record {view, path, -1, -1} to its history before the folder buttons are built.
        addFileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.pageAdapter.hotKeys.currentBrowseType = "File";

                MainActivity.pageAdapter.hotKeys.fileChooserLayout.setVisibility(RelativeLayout.VISIBLE);
                MainActivity.pageAdapter.hotKeys.selectedFolderListFiles.add(MainActivity.pageAdapter.hotKeys.fileChooserScrollView);
                MainActivity.pageAdapter.hotKeys.currentDirectoryPath = "Main Folders";
                MainActivity.pageAdapter.hotKeys.foldersDirectoriesFolderCountsLoadedIndexFiles.add(new Object[]{MainActivity.pageAdapter.hotKeys.fileChooserScrollView, "Main Folders", -1, -1});
                MainActivity.pageAdapter.hotKeys.CreateFolderButtons();

                // Set title of file chooser to "File Chooser"
                LinearLayout titleWrapper = (LinearLayout) MainActivity.pageAdapter.hotKeys.fileChooserLayout.getChildAt(0);
                TextView title = (TextView) titleWrapper.getChildAt(0);
                title.setText("File Chooser");
                // The title text is sized to fit 90% of the usable width and a height of 56 dp.
                title.setTextSize(MainActivity.pageAdapter.hotKeys.MaximumTextSizeWithHeight(title, (MainActivity.width-convertDpToPx(10))*.90, (double) convertDpToPx(56)));
            }
        });

        filesGrid = (RelativeLayout) v.findViewById(R.id.filesGrid);
        filesScrollView = (OverScrollDetectingLockableScrollView) v.findViewById(R.id.filesScrollView);
        // The first scroll change after a cell is pressed records the baseline, as the press clears
        // startScroll. Once the view moves more than 5 px from it while a cell is pressed, FileUp
        // cancels that tap.
        filesScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The first scroll change after each press only records the baseline, because
                // every ACTION_DOWN sets startScroll back to false.
                if(!startScroll)
                {
                    startScrollY = filesScrollView.getScrollY();
                    startScroll = true;
                }
                // The null check matters because FileUp reads currentTouchedFile, which is null
                // after a move ends and before any cell has been pressed.
                if(Math.abs(filesScrollView.getScrollY() - startScrollY) > 5 && currentTouchedFile != null)
                {
                    FileUp();
                }
            }
        });

        iconSize = (SeekBar) v.findViewById(R.id.iconSize);

        // The column count runs opposite to progress: filesColumns = max + 2 - progress. With max
        // 3, progress 0 gives 5 columns and progress 3 gives 2, so every range ends at 2 columns.
        iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Set number of files per row
                filesColumns = iconSize.getMax()+2 - i;
                // A resize rebuilds every cell's name view and sizes, so dragging the bar does
                // this work on every step.
                UpdateFiles("resize", null, -1, -1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set the range of icons per row based on the screen width
        if(MainActivity.pageAdapter.hotKeys.widthInches < 2)
        {
            // Each branch starts at progress max - 1, which gives 3 columns on every screen. Only
            // the upper limit grows with width: up to 4 columns under 2 inches, 5 under 4, 6 under
            // 6, 7 under 8, and 8 on wider screens. setMax and setProgress can fire
            // onProgressChanged, which resizes any cells that already exist.
            iconSize.setMax(2);
            iconSize.setProgress(1);
        }
        else if(MainActivity.pageAdapter.hotKeys.widthInches < 4)
        {
            iconSize.setMax(3);
            iconSize.setProgress(2);
        }
        else if(MainActivity.pageAdapter.hotKeys.widthInches < 6)
        {
            iconSize.setMax(4);
            iconSize.setProgress(3);
        }
        else if(MainActivity.pageAdapter.hotKeys.widthInches < 8)
        {
            iconSize.setMax(5);
            iconSize.setProgress(4);
        }
        else
        {
            iconSize.setMax(6);
            iconSize.setProgress(5);
        }

        return v;
    }

    /**
     * The position in filesList must equal the position in the saved lists, because the same index
     * removes the name, URL and icon. The index is read before UpdateFiles takes the layout out of
     * filesList.
     */
    public static void DeleteFile(LinearLayout fileLayout)
    {
        int index = filesList.indexOf(fileLayout);
        textFile.DeleteValueAtIndexFromFolder("fileNames", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, index);
        textFile.DeleteValueAtIndexFromFolder("fileUrls", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, index);
        textFile.DeleteValueAtIndexFromFolder("fileIcons", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, index);
        // Removing the view here, and the list entry inside UpdateFiles, keeps the grid's children
        // and filesList holding the same cells.
        filesGrid.removeView(fileLayout);
        UpdateFiles("delete", null, index, -1);
    }

    /**
     * Lays out the grid again after a change, chosen by type. "resize" rebuilds the names and
     * sizes for the current filesColumns. "move" moves the cell at index to position replace.
     * "delete" drops filesList[index], whose view must already be gone from the grid. "save"
     * inserts newFile as a new first cell. The type is tested with String.matches, a whole-string
     * regex match, so any other type does nothing.
     */
    public static void UpdateFiles(String type, File newFile, int index, int replace)
    {
        if(type.matches("resize"))
        {
            for(int i = 0; i < filesList.size(); i++)
            {
                RelativeLayout.LayoutParams fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
                LinearLayout fileLayout = filesList.get(i);
                RelativeLayout imageWrapper = (RelativeLayout) fileLayout.getChildAt(0);
                TextView fileText = (TextView) fileLayout.getChildAt(1);
                String tempString = fileText.getText().toString();
                // Each cell gets a new name view with the same text. Names autosize between 10 sp
                // and 25 sp in 1 px steps to fit the current column width.
                TextView WorkingText = new TextView(context);
                WorkingText.setText(tempString);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(WorkingText,spToPx(10),spToPx(25),1,TypedValue.COMPLEX_UNIT_PX);
                WorkingText.setTextColor(Color.BLACK);
                WorkingText.setGravity(Gravity.CENTER);
                // Replace the file name text with a freshly created one
                fileLayout.removeView(fileText);
                fileLayout.addView(WorkingText,1);

                ImageView fileImage = (ImageView) imageWrapper.getChildAt(0);
                WorkingText.setLayoutParams(new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams imageWrapperParams = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
                imageWrapper.setLayoutParams(imageWrapperParams);

                fileLayout.setLayoutParams(new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), ViewGroup.LayoutParams.WRAP_CONTENT));
                fileImage.setLayoutParams(fileLayoutParams);

                // Measuring after the new widths are set gives the height that the cap below is
                // applied to.
                fileLayout.measure(0,0);
                imageWrapper.measure(0,0);
                // A cell's height is its natural height, capped at 1.5 cell widths. With 350 px
                // cells, a cell measuring 600 px is cut to 525, while one measuring 400 keeps 400.
                if(fileLayout.getMeasuredHeight() > Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5))
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5));
                }
                else
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),fileLayout.getMeasuredHeight());
                }

                // Placement by position i, with c = filesColumns. i = 0 has no rule and sits top
                // left. An i below c goes right of i-1. An i that is a multiple of c starts a row
                // below the tallest cell of the previous row. Any other i goes right of i-1 and
                // below that same tallest cell. With c = 3, cell 4 lies right of cell 3 and below
                // the tallest of cells 0, 1 and 2.
                if(i == 0)
                {
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i <= filesColumns-1)
                {
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i%filesColumns == 0)
                {
                    // Find the biggest file in the above row so we can see what the least distance to the top of the above row is
                    int biggestFileAboveHeight = 0;
                    // The c cells before a row start, i-1 down to i-c, are exactly the previous
                    // row. If several share the greatest height, the last match wins; because i-f
                    // falls as f rises, that is the leftmost tied cell.
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        filesList.get(i-f).measure(0, 0);
                        biggestFileAboveHeight = (Math.max(biggestFileAboveHeight, filesList.get(i-f).getMeasuredHeight()));
                    }
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        if(filesList.get(i-f).getMeasuredHeight() == biggestFileAboveHeight)
                        {
                            biggestFileAbove = filesList.get(i-f);
                        }
                    }
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else
                {
                    // biggestFileAbove was set when this row's first cell was placed earlier in
                    // the same loop, so cells must be processed in ascending order.
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
            }
        }

        if(type.matches("move"))
        {
            // Remove file from position that it was at
            LinearLayout file = filesList.get(index);
            // remove(Object) takes out the single occurrence, and add(replace, ...) then inserts
            // at a slot counted after that removal. With [A, B, C, D], index 0 and replace 2, the
            // list becomes [B, C, A, D]. replace must lie between 0 and size - 1.
            filesList.remove(file);

            // Add file to its new position in filesList
            filesList.add(replace, file);

            // Change each files ID so they will line up properly again when changing list order
            for(int i = 0; i < filesList.size(); i++)
            {
                filesList.get(i).setId(i+123);
            }

            // Keeps the stored index of the moving cell equal to its new position.
            currentTouchedFileIndex = replace;

            // Only the rules are rebuilt; the grid's child order is left unchanged. Layout still
            // follows the new order because the rules name cells by id.
            for(int i = 0; i < filesList.size(); i++)
            {
                RelativeLayout.LayoutParams fileLayoutParams;
                LinearLayout fileLayout = filesList.get(i);
                fileLayout.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) fileLayout.getChildAt(0);
                if(fileLayout.getMeasuredHeight() > Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5))
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5));
                }
                else
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),fileLayout.getMeasuredHeight());
                }

                if(i == 0)
                {
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i <= filesColumns-1)
                {
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i%filesColumns == 0)
                {
                    // Find the biggest file in the above row so we can see what the least distance to the top of the above row is
                    int biggestFileAboveHeight = 0;
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        filesList.get(i-f).measure(0, 0);
                        biggestFileAboveHeight = (Math.max(biggestFileAboveHeight, filesList.get(i-f).getMeasuredHeight()));
                    }
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        if(filesList.get(i-f).getMeasuredHeight() == biggestFileAboveHeight)
                        {
                            biggestFileAbove = filesList.get(i-f);
                        }
                    }
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else
                {
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
            }
        }

        if(type.matches("delete"))
        {
            // Removes by position, using the index DeleteFile read. Renumbering afterwards closes
            // the gap so that ids stay position + 123: deleting the cell with id 124 from 123,
            // 124, 125 leaves 123, 124.
            filesList.remove(index);
            for(int i = 0; i < filesList.size(); i++)
            {
                filesList.get(i).setId(i+123);
            }
            for(int i = 0; i < filesList.size(); i++)
            {
                RelativeLayout.LayoutParams fileLayoutParams;
                LinearLayout fileLayout = filesList.get(i);
                fileLayout.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) fileLayout.getChildAt(0);
                if(fileLayout.getMeasuredHeight() > Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5))
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5));
                }
                else
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),fileLayout.getMeasuredHeight());
                }

                if(i == 0)
                {
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i <= filesColumns-1)
                {
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i%filesColumns == 0)
                {
                    // Find the biggest file in the above row so we can see what the least distance to the top of the above row is
                    int biggestFileAboveHeight = 0;
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        filesList.get(i-f).measure(0, 0);
                        biggestFileAboveHeight = (Math.max(biggestFileAboveHeight, filesList.get(i-f).getMeasuredHeight()));
                    }
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        if(filesList.get(i-f).getMeasuredHeight() == biggestFileAboveHeight)
                        {
                            biggestFileAbove = filesList.get(i-f);
                        }
                    }
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else
                {
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
            }
        }

        if(type.matches("save"))
        {
            // Shift every existing file's ID by one to make room for the new first file
            for(int i = 0; i < filesList.size(); i++)
            {
                filesList.get(i).setId(i+1+123);
            }

            // CreateFileLayout gives the new cell id 123 and inserts it at position 0 of both
            // filesList and the grid, so the shift above must come first to avoid two cells with
            // id 123. Example: cells 123 and 124 become 124 and 125, and the new cell takes 123.
            LinearLayout fileLayout = CreateFileLayout(newFile, 0);
            fileLayout.setOnDragListener(new dropListener());

            // Every existing cell moved one slot to the right, which can change where rows start,
            // so all cells are placed again.
            for(int i = 0; i < filesList.size(); i++)
            {
                RelativeLayout.LayoutParams fileLayoutParams;
                fileLayout = filesList.get(i);
                fileLayout.measure(0, 0);
                RelativeLayout imageWrapper = (RelativeLayout) fileLayout.getChildAt(0);
                if(fileLayout.getMeasuredHeight() > Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5))
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5));
                }
                else
                {
                    fileLayoutParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),fileLayout.getMeasuredHeight());
                }

                if(i == 0)
                {
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i <= filesColumns-1)
                {
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else if(i%filesColumns == 0)
                {
                    // Find the biggest file in the above row so we can see what the least distance to the top of the above row is
                    int biggestFileAboveHeight = 0;
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        filesList.get(i-f).measure(0, 0);
                        biggestFileAboveHeight = (Math.max(biggestFileAboveHeight, filesList.get(i-f).getMeasuredHeight()));
                    }
                    for(int f = 1; f <= filesColumns; f++)
                    {
                        if(filesList.get(i-f).getMeasuredHeight() == biggestFileAboveHeight)
                        {
                            biggestFileAbove = filesList.get(i-f);
                        }
                    }
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
                else
                {
                    fileLayoutParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
                    fileLayoutParams.addRule(RelativeLayout.RIGHT_OF, filesList.get(i-1).getId());
                    LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
                    imageWrapperLayout.gravity = Gravity.CENTER;
                    imageWrapper.setLayoutParams(imageWrapperLayout);
                    fileLayout.setLayoutParams(fileLayoutParams);
                }
            }
        }
    }

    /**
     * Builds one cell for file, adds it to filesList at fileIndex and to filesGrid with placement
     * rules, and returns it. Neighbours are read from filesGrid by child index, so the grid's
     * first fileIndex children must be positions 0 to fileIndex-1 in order. LoadFiles meets this
     * by creating cells 0, 1, 2 and so on, and the save path passes fileIndex 0. Cells after the
     * first in a row use the biggestFileAbove left by that row's first cell.
     */
    public static LinearLayout CreateFileLayout(File file, final int fileIndex)
    {
        final LinearLayout fileLayout = new LinearLayout(context);
        // Every size in the cell comes from one cell width w = (screen width - 10 dp) /
        // filesColumns. For a 1080 px screen at 3 px per dp with 3 columns, w is (1080 - 30) / 3 =
        // 350 px.
        LinearLayout.LayoutParams fileLayoutParams = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), ViewGroup.LayoutParams.WRAP_CONTENT);
        fileLayout.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout imageWrapper = new RelativeLayout(context);
        LinearLayout.LayoutParams imageWrapperParams = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));

        final ImageView fileImage = new ImageView(context);
        RelativeLayout.LayoutParams fileImageParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
        TextView text = new TextView(context);
        text.setText(file.getName());
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text,spToPx(10),spToPx(25),1,TypedValue.COMPLEX_UNIT_PX);
        text.setTextColor(Color.BLACK);
        text.setLayoutParams(new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);

        imageWrapper.addView(fileImage);
        fileLayout.addView(imageWrapper);
        fileLayout.addView(text);

        fileImage.setLayoutParams(fileImageParams);
        imageWrapper.setLayoutParams(imageWrapperParams);
        fileLayout.setLayoutParams(fileLayoutParams);

        // The inner views neither click nor take focus, so touches pass up to the cell layout and
        // its listener.
        fileImage.setClickable(false);
        fileImage.setFocusable(false);
        imageWrapper.setClickable(false);
        imageWrapper.setFocusable(false);

        // The id position + 123 is what the RIGHT_OF and BELOW rules point at. UpdateFiles
        // renumbers to the same scheme after each change.
        fileLayout.setId(fileIndex+123);

        // Without a bitmap, the cell shows the drawable named "file_icon", looked up by name at
        // run time. A bitmap is centre-cropped to fill the square.
        if(file.getIcon() == null)
        {
            int id = context.getResources().getIdentifier("file_icon", "drawable", context.getPackageName());
            fileImage.setImageResource(id);
        }
        else {
            fileImage.setImageBitmap(file.getIcon());
            fileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        fileLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In move mode the cell ignores its own presses, but the listener still returns
                // true, so the events are consumed.
                if(!movingFile) {
                    float fingerX = motionEvent.getX();
                    float fingerY = motionEvent.getY();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            currentTouchedFile = (LinearLayout) view;
                            currentTouchedIcon = fileImage;
                            currentTouchedIconText = text.getText().toString();
                            startTouch = Calendar.getInstance().getTimeInMillis();
                            touchDown = true;
                            touchHeld = false; // a new press is not held yet, even after a long press
                            startScroll = false; // the scroll baseline is taken anew for each press
                            touchTimeHandler.post(TouchTime);

                            // Size up icon
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*.8), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*.8));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            fileImage.setLayoutParams(params);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            fileLayout.measure(0, 0);
                            if (fingerX < 0 || fingerY < 0 || fingerX > fileLayout.getMeasuredWidth() || fingerY > fileLayout.getMeasuredHeight()) {
                                touchDown = false;

                                // Return icon to normal size
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round((MainActivity.width - convertDpToPx(10)) / filesColumns), Math.round((MainActivity.width - convertDpToPx(10)) / filesColumns));
                                fileImage.setLayoutParams(params);
                            }
                            break;
                        }
                        // The icon returns to full size on every release, whether or not the
                        // release counts as a tap.
                        case MotionEvent.ACTION_UP: {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
                            fileImage.setLayoutParams(params);
                            if (touchDown) {
                                if (!touchHeld) {
                                    // The URL is read at the cell's current position in
                                    // filesList. The URL list is reloaded on every tap, and the
                                    // command is "openFile,.,.," followed by that URL.
                                    new SendMessage(Controller.ip, 0).execute("openFile,.,.," + textFile.LoadFromFolder("fileUrls", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName).get(filesList.indexOf(fileLayout)));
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
                            FileUp();
                            break;
                        }
                    }
                }
                return true;
            }
        });

        // The cell is measured before it is added to the grid, to get the natural height used
        // below, capped at 1.5 widths as in UpdateFiles. From here on, fileImageParams is reused
        // as the cell's own params in the grid.
        fileLayout.measure(0,0);
        imageWrapper.measure(0,0);
        // add(fileIndex, ...) requires fileIndex to be between 0 and the current list size.
        filesList.add(fileIndex, fileLayout);
        if(fileLayout.getMeasuredHeight() > Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5))
        {
            fileImageParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), (int) Math.round((MainActivity.width-convertDpToPx(10))/filesColumns*1.5));
        }
        else
        {
            fileImageParams = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),fileLayout.getMeasuredHeight());
        }

        if(fileIndex == 0)
        {
            LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
            imageWrapperLayout.gravity = Gravity.CENTER;
            imageWrapper.setLayoutParams(imageWrapperLayout);
            // Only this branch adds at a given child index. It puts a new first cell at grid child
            // 0, so the child order keeps following filesList order.
            filesGrid.addView(fileLayout, fileIndex, fileImageParams);
        }
        else if(fileIndex <= filesColumns-1)
        {
            // The grid child before this one is the previous cell only if children were added in
            // position order.
            fileImageParams.addRule(RelativeLayout.RIGHT_OF, filesGrid.getChildAt(fileIndex-1).getId());
            LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
            imageWrapperLayout.gravity = Gravity.CENTER;
            imageWrapper.setLayoutParams(imageWrapperLayout);
            filesGrid.addView(fileLayout, fileImageParams);
        }
        else if(fileIndex%filesColumns == 0)
        {
            // Find the biggest file in the above row so we can see what the least distance to the top of the above row is
            int biggestFileAboveHeight = 0;
            // The previous row is grid children fileIndex-1 down to fileIndex-c. When heights tie,
            // the leftmost tied cell is kept.
            for(int i = 1; i <= filesColumns; i++)
            {
                filesGrid.getChildAt(fileIndex-i).measure(0, 0);
                biggestFileAboveHeight = (Math.max(biggestFileAboveHeight, filesGrid.getChildAt(fileIndex-i).getMeasuredHeight()));
            }
            for(int i = 1; i <= filesColumns; i++)
            {
                if(filesGrid.getChildAt(fileIndex-i).getMeasuredHeight() == biggestFileAboveHeight)
                {
                    biggestFileAbove = (LinearLayout) filesGrid.getChildAt(fileIndex-i);
                }
            }
            fileImageParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
            LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
            imageWrapperLayout.gravity = Gravity.CENTER;
            imageWrapper.setLayoutParams(imageWrapperLayout);
            filesGrid.addView(fileLayout, fileImageParams);
        }
        else
        {
            // Uses the biggestFileAbove set when this row's first cell was placed by an earlier
            // call.
            fileImageParams.addRule(RelativeLayout.BELOW, biggestFileAbove.getId());
            fileImageParams.addRule(RelativeLayout.RIGHT_OF, filesGrid.getChildAt(fileIndex-1).getId());
            LinearLayout.LayoutParams imageWrapperLayout = new LinearLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns),imageWrapper.getMeasuredHeight());
            imageWrapperLayout.gravity = Gravity.CENTER;
            imageWrapper.setLayoutParams(imageWrapperLayout);
            filesGrid.addView(fileLayout, fileImageParams);
        }
        return fileLayout;
    }

    /**
     * Opens the options dialog for the last pressed cell, using currentTouchedIconText and
     * currentTouchedIcon set on ACTION_DOWN, so it must follow a press. The dialog shows the name
     * and a copy of the icon at 80% of the usable width, with delete, close and move buttons; edit
     * is hidden. Delete asks for confirmation first, and move starts move mode.
     */
    public static void HotKeyOptionsDialog()
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.options_dialog);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(currentTouchedIconText);

        ImageView icon = (ImageView) dialog.findViewById(R.id.dialogImage);
        icon.setImageDrawable(currentTouchedIcon.getDrawable()); // Set the image on the dialog to the same image as the file they touched

        // set image size and location to be proper for dialog
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width-convertDpToPx(10))*.8), (int) Math.round((MainActivity.width-convertDpToPx(10))*.8));
        params.addRule(RelativeLayout.BELOW, title.getId());
        icon.setLayoutParams(params);

        // Get all the buttons on the dialog from the UI
        final Button delete = (Button) dialog.findViewById(R.id.delete);
        final Button edit = (Button) dialog.findViewById(R.id.edit);
        edit.setVisibility(View.GONE);
        final Button close = (Button) dialog.findViewById(R.id.close);
        final Button move = (Button) dialog.findViewById(R.id.move);

        // Set the width and height of the dialog wrapper
        RelativeLayout buttonWrapper = (RelativeLayout) dialog.findViewById(R.id.dialogWrapper);
        // The dialog is not laid out yet, so the heights are measured rather than read.
        title.measure(0, 0);
        close.measure(0, 0);
        // The wrapper height is icon side + close button height + title height. With a usable
        // width of 1050 px the icon side is 840, so a 120 px button and a 60 px title give 1020
        // px.
        buttonWrapper.setLayoutParams(new RelativeLayout.LayoutParams((int)Math.round((MainActivity.width-convertDpToPx(10))*.8), (int) Math.round((MainActivity.width-convertDpToPx(10))*.8)+close.getMeasuredHeight()+title.getMeasuredHeight()));

        // Set the size of the background for the dialog
        RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.background);
        title.measure(0, 0);

        LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);
        buttonsLayout.measure(0, 0);
        // The background height adds the whole buttons row rather than the close button alone.
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams((int) Math.round((MainActivity.width-convertDpToPx(10))*.8), (int) Math.round((MainActivity.width-convertDpToPx(10))*.8)+title.getMeasuredHeight()+buttonsLayout.getMeasuredHeight());
        background.setLayoutParams(backgroundParams);

        // Give all of the buttons onClick functions
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Build the are you sure dialog
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Are you sure?");
                builder1.setPositiveButton("Yes", null);
                builder1.setNegativeButton("No", null);

                AlertDialog alert11 = builder1.create();
                alert11.setCancelable(false);
                alert11.setCanceledOnTouchOutside(false);

                alert11.show();

                // getButton returns the button only once the dialog is shown, so these listeners
                // are set after show(). Setting them replaces the builder's default handling,
                // which would dismiss the dialog on click, so both handlers dismiss explicitly.
                Button okButton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finds the cell by climbing from the icon: ImageView, then its wrapper,
                        // then the cell, mirroring the structure CreateFileLayout builds.
                        LinearLayout fileLayout = (LinearLayout) ((RelativeLayout) currentTouchedIcon.getParent()).getParent();
                        DeleteFile(fileLayout);
                        alert11.dismiss();
                        dialog.dismiss();
                    }
                });

                Button noButton = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert11.dismiss();
                    }
                });
            }
        });

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                dialog.dismiss();
            }
        });

        // Starts move mode. The scroll buttons appear, user scrolling of the scroll view is turned
        // off, the cell turns green with a half-transparent icon, and the move-here button
        // appears. The cell's index is stored, and its tap listener is replaced by a
        // dragTouchListener until the move-here button installs a new tap listener.
        move.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);

                movingFile = true;

                // With user scrolling off, the scroll buttons' Scroll loop is the only way to move
                // the list in this mode.
                filesScrollView.setScrollingEnabled(false);

                currentlyMovingFile = currentTouchedFile;

                currentTouchedFile.setBackgroundColor(Color.GREEN);

                RelativeLayout wrapper = (RelativeLayout) currentTouchedFile.getChildAt(0);
                wrapper.setAlpha(0.5f);

                moveHereButton.setVisibility(View.VISIBLE);

                currentTouchedFileIndex = filesList.indexOf(currentTouchedFile);

                // Give the moving file the drag touch listener
                currentlyMovingFile.setOnTouchListener(new dragTouchListener());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ends the current press without a tap. Clearing touchDown also stops the hold timer, and the
     * pressed cell's icon returns to full size. currentTouchedFile must not be null.
     */
    public static void FileUp()
    {
        touchDown = false;

        // Return icon to normal size
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round((MainActivity.width-convertDpToPx(10))/filesColumns), Math.round((MainActivity.width-convertDpToPx(10))/filesColumns));
        // Reaches the icon from the cell through child 0, the wrapper, and then its child 0.
        ImageView icon = (ImageView) ((RelativeLayout) currentTouchedFile.getChildAt(0)).getChildAt(0);
        icon.setLayoutParams(params);
    }

    /**
     * Saves a new entry and shows it as the first cell. The new cell goes to position 0, so the
     * saved name, URL and icon lists must also take the entry at their front for the indexes to
     * keep matching.
     */
    public static void addToFiles(String name, String url, String iconString)
    {
        textFile.UpdateFrontFromFolder("fileNames", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, new ArrayList<>(Collections.singleton(name)));
        textFile.UpdateFrontFromFolder("fileUrls", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, new ArrayList<>(Collections.singleton(url)));
        textFile.UpdateFrontFromFolder("fileIcons", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName, new ArrayList<>(Collections.singleton(iconString)));

        // The icon string is trimmed and decoded as base64 without line wrapping. Base64.decode
        // throws IllegalArgumentException on invalid input, and BitmapFactory returns null for
        // bytes that are not an image.
        byte[] decodedString2 = Base64.decode(iconString.trim(), Base64.NO_WRAP);
        Bitmap bitmaptemp2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);

        // "save" ignores the index arguments and builds the new first cell from this File.
        UpdateFiles("save", new File(name, url, bitmaptemp2), -1 ,-1);
    }

    /**
     * Creates one cell per saved name, in ascending order, and gives each a dropListener. Nothing
     * happens if loading the names list returns null. The three lists are read at the same index,
     * so the icon and URL lists must be at least as long as the names list. Ascending order is
     * what CreateFileLayout needs to find its neighbours.
     */
    public static void LoadFiles()
    {
        // Create all the file layouts from the saved data
        if(textFile.LoadFromFolder("fileNames", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName) != null)
        {
            // The lists are loaded from storage again for each loop check and each field, rather
            // than being kept in a variable.
            for (int i = 0; i < textFile.LoadFromFolder("fileNames", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName).size(); i++) {
                // Load the icon string from the text file and turn it into a bitmap
                byte[] decodedString = Base64.decode(textFile.LoadFromFolder("fileIcons",MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName).get(i).trim(), Base64.NO_WRAP);
                Bitmap bitmaptemp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                String name = textFile.LoadFromFolder("fileNames", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName).get(i);
                String url = textFile.LoadFromFolder("fileUrls", MainActivity.pageAdapter.hotKeys.MACAddress + "-" + MainActivity.pageAdapter.hotKeys.computerName).get(i);

                // The File is built from name, URL and bitmap in the same order as in addToFiles.
                LinearLayout fileLayout = CreateFileLayout(new File(name, url, bitmaptemp), i);
                fileLayout.setOnDragListener(new dropListener());
            }
        }
    }

    /**
     * Finds the largest whole text size whose single-line width fits passedWidth by trying 1, 2, 3
     * and so on; setTextSize(float) uses sp. Trace: if sizes up to 20 fit and 21 does not, the
     * loop sets 20, which fits, then sets 21, which overflows with a at 22, and a - 2 gives 20. If
     * size 1 is already too wide, the loop never runs and the result is -1. The view is left at
     * the first size that is too large, so the caller sets the result afterwards.
     */
    private float MaximumTextSize(TextView passedTextView, Double passedWidth)
    {
        int a = 1;
        passedTextView.setTextSize(a); // Test with a really small size first
        Paint paint = new Paint(passedTextView.getPaint()); // Get the paint from the text
        float textWidth = paint.measureText(passedTextView.getText().toString()); // Measure the width of the text with the current size

        // Keep increasing the text size until it gets bigger than what we need
        while(textWidth <= passedWidth)
        {
            passedTextView.setTextSize(a); // Set the size of the text a
            paint = new Paint(passedTextView.getPaint()); // Get the paint of the text
            textWidth = paint.measureText(passedTextView.getText().toString()); // Measure the width of the text with this size
            a++;
        }
        a = a-2; // Set back to previous size so it fits
        return a;
    }

    /**
     * Converts sp to pixels with the display metrics of context, dropping any fraction. At 3 px
     * per sp, 10 sp is 30 px and 25 sp is 75 px.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Sends "pauseSendFileIconThreads" to the computer at Controller.ip. This method does not read
     * any reply.
     */
    public static void PauseSendIconThreads()
    {
        new SendMessage(Controller.ip, 0).execute("pauseSendFileIconThreads");
    }
}
