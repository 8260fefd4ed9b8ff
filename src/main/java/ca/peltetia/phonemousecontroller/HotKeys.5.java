package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotKeys extends Fragment {

    //to allow socket communication
    public static Socket s;
    /**
     * Must be set before CreateFolderButtons runs. All views and resources here are built from it.
     */
    public static Context context;
    /**
     * Must be set before SetThumbnail or ChangeFileIcon is called.
     */
    public static Activity activity;

    //browsing state
    public static String currentBrowseType;
    /**
     * Either "Main Folders", "Computer", or a slash-separated path starting at a drive such as
     * "C:/Users".
     */
    public static String currentDirectoryPath;
    public static View currentFolderWrapper;
    public static OverScrollDetectingLockableScrollView fileChooserScrollView;
    public static HorizontalOverScrollDetectingLockableScrollView folderButtonsScrollView;
    public static Button selectFolderButton;

    //arraylist
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFiles = new ArrayList<>();
    /**
     * Each entry in these lists is {folder view, path String, Integer start row index, Integer
     * thumbnails placed so far}. The index casts elsewhere rely on this order and these types.
     */
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexApplications = new ArrayList<>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFolders = new ArrayList<>();

    //folder button currently being touched
    public static LinearLayout currentTouchedFolderButton;

    //present folder list
    public static ArrayList<View> selectedFolderListFiles = new ArrayList<>();
    /**
     * History of wrappers shown for each browse type. Entries are only appended here.
     */
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<>();
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<>();

    /**
     * Index into the history list of whichever browse type is current.
     */
    public static int currentViewingFolderIndex = 0;

    /**
     * Draws a received thumbnail into the next file slot of a loaded folder view. The thumbnail
     * argument is matched against the path stored at index 1 of each entry, not against image
     * data. Each call fills one slot and advances that folder's counter, so thumbnails for a
     * folder must arrive in the same order as its file rows.
     */
    private static void ChangeFileIcon(Bitmap b, String thumbnail) {
        OverScrollDetectingLockableScrollViewDynamic currentFolderList = null;
        int eachIndex = 0;
        int timesCount = 0;
        Object[] elementToRemove = null;
        // currentBrowseType must be non-null. Only the "File" and "Application" lists are
        // searched, and the path must be registered in the list for the current type before a
        // thumbnail for it arrives.
        if (currentBrowseType.equals("File")){
            for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                if (foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1].toString().equals(thumbnail)) {
                    currentFolderList = (OverScrollDetectingLockableScrollViewDynamic) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                    eachIndex = (int)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[2];
                    timesCount = (int)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[3];
                    elementToRemove = foldersDirectoriesFolderCountsLoadedIndexFiles.get(i);
                    break;
                }
            }
        }
        if (currentBrowseType.equals("Application")){
            for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++) {
                if (foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1].toString().equals(thumbnail)) {
                    currentFolderList = (OverScrollDetectingLockableScrollViewDynamic) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                    eachIndex = (int)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[2];
                    timesCount = (int)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[3];
                    elementToRemove = foldersDirectoriesFolderCountsLoadedIndexApplications.get(i);
                    break;
                }
            }
        }

        // The target row is child (index 2 + index 3) of the list's inner layout. For example, a
        // start index of 3 with 2 thumbnails already placed gives child 5, and the counter becomes
        // 3 for the next call.
        LinearLayout currentFolderListLinear = (LinearLayout) currentFolderList.getChildAt(0);
        LinearLayout eachFileWrapper = (LinearLayout)currentFolderListLinear.getChildAt(eachIndex + timesCount);
        ImageView eachFileImageView = (ImageView) eachFileWrapper.getChildAt(0);
        // Index 3 is written through elementToRemove, which is the same array held in the list, so
        // the stored counter advances.
        final Bitmap finalbitmap = b;
        final ImageView imageViewToChange = eachFileImageView;
        SetThumbnail(imageViewToChange, finalbitmap);
        //count the thumbnail so the next one goes to the following file
        elementToRemove[3] = timesCount + 1;
    }

    /**
     * Posts the change to the UI thread, so it can be called from a background thread. activity
     * must be set first. runOnUiThread runs the change at once when the caller is already on the
     * UI thread.
     */
    public static void SetThumbnail(final ImageView iv, final Bitmap bitmap) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The string must be Base64 with no line breaks. Base64.decode throws IllegalArgumentException
     * on malformed input, and BitmapFactory returns null when the bytes are not a decodable image.
     */
    private static Bitmap ConvertThumbnailToBitmap(String thumbnailInBytes) {
        byte[] decodedString = Base64.decode(thumbnailInBytes, Base64.NO_WRAP);
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return originalBitmap;
    }

    /**
     * Rebuilds the breadcrumb bar from currentDirectoryPath: "Main Folders", then "Computer"
     * unless the path is "Main Folders", then one button per path segment unless the path is "Main
     * Folders" or "Computer". context, currentDirectoryPath and folderButtonsScrollView must be
     * set before calling. Every navigation path below changes currentDirectoryPath first and then
     * calls this again.
     */
    public static void CreateFolderButtons(){
        LinearLayout mainHorizontalFolderListWrapper = new LinearLayout(context);
        FrameLayout.LayoutParams foldersDirectoriesLayoutParamFiles = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainHorizontalFolderListWrapper.setOrientation(LinearLayout.HORIZONTAL);
        mainHorizontalFolderListWrapper.setLayoutParams(foldersDirectoriesLayoutParamFiles);
        //this is the object for all clicks and touch events
        View.OnTouchListener touchEvent = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //press the button
                    case MotionEvent.ACTION_DOWN:
                        // The button pressed on DOWN is remembered, so UP acts on it even if the
                        // finger has moved off.
                        currentTouchedFolderButton = (LinearLayout)v;
                        currentTouchedFolderButton.setBackgroundColor(context.getResources().getColor(R.color.darkGrey));
                        break;
                    //release the button
                    case MotionEvent.ACTION_UP:
                        // The button's first child is its name label, and any "/" is removed from
                        // it. Clicking the segment already being viewed does nothing. Java's split
                        // drops trailing empty parts, so "C:/" yields "C:" and "C:/Users/me"
                        // yields "me" as the last segment.
                        deselectSelectedFolderButton();
                        //if item click (opening folders and files)
                        String itemClicked = ((TextView)currentTouchedFolderButton.getChildAt(0)).getText().toString().replace("/", "");
                        //is it a file?
                        if (currentBrowseType.equals("File")) {
                            //makes sure the button clicked isn't the current folder path
                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {

                                //goes back to main folder view for files
                                if (itemClicked.equals("Main Folders")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    // The main view is shown before it becomes
                                    // currentFolderWrapper, so the old wrapper is hidden first.
                                    fileChooserScrollView.setVisibility(View.VISIBLE);

                                    currentFolderWrapper = fileChooserScrollView;
                                    currentDirectoryPath = "Main Folders";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFiles.add(currentFolderWrapper);
                                    // Each navigation appends to the history list, and the viewing
                                    // index always points at the newest entry.
                                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                }
                                else if (itemClicked.equals("Computer")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    //depending on object name, set new folder view
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                                            break;
                                        }
                                    }
                                    // If no loaded entry has the path "Computer", the previous
                                    // wrapper stays assigned and is made visible again.
                                    currentFolderWrapper.setVisibility(View.VISIBLE);

                                    // Set before CreateFolderButtons, which builds the bar from
                                    // this path.
                                    currentDirectoryPath = "Computer";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFiles.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                } else {
                                    // Loaded folders are matched only by their last path segment.
                                    // The first entry in list order with that name wins, even if
                                    // its parent differs.
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        List<String> splitPath = (Arrays.asList(path.split("/")));
                                        if (splitPath.get(splitPath.size() - 1).toString().equals(itemClicked)) {
                                            //don't reload the folder already being viewed
                                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {

                                                //change visibility of views in windows directory view section
                                                View newFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                                                // The new wrapper is shown and the old one hidden
                                                // before the reference moves, so exactly one wrapper
                                                // stays visible.
                                                newFolderWrapper.setVisibility(View.VISIBLE);
                                                currentFolderWrapper.setVisibility(View.GONE);
                                                currentFolderWrapper = newFolderWrapper;

                                                // Must precede CreateFolderButtons and ArrowColour,
                                                // which read the new path.
                                                currentDirectoryPath = path;

                                                //create the directory buttons
                                                CreateFolderButtons();

                                                //change color of arrow according to selected file
                                                ArrowColour();

                                                //add to the shown list
                                                selectedFolderListFiles.add(currentFolderWrapper);
                                                currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                                break;
                                            }
                                        }
                                        else {
                                            //if no loaded folder matched, loop through the list of folders in the current path
                                            if (i == foldersDirectoriesFolderCountsLoadedIndexFiles.size() - 1) {
                                                // Reached only when no loaded entry matched, because
                                                // a match breaks out earlier. With an empty list,
                                                // nothing happens. The clicked segment's path is
                                                // rebuilt from the current path. For example, at
                                                // "C:/Users/me/Docs", clicking "Users" gives
                                                // "C:/Users".
                                                String newTempFolderPath = "";
                                                //loop through all folders in directory box title
                                                for (int j = 0; j < currentDirectoryPath.split("/").length; j++) {
                                                    //build the folder to go to from after end of the directory box title
                                                    newTempFolderPath += currentDirectoryPath.split("/")[j];
                                                    //when the folder title equals the selected folder user clicked on
                                                    if (currentDirectoryPath.split("/")[j].equals(itemClicked)) {
                                                        // A drive segment needs its trailing slash. Clicking
                                                        // "C:" gives "C:/", not "C:".
                                                        if (j == 0) {
                                                            //only while on computer so the drive loads properly, such as: C://, D://, etc
                                                            currentDirectoryPath = newTempFolderPath + "/";
                                                        } else {
                                                            currentDirectoryPath = newTempFolderPath;

                                                        }
                                                        //actually go to the selected path
                                                        PopulateSubFolder();
                                                        // Stops at the first segment with that name. At
                                                        // "C:/a/x/a/y", clicking "a" goes to "C:/a".
                                                        break;
                                                    }
                                                    //add for next loop to continue the directory path
                                                    newTempFolderPath += "/";
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        //if this is application
                        if (currentBrowseType.equals("Application")) {
                            //makes sure the button clicked isn't the current folder path
                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {
                                //goes back to main folder view for files
                                if (itemClicked.equals("Main Folders")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    // The Application branch repeats the File steps against the
                                    // Application lists and history.
                                    fileChooserScrollView.setVisibility(View.VISIBLE);

                                    currentFolderWrapper = fileChooserScrollView;
                                    currentDirectoryPath = "Main Folders";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListApplications.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListApplications.size() - 1;
                                }
                                else if (itemClicked.equals("Computer")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    //depending on object name, set new folder view
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                                            break;
                                        }
                                    }
                                    currentFolderWrapper.setVisibility(View.VISIBLE);

                                    currentDirectoryPath = "Computer";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListApplications.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListApplications.size() - 1;
                                } else {
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1];
                                        List<String> splitPath = (Arrays.asList(path.split("/")));
                                        if (splitPath.get(splitPath.size() - 1).toString().equals(itemClicked)) {
                                            //don't reload the folder already being viewed
                                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {
                                                //change visibility of views in windows directory view section
                                                View newFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                                                newFolderWrapper.setVisibility(View.VISIBLE);
                                                currentFolderWrapper.setVisibility(View.GONE);
                                                currentFolderWrapper = newFolderWrapper;

                                                currentDirectoryPath = path;

                                                //create the directory buttons
                                                CreateFolderButtons();

                                                //change color of arrow according to selected file
                                                ArrowColour();

                                                //add to the shown list
                                                selectedFolderListApplications.add(currentFolderWrapper);
                                                currentViewingFolderIndex = selectedFolderListApplications.size() - 1;
                                                break;
                                            }
                                        }
                                        else {
                                            //if no loaded folder matched, loop through the list of folders in the current path
                                            if (i == foldersDirectoriesFolderCountsLoadedIndexApplications.size() - 1) {
                                                String newTempFolderPath = "";
                                                //loop through all folders in directory box title
                                                for (int j = 0; j < currentDirectoryPath.split("/").length; j++) {
                                                    //build the folder to go to from after end of the directory box title
                                                    newTempFolderPath += currentDirectoryPath.split("/")[j];
                                                    //when the folder title equals the selected folder user clicked on
                                                    if (currentDirectoryPath.split("/")[j].equals(itemClicked)) {
                                                        if (j == 0) {
                                                            //only while on computer so the drive loads properly, such as: C://, D://, etc
                                                            currentDirectoryPath = newTempFolderPath + "/";
                                                        } else {
                                                            currentDirectoryPath = newTempFolderPath;

                                                        }
                                                        //actually go to the selected path
                                                        PopulateSubFolder();
                                                        break;
                                                    }
                                                    //add for next loop to continue the directory path
                                                    newTempFolderPath += "/";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //is it a folder
                        if (currentBrowseType.equals("Folder")) {
                            //makes sure the button clicked isn't the current folder path
                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {
                                //goes back to main folder view for files
                                if (itemClicked.equals("Main Folders")) {
                                    // Leaving for the main view hides the folder select button.
                                    // This branch otherwise repeats the File steps against the
                                    // Folder lists.
                                    selectFolderButton.setVisibility(View.GONE);

                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    fileChooserScrollView.setVisibility(View.VISIBLE);

                                    currentFolderWrapper = fileChooserScrollView;
                                    currentDirectoryPath = "Main Folders";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFolders.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListFolders.size() - 1;
                                }
                                else if (itemClicked.equals("Computer")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    //depending on object name, set new folder view
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0];
                                            break;
                                        }
                                    }
                                    currentFolderWrapper.setVisibility(View.VISIBLE);

                                    currentDirectoryPath = "Computer";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFolders.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListFolders.size() - 1;
                                } else {
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++) {
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1];
                                        List<String> splitPath = (Arrays.asList(path.split("/")));
                                        if (splitPath.get(splitPath.size() - 1).toString().equals(itemClicked)) {
                                            //don't reload the folder already being viewed
                                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {
                                                //change visibility of views in windows directory view section
                                                View newFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0];
                                                newFolderWrapper.setVisibility(View.VISIBLE);
                                                currentFolderWrapper.setVisibility(View.GONE);
                                                currentFolderWrapper = newFolderWrapper;

                                                currentDirectoryPath = path;

                                                //create the directory buttons
                                                CreateFolderButtons();

                                                //change color of arrow according to selected file
                                                ArrowColour();

                                                //add to the shown list
                                                selectedFolderListFolders.add(currentFolderWrapper);
                                                currentViewingFolderIndex = selectedFolderListFolders.size() - 1;
                                                break;
                                            }
                                        }
                                        else {
                                            //if no loaded folder matched, loop through the list of folders in the current path
                                            if (i == foldersDirectoriesFolderCountsLoadedIndexFolders.size() - 1) {
                                                String newTempFolderPath = "";
                                                //loop through all folders in directory box title
                                                for (int j = 0; j < currentDirectoryPath.split("/").length; j++) {
                                                    //build the folder to go to from after end of the directory box title
                                                    newTempFolderPath += currentDirectoryPath.split("/")[j];
                                                    //when the folder title equals the selected folder user clicked on
                                                    if (currentDirectoryPath.split("/")[j].equals(itemClicked)) {
                                                        if (j == 0) {
                                                            //only while on computer so the drive loads properly, such as: C://, D://, etc
                                                            currentDirectoryPath = newTempFolderPath + "/";
                                                        } else {
                                                            currentDirectoryPath = newTempFolderPath;

                                                        }
                                                        //actually go to the selected path
                                                        PopulateSubFolder();
                                                        break;
                                                    }
                                                    //add for next loop to continue the directory path
                                                    newTempFolderPath += "/";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Returning true consumes the DOWN event. Android only delivers the later UP to a
                // listener that consumed DOWN, and the navigation runs on UP.
                return true;
            }
        };

        //objects for creating and styling the directories section
        //////////////////////main toolbar folders/////////////////////////////

        LinearLayout mainFolderView = new LinearLayout(context);
        // Each button's height is one eighth of the screen width minus 4 dp. For example, width
        // 1080 with convertDpToPx(4) returning 10.5 gives round(124.5) = 125.
        int mainFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
        LinearLayout.LayoutParams layoutParam3Views = new LinearLayout.LayoutParams((int) FrameLayout.LayoutParams.WRAP_CONTENT, mainFolderViewDimensions);
        layoutParam3Views.gravity = Gravity.CENTER;
        mainFolderView.setLayoutParams(layoutParam3Views);
        mainFolderView.setBackgroundColor(Color.GRAY);
        mainFolderView.setOnTouchListener(touchEvent);

        TextView mainFolderTextView = new TextView(context);
        LinearLayout.LayoutParams layoutParamTextViews = new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.WRAP_CONTENT, (int) LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamTextViews.gravity = Gravity.CENTER;
        mainFolderTextView.setLayoutParams(layoutParamTextViews);
        // This label must match the "Main Folders" string the listener compares, or the click
        // falls through to the folder search.
        mainFolderTextView.setText("Main Folders");
        mainFolderTextView.setTextColor(Color.BLACK);
        // The text height target is 80% of one eighth of the width, which is 108 for width 1080.
        mainFolderTextView.setTextSize(MaximumTextSizeWithHeight(mainFolderTextView, 9999999d, (double)MainActivity.width/8*0.8));
        mainFolderView.addView(mainFolderTextView);
        LinearLayout lineSeparatorMainFolder = new LinearLayout(context);
        LinearLayout.LayoutParams dpFormatInt = new LinearLayout.LayoutParams(Math.round(convertDpToPx(2)), LinearLayout.LayoutParams.MATCH_PARENT);
        lineSeparatorMainFolder.setLayoutParams(dpFormatInt);
        lineSeparatorMainFolder.setBackgroundColor(Color.BLACK);
        mainFolderView.addView(lineSeparatorMainFolder);
        mainHorizontalFolderListWrapper.addView(mainFolderView);

        //////////////////////computer toolbar folders/////////////////////////////

        if (currentDirectoryPath.equals("Main Folders") == false) {
            // The "Computer" button appears on every level except the main view, and its arrow is
            // always shown because segments or the Computer view follow it.
            LinearLayout computerFolderView = new LinearLayout(context);
            int computerFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
            LinearLayout.LayoutParams layoutParam3Views2 = new LinearLayout.LayoutParams((int) FrameLayout.LayoutParams.WRAP_CONTENT, computerFolderViewDimensions);
            layoutParam3Views2.gravity = Gravity.CENTER;
            computerFolderView.setLayoutParams(layoutParam3Views2);
            computerFolderView.setBackgroundColor(Color.GRAY);
            computerFolderView.setOnTouchListener(touchEvent);

            TextView computerTextView = new TextView(context);
            LinearLayout.LayoutParams layoutParamTextViews2 = new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.WRAP_CONTENT, (int) LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamTextViews2.gravity = Gravity.CENTER;
            computerTextView.setLayoutParams(layoutParamTextViews2);
            // This label must match the "Computer" string compared in the listener.
            computerTextView.setText("Computer");
            computerTextView.setTextColor(Color.BLACK);
            computerTextView.setTextSize(MaximumTextSizeWithHeight(computerTextView, 9999999d, (double)MainActivity.width/8*0.8));
            LinearLayout lineSeparatorTextView2 = new LinearLayout(context);
            LinearLayout.LayoutParams dpFormat3Int = new LinearLayout.LayoutParams(Math.round(convertDpToPx(2)), LinearLayout.LayoutParams.MATCH_PARENT);
            lineSeparatorTextView2.setLayoutParams(dpFormat3Int);
            lineSeparatorTextView2.setBackgroundColor(Color.BLACK);

            //creates the arrow gap between the containers
            ImageView arrowImageView2 = new ImageView(context);
            // The arrow drawable is looked up by name at runtime. getIdentifier returns 0 if no
            // drawable has that name.
            arrowImageView2.setImageResource(context.getResources().getIdentifier("greater_than_symbol", "drawable", context.getPackageName()));
            // The arrow is 30% of one eighth of the width on each side. For example, width 1080
            // gives round(40.5) = 41.
            LinearLayout.LayoutParams arrowLayoutParams2 = new LinearLayout.LayoutParams((int) Math.round((double)MainActivity.width/8*0.3), (int) Math.round((double)MainActivity.width/8*0.3));
            arrowLayoutParams2.gravity = Gravity.CENTER;
            arrowImageView2.setLayoutParams(arrowLayoutParams2);

            computerFolderView.addView(computerTextView);
            computerFolderView.addView(arrowImageView2);
            computerFolderView.addView(lineSeparatorTextView2);
            mainHorizontalFolderListWrapper.addView(computerFolderView);
        }
        //////////////////////////////////////////////////////////////////////
        //iterates through each path to remove slashes and create new button for each path
        if (currentDirectoryPath.equals("Main Folders") == false && currentDirectoryPath.equals("Computer") == false) {
            // One button per segment in order. For example, "C:/Users/me" gives buttons "C:",
            // "Users" and "me".
            for (int i = 0; i < currentDirectoryPath.split("/").length; i++) {
                LinearLayout containerForArrowAndFolderName = new LinearLayout(context);
                int listFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
                LinearLayout.LayoutParams layoutParamtext = new LinearLayout.LayoutParams((int) FrameLayout.LayoutParams.WRAP_CONTENT, listFolderViewDimensions);
                layoutParamtext.gravity = Gravity.CENTER;
                containerForArrowAndFolderName.setLayoutParams(layoutParamtext);
                containerForArrowAndFolderName.setBackgroundColor(Color.GRAY);
                containerForArrowAndFolderName.setOnTouchListener(touchEvent);

                TextView eachFolderTextView = new TextView(context);
                LinearLayout.LayoutParams layoutParamtext2 = new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.WRAP_CONTENT, (int) LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamtext2.gravity = Gravity.CENTER;
                eachFolderTextView.setLayoutParams(layoutParamtext2);
                eachFolderTextView.setText(currentDirectoryPath.split("/")[i]);
                eachFolderTextView.setTextColor(Color.BLACK);
                eachFolderTextView.setTextSize(MaximumTextSizeWithHeight(eachFolderTextView, 9999999d, (double)MainActivity.width/8*0.8));
                ImageView arrowImageView = new ImageView(context);
                arrowImageView.setImageResource(context.getResources().getIdentifier("greater_than_symbol", "drawable", context.getPackageName()));
                LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams((int) Math.round((double)MainActivity.width/8*0.3), (int) Math.round((double)MainActivity.width/8*0.3));
                arrowLayoutParams.gravity = Gravity.CENTER;
                arrowImageView.setLayoutParams(arrowLayoutParams);

                containerForArrowAndFolderName.addView(eachFolderTextView);
                //if this folder is a drive, insert slash
                if (eachFolderTextView.getText().toString().contains(":")) {
                    // The drive's slash is a separate second child, so child 0 holds only the
                    // drive name. That keeps the listener's comparison against split segments
                    // working.
                    TextView slashBetweenDrive = new TextView(context);
                    slashBetweenDrive.setText("/");
                    slashBetweenDrive.setTextSize(MaximumTextSizeWithHeight(eachFolderTextView, 9999999d, (double)MainActivity.width/8*0.8));
                    slashBetweenDrive.setTextColor(Color.BLACK);
                    slashBetweenDrive.setLayoutParams(layoutParamtext2);
                    containerForArrowAndFolderName.addView(slashBetweenDrive);
                }
                //doesn't render the last one
                if (i != currentDirectoryPath.split("/").length - 1) {
                    // The last segment is the folder being viewed, so nothing follows it and it
                    // gets no arrow.
                    containerForArrowAndFolderName.addView(arrowImageView);
                }
                LinearLayout lineSeparatorTextView = new LinearLayout(context);
                LinearLayout.LayoutParams dpFormat2Int = new LinearLayout.LayoutParams(Math.round(convertDpToPx(2)), LinearLayout.LayoutParams.MATCH_PARENT);
                lineSeparatorTextView.setLayoutParams(dpFormat2Int);
                lineSeparatorTextView.setBackgroundColor(Color.BLACK);

                containerForArrowAndFolderName.addView(lineSeparatorTextView);
                //adds each container to folder
                mainHorizontalFolderListWrapper.addView(containerForArrowAndFolderName);
            }
        }

        // The bar is refilled from scratch on every call, so old buttons don't stack up.
        folderButtonsScrollView.removeAllViews();
        folderButtonsScrollView.addView(mainHorizontalFolderListWrapper);

        //goes to the right so the currently viewed folder is in view on screen
        folderButtonsScrollView.post(new Runnable() {
            public void run() {
                folderButtonsScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

}
