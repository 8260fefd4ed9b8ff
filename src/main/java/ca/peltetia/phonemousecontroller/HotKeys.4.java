package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * All state is static, so every instance of this fragment shares one browser, one path and one
 * history.
 */
public class HotKeys extends Fragment {
    public static Activity activity;
    public static Context context;
    public static HotKeysPageAdapter hotKeysPageAdapter;

    public static ArrayList<String> subFolders = new ArrayList<>();
    public static ArrayList<String> subFiles = new ArrayList<>();
    public static LinearLayout currentTouchedFolderOrFile; //keeps track of last touched view in SubFolders or SubFiles list
    public static View currentFolderWrapper; //Stores the SubFolders or SubFiles ScrollView that is currently active

    public static Button selectFolderButton;

    public static String currentDirectoryPath;
    public static String currentBrowseType;
    public static Handler foldersAndFilesReceivedHandler = new Handler();
    public static Handler foldersReceivedHandler = new Handler();
    public static Handler receiveThumbnailHandler = new Handler();
    /**
     * Cache of built scroll views per browse type. Each entry is {scroll view, directory path, sub
     * folder count, folderCounts}. PopulateSubFolder finds an entry by the path at index 1 and
     * reuses the view instead of asking again.
     */
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFiles = new ArrayList<>(); //Loaded scrollviews with their directory path, sub folder count and loaded index
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexApplications = new ArrayList<>(); //Loaded scrollviews with their directory path, sub folder count and loaded index
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFolders = new ArrayList<>(); //Loaded scrollviews with their directory path, sub folder count and loaded index
    public static ArrayList<View> selectedFolderListFiles = new ArrayList<>(); //Used to keep track of the SubFolders and SubFiles scrollview that is currently being viewed. Used when the current view is returned to and left again
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<>(); //Used to keep track of the SubFolders and SubFiles scrollview that is currently being viewed. Used when the current view is returned to and left again
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<>(); //Used to keep track of the SubFolders and SubFiles scrollview that is currently being viewed. Used when the current view is returned to and left again
    /**
     * One index shared by all three browse types. It points into whichever selectedFolderList
     * matches currentBrowseType.
     */
    public static int currentViewingFolderIndex = 0; //Store the current viewing index of the SubFolders and SubFiles

    public static LinearLayout fileChooser;
    public static String selectedFileName;
    public static RelativeLayout fileChooserLayout;
    public static GifImageView loading;

    public static boolean scrollViewStartScroll; //Boolean used to determine if ScrollView is currently scrolling
    public static float scrollViewStartScrollY; //Float used to determine if ScrollView is currently scrolling

    public static void CreateSubFoldersAndFilesLayout(){
        View.OnTouchListener folderTouch = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                // Masking removes the pointer index bits, so actions from multi-touch events still
                // match the plain codes.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        ((LinearLayout)view).setBackgroundColor(Color.GRAY);
                        currentTouchedFolderOrFile = ((LinearLayout)view);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Going forward from an earlier entry in the history starts a new branch.
                        // Entries after the current index are dropped first: with size 4 and index
                        // 1, indices 2 and 3 are removed.
                        if(currentBrowseType.equals("File"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListFiles.size())
                                selectedFolderListFiles.subList(currentViewingFolderIndex + 1, selectedFolderListFiles.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        if(currentBrowseType.equals("Application"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListApplications.size())
                                selectedFolderListApplications.subList(currentViewingFolderIndex + 1, selectedFolderListApplications.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        if(currentBrowseType.equals("Folder"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListFolders.size())
                                selectedFolderListFolders.subList(currentViewingFolderIndex + 1, selectedFolderListFolders.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        ArrowColour(); //Update the arrow button colour depending on the depth of the folder/file tree
                        ((LinearLayout)view).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        // Index 1 is the text view, because the icon is added first.
                        TextView text = (TextView) currentTouchedFolderOrFile.getChildAt(1); //Get the text view of the clicked item
                        // "Computer" is the top level, so the tapped name replaces it instead of
                        // being appended.
                        if(currentDirectoryPath.equals("Computer"))
                            currentDirectoryPath = text.getText().toString();
                        else if((currentDirectoryPath.split("/")).length == 1)
                            currentDirectoryPath += text.getText().toString(); //If in root, add the text view without separator
                        else
                            currentDirectoryPath += File.separator + text.getText().toString(); //If not in root, add the separator then the text view
                        PopulateSubFolder();
                        break;
                }
                // Returning true consumes the gesture, so this row receives the ACTION_UP that
                // follows its ACTION_DOWN.
                return true;
            }
        };

        // The theme wrapper applies the small scrollbar style when the scroll view is constructed,
        // since the scrollbar style cannot be changed afterwards.
        Context contextThemeWrapperFolders = new ContextThemeWrapper(activity, R.style.small_scrollbar_shape_style);

        final OverScrollDetectingLockableScrollViewDynamic scrollViewFolders = new OverScrollDetectingLockableScrollViewDynamic(contextThemeWrapperFolders);

        LinearLayout.LayoutParams paramsFolders = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        scrollViewFolders.setLayoutParams(paramsFolders);

        LinearLayout folderListLayout = new LinearLayout(context);
        LinearLayout.LayoutParams folderListLayoutParams = new LinearLayout.LayoutParams(
                Math.round(MainActivity.width - convertDpToPx(20)),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        folderListLayout.setLayoutParams(folderListLayoutParams);
        folderListLayout.setOrientation(LinearLayout.VERTICAL);
        folderListLayout.setBackgroundColor(Color.WHITE);

        // Stays 0 and is stored as the fourth element of every cache entry.
        Integer folderCounts = 0;
        for(int i = 0; i < subFolders.size(); i++){
            LinearLayout folderLayout = new LinearLayout(context);
            LinearLayout.LayoutParams folderLayoutParams = new LinearLayout.LayoutParams(
                    Math.round(MainActivity.width - convertDpToPx(20)),
                    (int) Math.round(MainActivity.width / 5.0)
            );
            folderLayout.setLayoutParams(folderLayoutParams);
            folderLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView folderIcon = new ImageView(context);
            LinearLayout.LayoutParams folderIconParams = new LinearLayout.LayoutParams(
                    (int) Math.round(MainActivity.width / 5.0),
                    (int) Math.round(MainActivity.width / 5.0)
            );
            folderIcon.setLayoutParams(folderIconParams);
            folderIcon.setImageResource(context.getResources().getIdentifier("windows_10_folder_icon", "drawable", context.getPackageName()));
            folderIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            //Folder Text
            TextView folderText = new TextView(context);
            folderText.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams folderTextParams = new LinearLayout.LayoutParams(
                    Math.round(MainActivity.width - Math.round((MainActivity.width / 5.0)) - convertDpToPx(20)),
                    (int) Math.round(MainActivity.width / 5.0)
            );
            folderText.setLayoutParams(folderTextParams);
            // Text shrinks in 1 px steps from 25 sp down to 1 px, so long names fit the fixed row
            // size.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(folderText,
                    1,
                    spToPx(25),
                    1, TypedValue.COMPLEX_UNIT_PX
            );
            folderText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            folderText.setText(subFolders.get(i));

            folderLayout.addView(folderIcon);
            folderLayout.addView(folderText);
            folderLayout.setOnTouchListener(folderTouch);
            folderListLayout.addView(folderLayout);
        }

        View.OnTouchListener fileTouch = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        ((LinearLayout)view).setBackgroundColor(Color.GRAY);
                        currentTouchedFolderOrFile = ((LinearLayout)view);
                        break;
                    case MotionEvent.ACTION_UP:
                        TextView fileName = ((TextView) currentTouchedFolderOrFile.getChildAt(1));
                        selectedFileName = fileName.getText().toString();
                        // A file is always joined with a separator, unlike folder names at the
                        // root.
                        currentDirectoryPath += File.separator + selectedFileName;
                        fileChooserLayout.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        // The arrows are disabled until the thumbnail has loaded.
                        DisableArrowsColour(); // Disable arrow buttons while loading
                        subFiles.clear();
                        subFolders.clear();
                        ((LinearLayout)view).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        new SendMessage(Controller.ip, 0).execute("requestThumbnail" + "," + "." + "," + "." + "," + currentDirectoryPath);
                        receiveThumbnailHandler.post(ReceiveThumbnail);
                        // Opening a file hides the current view, shows the first one, then empties
                        // the history. The next listing then starts a fresh history.
                        if(currentBrowseType.equals("File")){
                            Files.PauseSendIconThreads();
                            MainActivity.pauseFileSendHandler.post(MainActivity.PauseSendFileIconReceiver);
                            selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                            currentViewingFolderIndex = 0;
                            selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.VISIBLE);
                            selectedFolderListFiles.clear();
                        }
                        if(currentBrowseType.equals("Application")){
                            Applications.PauseSendIconThreads();
                            MainActivity.pauseApplicationSendHandler.post(MainActivity.PauseSendApplicationIconReceiver);
                            selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE);
                            currentViewingFolderIndex = 0;
                            selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.VISIBLE);
                            selectedFolderListApplications.clear();
                        }
                        ArrowColour();
                        break;
                }
                return true;
            }
        };

        // Folder browsing shows folders only, so fileTouch is never attached there and needs no
        // Folder branch.
        if(currentBrowseType.equals("File") || currentBrowseType.equals("Application")){ //Files are only listed for the File and Application browse types
            for(int i = 0; i < subFiles.size(); i++){
                LinearLayout folderLayout = new LinearLayout(context);
                LinearLayout.LayoutParams folderLayoutParams = new LinearLayout.LayoutParams(
                        Math.round(MainActivity.width - convertDpToPx(20)),
                        (int) Math.round(MainActivity.width / 5.0)
                );
                folderLayout.setLayoutParams(folderLayoutParams);
                folderLayout.setOrientation(LinearLayout.HORIZONTAL);

                ImageView folderIcon = new ImageView(context);
                LinearLayout.LayoutParams folderIconParams = new LinearLayout.LayoutParams(
                        (int) Math.round(MainActivity.width / 5.0),
                        (int) Math.round(MainActivity.width / 5.0)
                );
                folderIcon.setLayoutParams(folderIconParams);
                folderIcon.setImageResource(context.getResources().getIdentifier("temp_file_icon", "drawable", context.getPackageName()));
                folderIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                //File Text
                TextView folderText = new TextView(context);
                LinearLayout.LayoutParams folderTextParams = new LinearLayout.LayoutParams(
                        Math.round(MainActivity.width - Math.round((MainActivity.width / 5.0)) - convertDpToPx(20)),
                        (int) Math.round(MainActivity.width / 5.0)
                );
                folderText.setLayoutParams(folderTextParams);
                folderText.setTextColor(Color.BLACK);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(folderText,
                        1,
                        spToPx(25),
                        1, TypedValue.COMPLEX_UNIT_PX
                );
                folderText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                folderText.setText(subFiles.get(i));

                folderLayout.addView(folderIcon);
                folderLayout.addView(folderText);
                folderLayout.setOnTouchListener(fileTouch);
                folderListLayout.addView(folderLayout);
            }
        }

        scrollViewFolders.addView(folderListLayout);
        scrollViewFolders.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() { //Deselect the touched item once the scroll has moved more than 5 pixels
                // The first scroll change after the flag is cleared records the start position. A
                // move of more than 5 px from it removes the grey highlight, so a drag is not left
                // looking like a tap.
                if(!scrollViewStartScroll){
                    scrollViewStartScrollY = scrollViewFolders.getScrollY();
                    scrollViewStartScroll = true;
                }

                if(Math.abs(scrollViewFolders.getScrollY() - scrollViewStartScrollY) > 5)
                    if(currentTouchedFolderOrFile != null)
                        deselectSelected();
            }
        });

        currentFolderWrapper = scrollViewFolders;

        // The new view is appended and becomes the current history entry, and it is cached under
        // its path for later reuse.
        if(currentBrowseType.equals("File")){
            selectedFolderListFiles.add(scrollViewFolders);
            currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
            foldersDirectoriesFolderCountsLoadedIndexFiles.add(new Object[]{scrollViewFolders, currentDirectoryPath, subFolders.size(), folderCounts});
            AddToFileChooserLayout(scrollViewFolders);
            // No thumbnails are requested for the top level "Computer" listing.
            if(!currentDirectoryPath.equals("Computer"))
                new SendMessage(Controller.ip, 0).execute("sendFileThumbnails");
        }
        if(currentBrowseType.equals("Application")){
            selectedFolderListApplications.add(scrollViewFolders);
            currentViewingFolderIndex = selectedFolderListApplications.size() - 1;
            foldersDirectoriesFolderCountsLoadedIndexApplications.add(new Object[]{scrollViewFolders, currentDirectoryPath, subFolders.size(), folderCounts});
            AddToFileChooserLayout(scrollViewFolders);
            if(!currentDirectoryPath.equals("Computer"))
                new SendMessage(Controller.ip, 0).execute("sendApplicationThumbnails");
        }
        if(currentBrowseType.equals("Folder")){
            selectedFolderListFolders.add(scrollViewFolders);
            currentViewingFolderIndex = selectedFolderListFolders.size() - 1;
            foldersDirectoriesFolderCountsLoadedIndexFolders.add(new Object[]{scrollViewFolders, currentDirectoryPath, subFolders.size(), folderCounts});
            AddToFileChooserLayout(scrollViewFolders);
        }
        // Runs after the view is added and the history is updated, so the spinner hides only once
        // the list exists.
        loading.setVisibility(View.GONE);
        ArrowColour();
    }

    /**
     * Reposts itself on its handler on every pass until subFoldersReceived is set. It then builds
     * the layout and clears the flag, so the next request waits again.
     */
    public static Runnable FoldersReceived = new Runnable() {
        @Override
        public void run() {
            if (!subFoldersReceived) { //Keep polling until the sub folders have been received
                foldersReceivedHandler.post(FoldersReceived);
            } else {
                CreateSubFoldersAndFilesLayout();
                subFoldersReceived = false;
            }
        }
    };

    /**
     * fileChooser may only be changed on the UI thread. runOnUiThread runs the task at once when
     * already there and posts it otherwise.
     */
    public static void AddToFileChooserLayout(final OverScrollDetectingLockableScrollViewDynamic scrollView){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileChooser.addView(scrollView);
            }
        });
    }

    /**
     * Marshals onto the UI thread before the Files list is changed.
     */
    public static void AddFile(final String fileName, final String filePath, final String iconBase64){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Files.addToFiles(fileName, filePath, iconBase64);
            }
        });
    }

    public static void AddApplication(final String applicationName, final String filePath, final String iconBase64){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Applications.addToApplications(applicationName, filePath, iconBase64);
            }
        });
    }

    public static void AddFolder(final String folderName, final String folderPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Folders.addToFolders(folderName, folderPath);
            }
        });
    }

    public static void AddBookmark(final String bookmarkName, final String bookmarkPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bookmarks.addToBookmarks(bookmarkName, bookmarkPath);
            }
        });
    }

    /**
     * Raises the size 1 unit at a time while the text still fits both targets, then returns the
     * last size that fitted. setTextSize without a unit is sp. Each pass checks the size set on
     * the previous pass, so if 14 fits and 15 does not, this returns 14 but leaves the view at 15.
     * If the starting paint already fails, it returns -1.
     */
    public static float MaximumTextSizeWithHeight(TextView tv, Double targetWidth, Double targetHeight){
        Paint paint = new Paint(tv.getPaint());
        String text = tv.getText().toString();

        float size = 1;
        float lastSize = 0;
        // measure(0, 0) passes UNSPECIFIED for both sides, so the height is the text's natural
        // height and the view's size does not limit it.
        tv.measure(0, 0);
        while(paint.measureText(text) <= targetWidth && tv.getMeasuredHeight() <= targetHeight){
            lastSize = size;
            tv.setTextSize(size);
            paint = new Paint(tv.getPaint());
            tv.measure(0, 0);
            size++;
        }
        return lastSize - 1;
    }

    /**
     * dp times density. For example, 20 dp at a density of 3 gives 60 px. context must be set
     * before this is called.
     */
    public static float convertDpToPx(final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * The caller must ensure currentTouchedFolderOrFile is not null.
     */
    public static void deselectSelected(){
        currentTouchedFolderOrFile.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    public static void PopulateSubFolder(){
        subFiles.clear();
        subFolders.clear();
        CreateFolderButtons();
        if(currentBrowseType.equals("File")){
            // Linear search by path. A hit reuses the cached view. A new request is sent only when
            // the last entry has been checked without a match.
            for(int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++){ //Search through list for a match of the currently selected folder
                if(((String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1]).equals(currentDirectoryPath)){ //If match is found, show the already loaded scrollview
                    View tempView = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                    tempView.setVisibility(View.VISIBLE); //Show scrollview
                    selectedFolderListFiles.get(selectedFolderListFiles.size() - 1).setVisibility(View.GONE); //Hide current visible scrollview
                    selectedFolderListFiles.add(tempView); //Add returned scrollview to list of opened folders
                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1; //Update index
                    // The folder is already built, so only thumbnail sending is resumed for it,
                    // tagged "files".
                    new SendMessage(Controller.ip, 0).execute("resumeThumbnailSend" + "," + "." + "," + "." + "," + "files" + "," + "." + "," + "." + "," + currentDirectoryPath); //Resume sending Thumbnails for the current folder
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexFiles.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListFiles.get(selectedFolderListFiles.size() - 1).setVisibility(View.GONE);
                    SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                    // The top level has only folders, so only sub folders are requested and
                    // FoldersReceived waits for them.
                    if(currentDirectoryPath.equals("Computer")){
                        foldersReceivedHandler.post(FoldersReceived);
                        sendMessage.execute("requestSubFolders" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                    else{
                        foldersAndFilesReceivedHandler.post(FoldersAndFilesReceived);
                        sendMessage.execute("requestSubFoldersAndFiles" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                }
            }
        }
        if(currentBrowseType.equals("Application")){
            for(int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++){ //Search through list for a match of the currently selected folder
                if(((String) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1]).equals(currentDirectoryPath)){ //If match is found, show the already loaded scrollview
                    View tempView = (View) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                    tempView.setVisibility(View.VISIBLE); //Show scrollview
                    selectedFolderListApplications.get(selectedFolderListApplications.size() - 1).setVisibility(View.GONE); //Hide current visible scrollview
                    selectedFolderListApplications.add(tempView); //Add returned scrollview to list of opened folders
                    currentViewingFolderIndex = selectedFolderListApplications.size() - 1; //Update index
                    new SendMessage(Controller.ip, 0).execute("resumeThumbnailSend" + "," + "." + "," + "." + "," + "applications" + "," + "." + "," + "." + "," + currentDirectoryPath); //Resume sending Thumbnails for the current folder
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexApplications.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListApplications.get(selectedFolderListApplications.size() - 1).setVisibility(View.GONE);
                    SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                    if(currentDirectoryPath.equals("Computer")){
                        foldersReceivedHandler.post(FoldersReceived);
                        sendMessage.execute("requestSubFolders" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                    else{
                        foldersAndFilesReceivedHandler.post(FoldersAndFilesReceived);
                        sendMessage.execute("requestSubFoldersAndApplications" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                }
            }
        }
        if(currentBrowseType.equals("Folder")){
            // The select button only appears in Folder mode, where a folder itself is the choice.
            selectFolderButton.setVisibility(View.VISIBLE);
            for(int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++){ //Search through list for a match of the currently selected folder
                if(((String) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1]).equals(currentDirectoryPath)){ //If match is found, show the already loaded scrollview
                    View tempView = (View) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0];
                    tempView.setVisibility(View.VISIBLE); //Show scrollview
                    selectedFolderListFolders.get(selectedFolderListFolders.size() - 1).setVisibility(View.GONE); //Hide current visible scrollview
                    selectedFolderListFolders.add(tempView); //Add returned scrollview to list of opened folders
                    currentViewingFolderIndex = selectedFolderListFolders.size() - 1; //Update index
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexFolders.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListFolders.get(selectedFolderListFolders.size() - 1).setVisibility(View.GONE);
                    foldersReceivedHandler.post(FoldersReceived);
                    new SendMessage(Controller.ip, 0).execute("requestSubFolders" + "," + "." + "," + "." + "," + currentDirectoryPath);
                }
            }
        }
    }

    /**
     * Convert SP to PX, based on display metrics.
     *
     * @param sp
     *            value to convert
     * @return int converted value
     */
    public static int spToPx(final float sp) {
        // The float result is truncated. For example, 25 sp at a scale of 3 gives 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
