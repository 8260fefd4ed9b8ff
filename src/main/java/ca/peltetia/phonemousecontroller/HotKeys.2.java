package ca.peltetia.phonemousecontroller;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment holding the hot key row (four app shortcuts), the overlays that pick each shortcut's
 * default, and the folder browser. Most state is static so the listeners and other pages share one
 * copy. A second onCreateView overwrites every static view reference, so only one live instance is
 * expected.
 */
public class HotKeys extends Fragment {

    /**
     * Must be assigned before onCreateView runs, because the layout code reads display metrics
     * from it first.
     */
    public static Context context;

    /**
     * Shared by all four hot key listeners. touchDown runs from a press until release, or until
     * the finger leaves the row. When touchHeld is set at release, that release only clears it and
     * opens nothing. startTouch holds the press time in epoch milliseconds.
     */
    public static boolean touchDown;
    public static boolean touchHeld;
    public static long startTouch;
    public static Handler touchTimeHandler = new Handler();

    /**
     * Set on every hot key ACTION_DOWN so ACTION_MOVE can restore whichever icon was pressed.
     */
    public static ImageView currentTouchedIcon;
    public static String currentTouchedIconText;

    public static HotKeysPageAdapter hotKeysPageAdapter;
    public static NonSwipeableViewPager viewPager;

    public static double widthInches;

    // Deciding on how many app columns and hotKey menu columns
    public static int applicationColumns = 4;
    /**
     * With a 1080 px width, row cells are 270 px wide and menu cells 360 px.
     */
    public static int hotKeyMenuColumns = 3;

    public static TextFile textFile;

    public static ImageView internet;
    public static ImageView textEditor;
    public static ImageView mediaPlayer;
    public static ImageView folder;

    public static ImageView backArrow;
    public static ImageView forwardArrow;
    public static FrameLayout backArrowFrame;
    public static FrameLayout forwardArrowFrame;
    public static LinearLayout folderNavigationBar;
    public static HorizontalOverScrollDetectingLockableScrollView folderButtonsScrollView;
    public static Button selectFolderButton;
    public static GifImageView loading;

    public static RelativeLayout fileChooserLayout;
    public static LinearLayout fileChooser;
    public static OverScrollDetectingLockableScrollView fileChooserScrollView;

    public static String currentBrowseType;
    public static String currentDirectoryPath;
    public static String homePath;
    public static String selectedFolderName;
    public static View currentFolderWrapper;
    public static LinearLayout currentTouchedFolderButton;
    public static LinearLayout currentTouchedFolderOrFile;
    public static boolean startButtonScroll;
    public static boolean startScroll;

    public static ArrayList<String> subFolders = new ArrayList<>();
    /**
     * Each entry is {view, path}. Element [0] is a folder-level view, compared by identity;
     * element [1] is its directory path as a String. The arrow handlers look up the path of the
     * level they move to here. If no entry matches, currentDirectoryPath keeps its old value.
     */
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFiles = new ArrayList<>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexApplications = new ArrayList<>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFolders = new ArrayList<>();
    /**
     * One stack of level views per browse type, with index 0 as the root level. Only the view at
     * currentViewingFolderIndex is shown.
     */
    public static ArrayList<View> selectedFolderListFiles = new ArrayList<>();
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<>();
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<>();
    /**
     * A single index serves all three lists, picked through currentBrowseType. It must stay below
     * the size of whichever list is in use.
     */
    public static int currentViewingFolderIndex = 0;

    // Small App Icons
    private ImageView documentsIcon;
    private ImageView downloadsIcon;
    private ImageView desktopIcon;

    // Small App Icon Wrappers
    private RelativeLayout chromeIconWrapper;
    private RelativeLayout documentsIconWrapper;
    private RelativeLayout desktopIconWrapper;

    // Small App Wrappers
    private LinearLayout chromeWrapper;
    private LinearLayout edgeWrapper;
    private LinearLayout documentsWrapper;
    private LinearLayout desktopWrapper;

    private LinearLayout currentTouchedBrowser;
    private RelativeLayout currentTouchedBrowserWrapper;
    private LinearLayout currentTouchedTextEditor;
    private RelativeLayout currentTouchedTextEditorWrapper;
    private LinearLayout currentTouchedMediaPlayer;
    private RelativeLayout currentTouchedMediaPlayerWrapper;
    private LinearLayout currentTouchedOS;
    private RelativeLayout currentTouchedOSWrapper;
    private LinearLayout currentTouchedFolder;
    private RelativeLayout currentTouchedFolderWrapper;

    private TextView chooseBrowserText;
    private TextView chooseTextEditorText;
    private TextView chooseMediaPlayerText;
    private TextView chooseOSText;
    private TextView chooseFolderText;

    private ImageView chooseMusicIcon;
    private ImageView choosePicturesIcon;
    private ImageView chooseDocumentsIcon;
    private ImageView chooseDownloadsIcon;
    private ImageView chooseDesktopIcon;
    private ImageView chooseComputerIcon;
    private ImageView chooseProgramFilesIcon;
    private ImageView chooseProgramFilesx86Icon;
    private ImageView chooseVideosIcon;

    private TextView chooseMusicText;
    private TextView choosePicturesText;
    private TextView chooseDocumentsText;
    private TextView chooseDownloadsText;
    private TextView chooseDesktopText;
    private TextView chooseComputerText;
    private TextView chooseProgramFilesText;
    private TextView chooseProgramFilesx86Text;
    private TextView chooseVideosText;

    private LinearLayout chooseMusicWrapper;
    private LinearLayout choosePicturesWrapper;
    private LinearLayout chooseVideosWrapper;
    private LinearLayout chooseDocumentsWrapper;
    private LinearLayout chooseDownloadsWrapper;
    private LinearLayout chooseComputerWrapper;
    private LinearLayout chooseDesktopWrapper;
    private LinearLayout chooseProgramFilesWrapper;
    private static LinearLayout chooseProgramFilesx86Wrapper;

    public static RelativeLayout chooseDefaultBowserLayout;
    public static RelativeLayout chooseDefaultTextEditorLayout;
    public static RelativeLayout chooseDefaultMediaPlayerLayout;
    public static RelativeLayout chooseFolderLayout;
    public static RelativeLayout chooseOSLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstancestate) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        final View view =  inflater.inflate(R.layout.hot_keys_layout, container, false);

        // Getting width in inches
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // MainActivity.width is in pixels, so dividing by horizontal dpi gives inches: 1080 px at
        // 420 dpi is about 2.57 in.
        widthInches = MainActivity.width/metrics.xdpi;

        // The adapter is built for 4 pages; the offscreen limit below must be at least 3 for all
        // of them to stay alive together.
        hotKeysPageAdapter = new HotKeysPageAdapter(getChildFragmentManager(), 4, getContext());

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(hotKeysPageAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Tab titles come from the adapter's page titles through setupWithViewPager.
        tabLayout.setupWithViewPager(viewPager);
        // Selected and unselected tabs share the same colour, so only the indicator shows which
        // tab is active.
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));

        // With four pages, a limit of 4 keeps every page attached, so switching tabs never
        // destroys and recreates one.
        viewPager.setOffscreenPageLimit(4);

        chooseFolderText = view.findViewById(R.id.chooseFolderText);

        // Seeds the operating system on first run. On a fresh install the Folder hot key therefore
        // skips its null branch, which would open the OS chooser.
        if (textFile.Load("operatingSystem") == null){
            textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("windows")));
        }

        selectFolderButton = view.findViewById(R.id.selectFolderButton);
        selectFolderButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Uses the last path segment as the folder's name: "C:/Users/user/Music" gives
                // "Music". The path must be non-null and have at least one non-empty segment. A
                // trailing slash does no harm, since split drops trailing empty strings.
                selectedFolderName = currentDirectoryPath.split("/")[currentDirectoryPath.split("/").length - 1];
                fileChooserLayout.setVisibility(View.GONE);

                //Getting rid of texts labeled gray and also un graying the folder
                DisableArrowsColour();
                subFolders.clear();
                // The parameter named view is the clicked button, not the fragment's root, so only
                // the button's background is cleared.
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                (hotKeysPageAdapter.folders).addToFolders(selectedFolderName, currentDirectoryPath);
                Toast.makeText(context, "Folder added to Folder", Toast.LENGTH_SHORT).show();
                // Hide the current level and show the root before clearing the list. Once the list
                // is cleared, the deeper level views can no longer be reached to hide them.
                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                currentViewingFolderIndex = 0;
                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.VISIBLE);
                selectedFolderListFolders.clear();
                selectFolderButton.setVisibility(View.GONE);
                (hotKeysPageAdapter.folders).addFolderButton.setVisibility(View.VISIBLE);
                // Clearing the path and name ends this selection, so the next browse does not
                // start from a stale directory.
                currentDirectoryPath = null;
                selectedFolderName = null;
            }
        });

        folderNavigationBar = view.findViewById(R.id.folderNavigationBar);
        backArrow = view.findViewById(R.id.backArrow);
        forwardArrow = view.findViewById(R.id.forwardArrow);
        backArrowFrame = view.findViewById(R.id.backArrowFrame);
        forwardArrowFrame = view.findViewById(R.id.forwardArrowFrame);

        // Forward arrow: a press tints it, sliding off restores the colour, and release moves one
        // level deeper in the list for the current browse type.
        forwardArrowFrame.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (getResources().getResourceEntryName(forwardArrow.getId()).equals("forward_arrow")){
                            forwardArrow.setImageResource(context.getResources().getIdentifier("blue_forward_arrow", "drawable", context.getPackageName()));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // If off the thing reset back to normal
                        if (x > forwardArrowFrame.getWidth() || x < 0 || y > forwardArrowFrame.getHeight() || y < 0){
                            ArrowColour();
                        }
                        break;
                    // Release navigates wherever the finger lifts. Sliding off the frame only
                    // resets the arrow colour.
                    case MotionEvent.ACTION_UP:

                        if (currentBrowseType.equals("File")){
                            // Stops at the last level. Forward at the deepest level changes
                            // nothing, but the folder buttons below are still rebuilt.
                            if (currentViewingFolderIndex < selectedFolderListFiles.size() - 1){
                                selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListFiles.get(currentViewingFolderIndex + 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex += 1;
                                currentFolderWrapper = selectedFolderListFiles.get(currentViewingFolderIndex);

                                // Linear scan that matches the newly shown view by identity to
                                // find its path.
                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0] == selectedFolderListFiles.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }

                        if (currentBrowseType.equals("Application")){
                            if (currentViewingFolderIndex < selectedFolderListApplications.size() - 1){
                                selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListApplications.get(currentViewingFolderIndex + 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex += 1;
                                currentFolderWrapper = selectedFolderListApplications.get(currentViewingFolderIndex);

                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0] == selectedFolderListApplications.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }

                        if (currentBrowseType.equals("Folder")){

                            // Checked before any move. Forward at the root reveals the select
                            // button even when there is no deeper level to step into.
                            if (currentViewingFolderIndex == 0){
                                selectFolderButton.setVisibility(View.VISIBLE);
                            }

                            if (currentViewingFolderIndex < selectedFolderListFolders.size() - 1){
                                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListFolders.get(currentViewingFolderIndex + 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex += 1;
                                currentFolderWrapper = selectedFolderListFolders.get(currentViewingFolderIndex);

                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0] == selectedFolderListFolders.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }
                        // Rebuilt on every release, whether or not the index changed.
                        CreateFolderButtons();

                        ArrowColour();

                        break;
                }

                // Consuming every event keeps MOVE and UP coming to this frame after DOWN.
                return true;
            }
        });

        // Back arrow: mirrors the forward arrow, but steps toward the root and stops at index 0.
        backArrowFrame.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (getResources().getResourceEntryName(backArrow.getId()).equals("back_arrow")){
                            backArrow.setImageResource(context.getResources().getIdentifier("blue_back_arrow", "drawable", context.getPackageName()));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // If off the thing reset back to normal
                        if (x > backArrowFrame.getWidth() || x < 0 || y > backArrowFrame.getHeight() || y < 0){
                            ArrowColour();
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (currentBrowseType.equals("File")){
                            if (currentViewingFolderIndex > 0){
                                selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListFiles.get(currentViewingFolderIndex - 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex -= 1;
                                currentFolderWrapper = selectedFolderListFiles.get(currentViewingFolderIndex);

                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0] == selectedFolderListFiles.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }

                        if (currentBrowseType.equals("Application")){
                            if (currentViewingFolderIndex > 0){
                                selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListApplications.get(currentViewingFolderIndex - 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex -= 1;
                                currentFolderWrapper = selectedFolderListApplications.get(currentViewingFolderIndex);

                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0] == selectedFolderListApplications.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }

                        if (currentBrowseType.equals("Folder")){

                            // Checked before decrementing. Stepping back from level 1 lands on the
                            // root, where choosing a folder is not offered.
                            if (currentViewingFolderIndex == 1){
                                selectFolderButton.setVisibility(View.GONE);
                            }

                            if (currentViewingFolderIndex > 0){
                                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListFolders.get(currentViewingFolderIndex - 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex -= 1;
                                currentFolderWrapper = selectedFolderListFolders.get(currentViewingFolderIndex);

                                for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++){
                                    if ((View)foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0] == selectedFolderListFolders.get(currentViewingFolderIndex)){
                                        currentDirectoryPath = (String)foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1];
                                        break;
                                    }
                                }
                            }
                        }
                        CreateFolderButtons();

                        ArrowColour();

                        break;
                }

                return true;
            }
        });

        // Each arrow frame is a square one eighth of the width, less 4 dp. At 1080 px, with 4 dp
        // at 10 px, that is 135 − 10 = 125 px.
        int backForwardArrowButtonWidth = (int)Math.round(((double)MainActivity.width/(double)8.0 - convertDpToPx(4f)));
        int backForwardArrowButtonHeight = (int)Math.round(((double)MainActivity.width/(double)8.0 - convertDpToPx(4f)));
        LinearLayout.LayoutParams backForwardArrowFrameParams = new LinearLayout.LayoutParams(backForwardArrowButtonWidth, backForwardArrowButtonHeight);

        backArrowFrame.setLayoutParams(backForwardArrowFrameParams);
        forwardArrowFrame.setLayoutParams(backForwardArrowFrameParams);

        // The arrow image is 80% of an eighth of the width (108 px at 1080), centred, so it fits
        // inside the 125 px frame.
        int backForwardArrowWidth = (int)Math.round(((double)MainActivity.width/(double)8.0)*0.8);
        int backForwardArrowHeight = (int)Math.round(((double)MainActivity.width/(double)8.0)*0.8);
        FrameLayout.LayoutParams backForwardArrowParams = new FrameLayout.LayoutParams(backForwardArrowWidth, backForwardArrowHeight);
        backForwardArrowParams.gravity = Gravity.CENTER;

        backArrow.setLayoutParams(backForwardArrowParams);
        forwardArrow.setLayoutParams(backForwardArrowParams);

        folderButtonsScrollView = view.findViewById(R.id.folderButtonsScrollView);
        // The scroll view takes what the two arrows leave. At 1080 px with 4 dp at 10 px it is
        // 1080 − round(270 − 10) = 820 px wide and one eighth of the width (135 px) tall.
        int folderButtonScrollViewWidth = MainActivity.width - (int)Math.round(((double)MainActivity.width/(double)8.0)*2 - convertDpToPx(4f));
        int folderButtonScrollViewHeight = (int)Math.round(((double)MainActivity.width/(double)8.0)*1);
        LinearLayout.LayoutParams folderButtonScrollViewParams = new LinearLayout.LayoutParams(folderButtonScrollViewWidth, folderButtonScrollViewHeight);
        folderButtonsScrollView.setLayoutParams(folderButtonScrollViewParams);

        // The first scroll change records the starting offset. Drifting more than 5 px from it
        // deselects the pressed folder button, so a drag is not taken as a tap. Until
        // startButtonScroll is cleared, the baseline stays at that first offset.
        folderButtonsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!startButtonScroll) {
                    startScrollX = folderButtonsScrollView.getScrollX();
                    startButtonScroll = true;
                }

                if (Math.abs(folderButtonsScrollView.getScrollX() - startScrollX) > 5){
                    if (currentTouchedFolderButton != null){
                        deselectSelectedFolderButton();
                    }
                }
            }
        });

        loading = view.findViewById(R.id.loading);
        // Square loading animation half the screen width (540 px at 1080), centred in its parent.
        int loadingLayoutWidth = (int)Math.round((double)MainActivity.width/(double)2.0);
        int loadingLayoutHeight = (int)Math.round((double)MainActivity.width/(double)2.0);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(loadingLayoutWidth, loadingLayoutHeight);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.setLayoutParams(loadingLayoutParams);

        fileChooserLayout = view.findViewById(R.id.fileChooserLayout);
        fileChooserText = view.findViewById(R.id.fileChooserText);
        fileChooser = view.findViewById(R.id.fileChooser);

        // Chooser icons are squares one fifth of the width: 216 px at 1080.
        int chooseWidth = (int)Math.round((double)MainActivity.width/(double)5.0);
        int chooseHeight = (int)Math.round(((double)MainActivity.width/(double)5.0));
        // One LayoutParams instance is shared by all nine icons, so changing it later resizes
        // every one of them.
        LinearLayout.LayoutParams chooserParams = new LinearLayout.LayoutParams(chooseWidth, chooseHeight);

        chooseMusicIcon = view.findViewById(R.id.chooseMusicIcon);
        choosePicturesIcon = view.findViewById(R.id.choosePicturesIcon);
        chooseDocumentsIcon = view.findViewById(R.id.chooseDocumentsIcon);
        chooseDownloadsIcon = view.findViewById(R.id.chooseDownloadsIcon);
        chooseDesktopIcon = view.findViewById(R.id.chooseDesktopIcon);
        chooseComputerIcon = view.findViewById(R.id.chooseComputerIcon);
        chooseProgramFilesIcon = view.findViewById(R.id.chooseProgramFilesIcon);
        chooseProgramFilesx86Icon = view.findViewById(R.id.chooseProgramFilesx86Icon);
        chooseVideosIcon = view.findViewById(R.id.chooseVideosIcon);

        chooseMusicIcon.setLayoutParams(chooserParams);
        choosePicturesIcon.setLayoutParams(chooserParams);
        chooseDocumentsIcon.setLayoutParams(chooserParams);
        chooseDownloadsIcon.setLayoutParams(chooserParams);
        chooseDesktopIcon.setLayoutParams(chooserParams);
        chooseComputerIcon.setLayoutParams(chooserParams);
        chooseProgramFilesIcon.setLayoutParams(chooserParams);
        chooseProgramFilesx86Icon.setLayoutParams(chooserParams);
        chooseVideosIcon.setLayoutParams(chooserParams);

        chooseMusicText = view.findViewById(R.id.chooseMusicText);
        choosePicturesText = view.findViewById(R.id.choosePicturesText);
        chooseDocumentsText = view.findViewById(R.id.chooseDocumentsText);
        chooseDownloadsText = view.findViewById(R.id.chooseDownloadsText);
        chooseDesktopText = view.findViewById(R.id.chooseDesktopText);
        chooseComputerText = view.findViewById(R.id.chooseComputerText);
        chooseProgramFilesText = view.findViewById(R.id.chooseProgramFilesText);
        chooseProgramFilesx86Text = view.findViewById(R.id.chooseProgramFilesx86Text);
        chooseVideosText = view.findViewById(R.id.chooseVideosText);

        // The order of this list only affects the sizing loops below.
        fileChooserTextTexts.add(chooseMusicText);
        fileChooserTextTexts.add(choosePicturesText);
        fileChooserTextTexts.add(chooseVideosText);
        fileChooserTextTexts.add(chooseDocumentsText);
        fileChooserTextTexts.add(chooseDownloadsText);
        fileChooserTextTexts.add(chooseDesktopText);
        fileChooserTextTexts.add(chooseComputerText);
        fileChooserTextTexts.add(chooseProgramFilesText);
        fileChooserTextTexts.add(chooseProgramFilesx86Text);

        fileChooserScrollView = view.findViewById(R.id.fileChooserScrollView);
        // The root chooser scroll view counts as the current level until a folder is opened.
        currentFolderWrapper = fileChooserScrollView;

        // Vertical counterpart of the folder button check. More than 5 px of scroll since the
        // recorded start deselects the touched entry, and the baseline stays until startScroll is
        // cleared.
        fileChooserScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!startScroll) {
                    startScrollY = fileChooserScrollView.getScrollY();
                    startScroll = true;
                }

                if (Math.abs(fileChooserScrollView.getScrollY() - startScrollY) > 5){
                    if (currentTouchedFolderOrFile != null){
                        deselectSelected();
                    }
                }
            }
        });

        // Each label is fitted to the space beside its icon: width (W − W/5 − 20 dp) × 0.9, height
        // W/5. At 1080 px, with 20 dp at 52 px, that is (1080 − 216 − 52) × 0.9 = 730.8 by 216.
        // setTextSize(float) takes scaled pixels.
        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            fileChooserTextTexts.get(i).setTextSize(MaximumTextSizeWithHeight(fileChooserTextTexts.get(i), ((MainActivity.width - (int)Math.round((double)MainActivity.width/(double)5 * 1) - convertDpToPx(20f))*0.9), (double)MainActivity.width/(double)5 * 1));
        }

        // Smallest fitted size across the labels. It stays 0 only when the list is empty, and then
        // the next loop does nothing.
        float smallest = 0;

        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            if (i == 0){
                smallest = fileChooserTextTexts.get(i).getTextSize();
            }

            smallest = Math.min(fileChooserTextTexts.get(i).getTextSize(), smallest);
        }

        // getTextSize returns pixels, so the shared size is applied as COMPLEX_UNIT_PX. Passing it
        // as scaled pixels would multiply it by the font scale a second time. Every label ends up
        // at the size of the tightest fit.
        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            fileChooserTextTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, smallest);
        }

        // Picks a root location to browse from. Child 1 of the pressed wrapper must be the
        // TextView label, and its text chooses the start path.
        View.OnTouchListener folderChooserTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.GRAY);
                        currentTouchedFolderOrFile = (LinearLayout)view;
                        break;
                    case MotionEvent.ACTION_UP:
                        
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        fileChooserScrollView.setVisibility(View.GONE);
                        // Reads the wrapper stored on ACTION_DOWN, not the event's view, so
                        // currentTouchedFolderOrFile must still be set at release.
                        TextView text = (TextView)currentTouchedFolderOrFile.getChildAt(1);
                        
                        // For this entry the label itself is stored as the path instead of a
                        // filesystem location.
                        if (text.getText().toString().equals("Computer")){
                            currentDirectoryPath = "Computer";
                        }

                        if (text.getText().toString().equals("Music")){
                            // java.io.File.separator is the phone's separator, "/" on Android, so
                            // joined paths use forward slashes: homePath "C:/Users/user" gives
                            // "C:/Users/user/Music".
                            currentDirectoryPath = homePath + java.io.File.separator + "Music";
                        }
                        
                        if (text.getText().toString().equals("Pictures")){
                            currentDirectoryPath = homePath + java.io.File.separator + "Pictures";
                        }
                        
                        if (text.getText().toString().equals("Videos")){
                            currentDirectoryPath = homePath + java.io.File.separator + "Videos";
                        }
                        
                        if (text.getText().toString().equals("Documents")){
                            currentDirectoryPath = homePath + java.io.File.separator + "Documents";
                        }
                        
                        if (text.getText().toString().equals("Program Files")){
                            // The part before the first "/" is taken as the drive: "C:/Users/user"
                            // gives "C:/Program Files". A homePath with no "/" is used whole.
                            currentDirectoryPath = homePath.split("/")[0] + "/Program Files";
                        }
                        
                        if(text.getText().toString().equals("Program Files (x86)")){
                            currentDirectoryPath = homePath.split("/")[0] + "/Program Files (x86)";
                        }
                        
                        if (text.getText().toString().equals("Desktop")){
                            currentDirectoryPath = homePath + java.io.File.separator + "Desktop";
                        }

                        if (text.getText().toString().equals("Downloads")){
                            currentDirectoryPath = homePath + java.io.File.separator + "Downloads";
                        }

                        // An unmatched label leaves currentDirectoryPath as it was. The chooser
                        // list is hidden above so the sub-folder listing takes its place.
                        PopulateSubFolder();
                        break;
                }

                return true;
            }
        };

        chooseMusicWrapper = view.findViewById(R.id.chooseMusicWrapper);
        choosePicturesWrapper = view.findViewById(R.id.choosePicturesWrapper);
        chooseVideosWrapper = view.findViewById(R.id.chooseVideosWrapper);
        chooseDocumentsWrapper = view.findViewById(R.id.chooseDocumentsWrapper);
        chooseDownloadsWrapper = view.findViewById(R.id.chooseDownloadsWrapper);
        chooseComputerWrapper = view.findViewById(R.id.chooseComputerWrapper);
        chooseDesktopWrapper = view.findViewById(R.id.chooseDesktopWrapper);
        chooseProgramFilesWrapper = view.findViewById(R.id.chooseProgramFilesWrapper);
        chooseProgramFilesx86Wrapper = view.findViewById(R.id.chooseProgramFilesx86Wrapper);

        chooseMusicWrapper.setOnTouchListener(folderChooserTouchListener);
        choosePicturesWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseVideosWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseDocumentsWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseDownloadsWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseComputerWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseDesktopWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseProgramFilesWrapper.setOnTouchListener(folderChooserTouchListener);
        chooseProgramFilesx86Wrapper.setOnTouchListener(folderChooserTouchListener);

        internet = view.findViewById(R.id.internetIcon);
        textEditor = view.findViewById(R.id.textEditor);
        mediaPlayer = view.findViewById(R.id.mediaPlayerIcon);
        folder = view.findViewById(R.id.folderIcon);

        mediaPlayerIconWrapper = view.findViewById(R.id.mediaPlayerIconWrapper);
        // Child views are made non-clickable so they do not consume ACTION_DOWN. The gesture then
        // falls through to the wrapper's own touch listener.
        mediaPlayerIconWrapper.setClickable(false);
        mediaPlayerIconWrapper.setFocusable(false);

        textEditorIconWrapper = view.findViewById(R.id.textEditorIconWrapper);
        textEditorIconWrapper.setClickable(false);
        textEditorIconWrapper.setFocusable(false);

        internetIconWrapper = view.findViewById(R.id.internetIconWrapper);
        internetIconWrapper.setClickable(false);
        internetIconWrapper.setFocusable(false);

        folderIconWrapper = view.findViewById(R.id.folderIconWrapper);
        folderIconWrapper.setClickable(false);
        folderIconWrapper.setFocusable(false);

        internetText = view.findViewById(R.id.internetText);
        internetText.setClickable(false);
        internetText.setFocusable(false);

        textEditorText = view.findViewById(R.id.textEditorText);
        textEditorText.setClickable(false);
        textEditorText.setFocusable(false);

        mediaPlayerText = view.findViewById(R.id.mediaPlayerText);
        mediaPlayerText.setClickable(false);
        mediaPlayerText.setFocusable(false);

        folderText = view.findViewById(R.id.folderText);
        folderText.setClickable(false);
        folderText.setFocusable(false);

        hotKeyRow = view.findViewById(R.id.hotKeyRow);

        SetDefaultBrowserIcon(internet);
        SetDefaultMediaPlayerIcon(mediaPlayer);
        SetDefaultTextEditorIcon(textEditor);
        SetDefaultFolderIcon(folder);

        chooseBrowserText = view.findViewById(R.id.chooseBrowserText);
        chooseTextEditorText = view.findViewById(R.id.chooseTextEditorText);
        chooseMediaPlayerText = view.findViewById(R.id.chooseMediaPlayerText);
        chooseOSText = view.findViewById(R.id.chooseOSText);

        chooseBrowserText.setTextSize(MaximumTextSize(chooseBrowserText, MainActivity.width*0.9));
        chooseTextEditorText.setTextSize(MaximumTextSize(chooseTextEditorText, MainActivity.width*0.9));
        chooseMediaPlayerText.setTextSize(MaximumTextSize(chooseMediaPlayerText, MainActivity.width*0.9));
        chooseOSText.setTextSize(MaximumTextSize(chooseOSText, MainActivity.width*0.9));
        chooseFolderText.setTextSize(MaximumTextSize(chooseFolderText, MainActivity.width*0.9));

        chooseDefaultBowserLayout = view.findViewById(R.id.chooseDefaultBrowserLayout);
        chooseDefaultTextEditorLayout = view.findViewById(R.id.chooseDefaultTextEditorLayout);
        chooseDefaultMediaPlayerLayout = view.findViewById(R.id.chooseDefaultMediaPlayerLayout);
        chooseFolderLayout = view.findViewById(R.id.chooseFolderLayout);
        chooseOSLayout = view.findViewById(R.id.chooseOSLayout);

        chromeWrapper = view.findViewById(R.id.chromeWrapper);
        edgeWrapper = view.findViewById(R.id.edgeWrapper);
        firefoxWrapper = view.findViewById(R.id.firefoxWrapper);
        internetExplorerWrapper = view.findViewById(R.id.internetExplorerWrapper);
        notepadWrapper = view.findViewById(R.id.notepadWrapper);
        wordpadWrapper = view.findViewById(R.id.wordpadWrapper);
        safariWrapper = view.findViewById(R.id.safariWrapper);
        windowsMediaPlayerWrapper = view.findViewById(R.id.windowsMediaPlayerWrapper);
        vlcWrapper = view.findViewById(R.id.vlcWrapper);
        quicktimeWrapper = view.findViewById(R.id.quicktimeWrapper);
        macWrapper = view.findViewById(R.id.macWrapper);
        windowsWrapper = view.findViewById(R.id.windowsWrapper);
        picturesWrapper = view.findViewById(R.id.picturesWrapper);
        videosWrapper = view.findViewById(R.id.videosWrapper);
        musicWrapper = view.findViewById(R.id.musicWrapper);
        documentsWrapper = view.findViewById(R.id.documentsWrapper);
        downloadsWrapper = view.findViewById(R.id.downloadsWrapper);
        desktopWrapper = view.findViewById(R.id.desktopWrapper);

        // Row cells are W/applicationColumns wide (270 px at 1080). Menu cells below are
        // W/hotKeyMenuColumns (360 px).
        int appWrapperWidth = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
        LinearLayout.LayoutParams appFrameWrapperParams = new LinearLayout.LayoutParams(appWrapperWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        int trueAppWrapperWidth = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
        LinearLayout.LayoutParams appWrapperParams = new LinearLayout.LayoutParams(trueAppWrapperWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        picturesWrapper.setLayoutParams(appWrapperParams);
        videosWrapper.setLayoutParams(appWrapperParams);
        musicWrapper.setLayoutParams(appWrapperParams);
        documentsWrapper.setLayoutParams(appWrapperParams);
        downloadsWrapper.setLayoutParams(appWrapperParams);
        desktopWrapper.setLayoutParams(appWrapperParams);

        macWrapper.setLayoutParams(appWrapperParams);
        windowsWrapper.setLayoutParams(appWrapperParams);
        windowsMediaPlayerWrapper.setLayoutParams(appWrapperParams);
        vlcWrapper.setLayoutParams(appWrapperParams);
        chromeWrapper.setLayoutParams(appWrapperParams);
        edgeWrapper.setLayoutParams(appWrapperParams);
        firefoxWrapper.setLayoutParams(appWrapperParams);
        internetExplorerWrapper.setLayoutParams(appWrapperParams);
        safariWrapper.setLayoutParams(appWrapperParams);
        notepadWrapper.setLayoutParams(appWrapperParams);
        wordpadWrapper.setLayoutParams(appWrapperParams);
        quicktimeWrapper.setLayoutParams(appWrapperParams);

        internetWrapper = view.findViewById(R.id.internetWrapper);
        mediaPlayerWrapper = view.findViewById(R.id.mediaPlayerWrapper);
        textEditorWrapper = view.findViewById(R.id.textEditorWrapper);
        folderWrapper = view.findViewById(R.id.folderWrapper);

        textEditorWrapper.setLayoutParams(appFrameWrapperParams);
        internetWrapper.setLayoutParams(appFrameWrapperParams);
        mediaPlayerWrapper.setLayoutParams(appFrameWrapperParams);
        folderWrapper.setLayoutParams(appFrameWrapperParams);

        // Made non-clickable for the same reason as the row icons, so touches reach the menu
        // wrappers' listeners.
        notepadIcon = view.findViewById(R.id.notepadIcon);
        notepadIcon.setClickable(false);
        notepadIcon.setFocusable(false);

        wordpadIcon = view.findViewById(R.id.wordpadIcon);
        wordpadIcon.setClickable(false);
        wordpadIcon.setFocusable(false);

        internetExplorerIcon = view.findViewById(R.id.internetExplorer);
        internetExplorerIcon.setClickable(false);
        internetExplorerIcon.setFocusable(false);

        googleChromeIcon = view.findViewById(R.id.chrome);
        googleChromeIcon.setClickable(false);
        googleChromeIcon.setFocusable(false);

        microsoftEdgeIcon = view.findViewById(R.id.edge);
        microsoftEdgeIcon.setClickable(false);
        microsoftEdgeIcon.setFocusable(false);

        firefoxIcon = view.findViewById(R.id.firefox);
        firefoxIcon.setClickable(false);
        firefoxIcon.setFocusable(false);

        windowsMediaPlayerIcon = view.findViewById(R.id.windowsMediaPlayerIcon);
        windowsMediaPlayerIcon.setClickable(false);
        windowsMediaPlayerIcon.setFocusable(false);

        vlcIcon = view.findViewById(R.id.vlcIcon);
        vlcIcon.setClickable(false);
        vlcIcon.setFocusable(false);

        quicktimeIcon = view.findViewById(R.id.quicktimeIcon);
        quicktimeIcon.setClickable(false);
        quicktimeIcon.setFocusable(false);

        safariIcon = view.findViewById(R.id.safari);
        safariIcon.setClickable(false);
        safariIcon.setFocusable(false);

        macIcon = view.findViewById(R.id.macIcon);
        macIcon.setClickable(false);
        macIcon.setFocusable(false);

        windowsIcon = view.findViewById(R.id.windowsIcon);
        windowsIcon.setClickable(false);
        windowsIcon.setFocusable(false);

        picturesIcon = view.findViewById(R.id.picturesIcon);
        picturesIcon.setClickable(false);
        picturesIcon.setFocusable(false);

        videosIcon = view.findViewById(R.id.videosIcon);
        videosIcon.setClickable(false);
        videosIcon.setFocusable(false);

        musicIcon = view.findViewById(R.id.musicIcon);
        musicIcon.setClickable(false);
        musicIcon.setFocusable(false);

        documentsIcon = view.findViewById(R.id.documentsIcon);
        documentsIcon.setClickable(false);
        documentsIcon.setFocusable(false);

        downloadsIcon = view.findViewById(R.id.downloadsIcon);
        downloadsIcon.setClickable(false);
        downloadsIcon.setFocusable(false);

        desktopIcon = view.findViewById(R.id.desktopIcon);
        desktopIcon.setClickable(false);
        desktopIcon.setFocusable(false);

        int appWidth = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
        int appHeight = (int)Math.round(((double)MainActivity.width/(double)applicationColumns)/1);
        int appMenuWidth = (int)Math.round(((double)MainActivity.width/(double)hotKeyMenuColumns));
        int appMenuHeight = (int)Math.round(((double)MainActivity.width/(double)hotKeyMenuColumns)/1);

        RelativeLayout.LayoutParams appParams = new RelativeLayout.LayoutParams(appWidth, appHeight);
        RelativeLayout.LayoutParams appMenuParams = new RelativeLayout.LayoutParams(appMenuWidth, appMenuHeight);

        googleChromeIcon.setLayoutParams(appMenuParams);
        microsoftEdgeIcon.setLayoutParams(appMenuParams);
        firefoxIcon.setLayoutParams(appMenuParams);
        internetExplorerIcon.setLayoutParams(appMenuParams);
        safariIcon.setLayoutParams(appMenuParams);
        notepadIcon.setLayoutParams(appMenuParams);
        wordpadIcon.setLayoutParams(appMenuParams);
        windowsMediaPlayerIcon.setLayoutParams(appMenuParams);
        vlcIcon.setLayoutParams(appMenuParams);
        quicktimeIcon.setLayoutParams(appMenuParams);
        macIcon.setLayoutParams(appMenuParams);
        windowsIcon.setLayoutParams(appMenuParams);
        picturesIcon.setLayoutParams(appMenuParams);
        videosIcon.setLayoutParams(appMenuParams);
        musicIcon.setLayoutParams(appMenuParams);
        documentsIcon.setLayoutParams(appMenuParams);
        downloadsIcon.setLayoutParams(appMenuParams);
        desktopIcon.setLayoutParams(appMenuParams);

        textEditor.setLayoutParams(appParams);
        mediaPlayer.setLayoutParams(appParams);
        folder.setLayoutParams(appParams);
        internet.setLayoutParams(appParams);

        chromeIconWrapper = view.findViewById(R.id.chromeIconWrapper);
        edgeIconWrapper = view.findViewById(R.id.edgeIconWrapper);
        firefoxIconWrapper = view.findViewById(R.id.firefoxIconWrapper);
        internetExplorerIconWrapper = view.findViewById(R.id.internetExplorerIconWrapper);
        safariIconWrapper = view.findViewById(R.id.safariIconWrapper);
        notepadIconWrapper = view.findViewById(R.id.notepadIconWrapper);
        wordpadIconWrapper = view.findViewById(R.id.wordpadIconWrapper);
        macIconWrapper = view.findViewById(R.id.macIconWrapper);
        windowsIconWrapper = view.findViewById(R.id.windowsIconWrapper);
        picturesIconWrapper = view.findViewById(R.id.picturesIconWrapper);
        videosIconWrapper = view.findViewById(R.id.videosIconWrapper);
        musicIconWrapper = view.findViewById(R.id.musicIconWrapper);
        documentsIconWrapper = view.findViewById(R.id.documentsIconWrapper);
        downloadsIconWrapper = view.findViewById(R.id.downloadsIconWrapper);
        desktopIconWrapper = view.findViewById(R.id.desktopIconWrapper);

        int appWrapperWidthRA = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
        int appWrapperHeightRA = (int)Math.round(((double)MainActivity.width/(double)applicationColumns));
        LinearLayout.LayoutParams appRelativeWrapperParams = new LinearLayout.LayoutParams(appWrapperWidthRA, appWrapperHeightRA);

        int appWrapperWidthMenuRA = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
        int appWrapperHeightMenuRA = (int)Math.round(((double)MainActivity.width/(double)hotKeyMenuColumns));
        LinearLayout.LayoutParams appMenuRelativeWrapperParams = new LinearLayout.LayoutParams(appWrapperWidthMenuRA, appWrapperHeightMenuRA);

        picturesIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        picturesIconWrapper.setClickable(false);
        picturesIconWrapper.setFocusable(false);

        videosIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        videosIconWrapper.setClickable(false);
        videosIconWrapper.setFocusable(false);

        musicIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        musicIconWrapper.setClickable(false);
        musicIconWrapper.setFocusable(false);

        documentsIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        documentsIconWrapper.setClickable(false);
        documentsIconWrapper.setFocusable(false);

        downloadsIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        downloadsIconWrapper.setClickable(false);
        downloadsIconWrapper.setFocusable(false);

        desktopIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        desktopIconWrapper.setClickable(false);
        desktopIconWrapper.setFocusable(false);

        macIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        macIconWrapper.setClickable(false);
        macIconWrapper.setFocusable(false);

        windowsIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        windowsIconWrapper.setClickable(false);
        windowsIconWrapper.setFocusable(false);

        notepadIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        notepadIconWrapper.setClickable(false);
        notepadIconWrapper.setFocusable(false);

        wordpadIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        wordpadIconWrapper.setClickable(false);
        wordpadIconWrapper.setFocusable(false);

        chromeIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        chromeIconWrapper.setClickable(false);
        chromeIconWrapper.setFocusable(false);

        edgeIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        edgeIconWrapper.setClickable(false);
        edgeIconWrapper.setFocusable(false);

        firefoxIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        firefoxIconWrapper.setClickable(false);
        firefoxIconWrapper.setFocusable(false);

        internetExplorerIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        internetExplorerIconWrapper.setClickable(false);
        internetExplorerIconWrapper.setFocusable(false);

        safariIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        safariIconWrapper.setClickable(false);
        safariIconWrapper.setFocusable(false);

        mediaPlayerIconWrapper.setLayoutParams(appRelativeWrapperParams);
        textEditorIconWrapper.setLayoutParams(appRelativeWrapperParams);
        internetIconWrapper.setLayoutParams(appRelativeWrapperParams);
        folderIconWrapper.setLayoutParams(appRelativeWrapperParams);

        // Media player hot key. A short tap opens the saved default, or shows the chooser when
        // none is saved. Leaving the row cancels the press, and a held press only clears touchHeld
        // on release.
        View.OnTouchListener mpTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // State is set before posting so the task posted below sees this press.
                        currentTouchedIcon = mediaPlayer;
                        currentTouchedIconText = "Media Player";

                        // Wall-clock epoch milliseconds, so changing the clock during a press
                        // shifts the measured time.
                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        touchTimeHandler.post(TouchTime);

                        // Shrinks the icon to 80% of the cell, centred, as press feedback: 216 of
                        // 270 px at 1080.
                        int width000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(width000, height000);
                        params000.addRule(RelativeLayout.CENTER_IN_PARENT);

                        // Pins the wrapper to its current height first. With wrap-content height
                        // it would otherwise shrink with the icon and shift the row. The pinned
                        // height stays after release.
                        LinearLayout.LayoutParams paramsFrame000 = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), mediaPlayerWrapper.getHeight());

                        mediaPlayerWrapper.setLayoutParams(paramsFrame000);
                        mediaPlayer.setLayoutParams(params000);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The horizontal bound is this wrapper and the vertical bound is the whole
                        // row. Leaving cancels the press and puts the icon back at full cell size.
                        if (x < 0 || y < 0 || x > mediaPlayerWrapper.getWidth() || y > hotKeyRow.getHeight()){
                            touchDown = false;
                            int width000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            int height000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            RelativeLayout.LayoutParams params000a = new RelativeLayout.LayoutParams(width000a, height000a);
                            currentTouchedIcon.setLayoutParams(params000a);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int width000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        int height000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        RelativeLayout.LayoutParams params000b = new RelativeLayout.LayoutParams(width000b, height000b);

                        // The icon is restored on every release, cancelled or not.
                        mediaPlayer.setLayoutParams(params000b);

                        if (touchDown){
                            if(!touchHeld){
                                if (textFile.Load("defaultMediaPlayer") == null){
                                    chooseDefaultMediaPlayerLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Sends "openmediaplayer" and the first stored value, joined
                                    // by ",.,.,". The stored list holds one entry because the
                                    // chooser deletes the key before saving.
                                    SendAction("openmediaplayer,.,.," + textFile.Load("defaultMediaPlayer").get(0));
                                }
                            }
                            else{
                                touchHeld = false;
                            }
                        }

                        touchDown = false;

                        break;
                }
                return true;
            }
        };

        mediaPlayerWrapper.setOnTouchListener(mpTouchListener);

        View.OnTouchListener teTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        currentTouchedIcon = textEditor;
                        currentTouchedIconText = "Text Editor";

                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        touchTimeHandler.post(TouchTime);

                        int width00 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height00 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params00 = new RelativeLayout.LayoutParams(width00, height00);
                        params00.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrame = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), textEditorWrapper.getHeight());

                        textEditorWrapper.setLayoutParams(paramsFrame);
                        textEditor.setLayoutParams(params00);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Leaving the hot key row cancels the touch, so lifting afterwards does nothing
                        if (x < 0 || y < 0 || x > textEditorWrapper.getWidth() || y > hotKeyRow.getHeight()){
                            touchDown = false;
                            int width00a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            int height00a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            RelativeLayout.LayoutParams params00a = new RelativeLayout.LayoutParams(width00a, height00a);
                            currentTouchedIcon.setLayoutParams(params00a);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int width00b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        int height00b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        RelativeLayout.LayoutParams params00b = new RelativeLayout.LayoutParams(width00b, height00b);

                        textEditor.setLayoutParams(params00b);

                        if (touchDown){
                            if(!touchHeld){
                                if (textFile.Load("defaultTextEditor") == null){
                                    chooseDefaultTextEditorLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Same message shape as the media player, with
                                    // "opentexteditor" as the verb.
                                    SendAction("opentexteditor,.,." + "," + textFile.Load("defaultTextEditor").get(0));
                                }
                            }
                            else{
                                touchHeld = false;
                            }
                        }

                        touchDown = false;

                        break;
                }
                return true;
            }
        };

        textEditorWrapper.setOnTouchListener(teTouchListener);

        // Internet hot key. On release it decides by hit test rather than by touchDown, so sliding
        // out and back in before lifting still opens it.
        View.OnTouchListener iTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        int width0 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height0 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(width0, height0);
                        params0.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), internetWrapper.getHeight());

                        internetWrapper.setLayoutParams(paramsF);
                        internet.setLayoutParams(params0);

                        currentTouchedIcon = internet;
                        currentTouchedIconText = "Internet";

                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        touchTimeHandler.post(TouchTime);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (x < 0 || y < 0 || x > internetWrapper.getWidth() || y > hotKeyRow.getHeight()){
                            touchDown = false;
                            int width0a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            int height0a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            RelativeLayout.LayoutParams params0a = new RelativeLayout.LayoutParams(width0a, height0a);
                            currentTouchedIcon.setLayoutParams(params0a);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int width0b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        int height0b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        RelativeLayout.LayoutParams params0b = new RelativeLayout.LayoutParams(width0b, height0b);

                        internet.setLayoutParams(params0b);

                        // Cleared before the check; the decision below does not read it.
                        touchDown = false;

                        // Inside means 0 < x < W/4 (270 px at 1080) and 0 < y < row height.
                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)applicationColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < hotKeyRow.getHeight()){
                            if (!touchHeld){
                                if (textFile.Load("defaultBrowser") == null){
                                    chooseDefaultBowserLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // This message uses "openbrowser " with a space separator, not
                                    // the ",.,.," form of the other hot keys.
                                    SendAction("openbrowser " + textFile.Load("defaultBrowser").get(0));
                                }
                            }
                            else{
                                touchHeld = false;
                            }
                        }

                        break;
                }

                return true;
            }
        };

        internetWrapper.setOnTouchListener(iTouchListener);

        View.OnTouchListener fTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        currentTouchedIcon = folder;
                        currentTouchedIconText = "Folder";

                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        touchTimeHandler.post(TouchTime);

                        int width000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(width000, height000);
                        params000.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrame000 = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), folderWrapper.getHeight());

                        folderWrapper.setLayoutParams(paramsFrame000);
                        folder.setLayoutParams(params000);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // This bound uses the folder wrapper's own height rather than the row's.
                        if (x < 0 || y < 0 || x > folderWrapper.getWidth() || y > folderWrapper.getHeight()){
                            touchDown = false;
                            int width000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            int height000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            RelativeLayout.LayoutParams params000a = new RelativeLayout.LayoutParams(width000a, height000a);
                            currentTouchedIcon.setLayoutParams(params000a);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int width000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        int height000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        RelativeLayout.LayoutParams params000b = new RelativeLayout.LayoutParams(width000b, height000b);

                        folder.setLayoutParams(params000b);

                        if (touchDown){
                            if (!touchHeld){
                                if (textFile.Load("operatingSystem") == null){
                                    chooseOSLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Only the value seeded at startup opens the folder chooser.
                                    // Any other saved value makes a short tap do nothing.
                                    if(((String)textFile.Load("operatingSystem").get(0)).equals("windows")){
                                        chooseFolderLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else{
                                touchHeld = false;
                            }
                        }

                        touchDown = false;

                        break;
                }
                return true;
            }
        };

        folderWrapper.setOnTouchListener(fTouchListener);

        View.OnTouchListener browserTouchListener = new View.OnTouchListener() {

            // Kept on the listener so MOVE and UP can restore the icon picked on DOWN. One
            // instance serves all five browser wrappers, which assumes only one is touched at a
            // time.
            ImageView currentTouchedBrowserIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        // Each chooser wrapper must be a LinearLayout laid out as: child 0 a
                        // RelativeLayout holding the ImageView at its index 0, child 1 the
                        // TextView label.
                        currentTouchedBrowser = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedBrowser.getHeight());

                        currentTouchedBrowser.setLayoutParams(paramsFrameiDown);

                        currentTouchedBrowserWrapper = (RelativeLayout)currentTouchedBrowser.getChildAt(0);

                        // The row and inner wrapper are pinned to their current heights before the
                        // icon shrinks, so the menu grid does not shift.
                        LinearLayout.LayoutParams paramsFrameBrowserWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedBrowserWrapper.getHeight());
                        currentTouchedBrowserWrapper.setLayoutParams(paramsFrameBrowserWrapper);

                        currentTouchedBrowserIcon = (ImageView)currentTouchedBrowserWrapper.getChildAt(0);
                        currentTouchedBrowserIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Sliding off only restores the icon size. Unlike the hot keys there is no
                        // cancel flag; the release hit test alone decides.
                        if (x < 0 || y < 0 || x > currentTouchedBrowser.getWidth() || y > currentTouchedBrowser.getHeight()){
                            int widthMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            int heightMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            RelativeLayout.LayoutParams paramsiMoveOut = new RelativeLayout.LayoutParams(widthMoveOut, heightMoveOut);
                            currentTouchedBrowserIcon.setLayoutParams(paramsiMoveOut);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int widthiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        int heightiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        RelativeLayout.LayoutParams paramsiUp = new RelativeLayout.LayoutParams(widthiUp, heightiUp);
                        currentTouchedBrowserIcon.setLayoutParams(paramsiUp);

                        // A choice counts only when released inside the cell: 0 < x < W/3 (360 px
                        // at 1080) and 0 < y < row height.
                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedBrowser.getHeight()){
                            TextView browser = (TextView)currentTouchedBrowser.getChildAt(1);

                            // The label text maps to the token stored under "defaultBrowser". An
                            // existing value is deleted before saving, so the key always holds a
                            // one-item list, which the hot key reads with get(0).
                            if (browser.getText().toString().equals("Google Chrome")){
                                if (textFile.Load("defaultBrowser") == null){
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("chrome")));
                                }
                                else{
                                    textFile.Delete("defaultBrowser");
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("chrome")));
                                }
                            }

                            if (browser.getText().toString().equals("Microsoft Edge")){
                                if (textFile.Load("defaultBrowser") == null){
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("microsoftedge")));
                                }
                                else{
                                    textFile.Delete("defaultBrowser");
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("microsoftedge")));
                                }
                            }

                            if (browser.getText().toString().equals("Mozilla Firefox")){
                                if (textFile.Load("defaultBrowser") == null){
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("firefox")));
                                }
                                else{
                                    textFile.Delete("defaultBrowser");
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("firefox")));
                                }
                            }

                            if (browser.getText().toString().equals("Internet Explorer")){
                                if (textFile.Load("defaultBrowser") == null){
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("iexplore")));
                                }
                                else{
                                    textFile.Delete("defaultBrowser");
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("iexplore")));
                                }
                            }

                            if (browser.getText().toString().equals("Safari")){
                                if (textFile.Load("defaultBrowser") == null){
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("safari")));
                                }
                                else{
                                    textFile.Delete("defaultBrowser");
                                    textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("safari")));
                                }
                            }

                            // Refresh the hot key icon, close the overlay, and update the bookmark
                            // page's browser icon to match.
                            SetDefaultBrowserIcon(internet);

                            chooseDefaultBowserLayout.setVisibility(View.GONE);
                            
                            Bookmarks.ChangeBrowserIcon();

                        }
                }
                
                // Consumes all events, so MOVE and UP keep arriving at the wrapper that got DOWN.
                return true;
            }
        };
        
        internetExplorerWrapper.setOnTouchListener(browserTouchListener);
        chromeWrapper.setOnTouchListener(browserTouchListener);
        firefoxWrapper.setOnTouchListener(browserTouchListener);
        safariWrapper.setOnTouchListener(browserTouchListener);
        edgeWrapper.setOnTouchListener(browserTouchListener);

        View.OnTouchListener textEditorChoiceTouchListener = new View.OnTouchListener() {

            ImageView currentTouchedTextEditorIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        currentTouchedTextEditor = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedTextEditor.getHeight());

                        currentTouchedTextEditor.setLayoutParams(paramsFrameiDown);

                        currentTouchedTextEditorWrapper = (RelativeLayout)currentTouchedTextEditor.getChildAt(0);

                        LinearLayout.LayoutParams paramsFrameTextEditorWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedTextEditorWrapper.getHeight());
                        currentTouchedTextEditorWrapper.setLayoutParams(paramsFrameTextEditorWrapper);

                        currentTouchedTextEditorIcon = (ImageView)currentTouchedTextEditorWrapper.getChildAt(0);
                        currentTouchedTextEditorIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (x < 0 || y < 0 || x > currentTouchedTextEditor.getWidth() || y > currentTouchedTextEditor.getHeight()){
                            int widthMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            int heightMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            RelativeLayout.LayoutParams paramsiMoveOut = new RelativeLayout.LayoutParams(widthMoveOut, heightMoveOut);
                            currentTouchedTextEditorIcon.setLayoutParams(paramsiMoveOut);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int widthiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        int heightiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        RelativeLayout.LayoutParams paramsiUp = new RelativeLayout.LayoutParams(widthiUp, heightiUp);
                        currentTouchedTextEditorIcon.setLayoutParams(paramsiUp);

                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedTextEditor.getHeight()){
                            // This local shadows the static textEditor field, so the icon update
                            // below must name HotKeys.textEditor.
                            TextView textEditor = (TextView)currentTouchedTextEditor.getChildAt(1);

                            if (textEditor.getText().toString().equals("Notepad")){
                                if (textFile.Load("defaultTextEditor") == null){
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("notepad")));
                                }
                                else{
                                    textFile.Delete("defaultTextEditor");
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("notepad")));
                                }
                            }

                            if (textEditor.getText().toString().equals("Wordpad")){
                                if (textFile.Load("defaultTextEditor") == null){
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("wordpad")));
                                }
                                else{
                                    textFile.Delete("defaultTextEditor");
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("wordpad")));
                                }
                            }

                            if (textEditor.getText().toString().equals("Text Edit")){
                                if (textFile.Load("defaultTextEditor") == null){
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("textedit")));
                                }
                                else{
                                    textFile.Delete("defaultTextEditor");
                                    textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("textedit")));
                                }
                            }

                            SetDefaultTextEditorIcon(HotKeys.textEditor);

                            chooseDefaultTextEditorLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        notepadWrapper.setOnTouchListener(textEditorChoiceTouchListener);
        wordpadWrapper.setOnTouchListener(textEditorChoiceTouchListener);

        View.OnTouchListener mediaPlayerChoiceTouchListener = new View.OnTouchListener() {

            ImageView currentTouchedMediaPlayerIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        currentTouchedMediaPlayer = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedMediaPlayer.getHeight());

                        currentTouchedMediaPlayer.setLayoutParams(paramsFrameiDown);

                        currentTouchedMediaPlayerWrapper = (RelativeLayout)currentTouchedMediaPlayer.getChildAt(0);

                        LinearLayout.LayoutParams paramsFrameMediaPlayerWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedMediaPlayerWrapper.getHeight());
                        currentTouchedMediaPlayerWrapper.setLayoutParams(paramsFrameMediaPlayerWrapper);

                        currentTouchedMediaPlayerIcon = (ImageView)currentTouchedMediaPlayerWrapper.getChildAt(0);
                        currentTouchedMediaPlayerIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (x < 0 || y < 0 || x > currentTouchedMediaPlayer.getWidth() || y > currentTouchedMediaPlayer.getHeight()){
                            int widthMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            int heightMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            RelativeLayout.LayoutParams paramsiMoveOut = new RelativeLayout.LayoutParams(widthMoveOut, heightMoveOut);
                            currentTouchedMediaPlayerIcon.setLayoutParams(paramsiMoveOut);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int widthiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        int heightiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        RelativeLayout.LayoutParams paramsiUp = new RelativeLayout.LayoutParams(widthiUp, heightiUp);
                        currentTouchedMediaPlayerIcon.setLayoutParams(paramsiUp);

                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedMediaPlayer.getHeight()){
                            // This local shadows the static mediaPlayer field, so the icon update
                            // below names HotKeys.mediaPlayer.
                            TextView mediaPlayer = (TextView)currentTouchedMediaPlayer.getChildAt(1);

                            if (mediaPlayer.getText().toString().equals("Windows Media Player")){
                                if (textFile.Load("defaultMediaPlayer") == null){
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("wmplayer")));
                                }
                                else{
                                    textFile.Delete("defaultMediaPlayer");
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("wmplayer")));
                                }
                            }

                            if (mediaPlayer.getText().toString().equals("VLC")){
                                if (textFile.Load("defaultMediaPlayer") == null){
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("vlc")));
                                }
                                else{
                                    textFile.Delete("defaultMediaPlayer");
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("vlc")));
                                }
                            }

                            if (mediaPlayer.getText().toString().equals("QuickTime")){
                                if (textFile.Load("defaultMediaPlayer") == null){
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("quicktime")));
                                }
                                else{
                                    textFile.Delete("defaultMediaPlayer");
                                    textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("quicktime")));
                                }
                            }

                            SetDefaultMediaPlayerIcon(HotKeys.mediaPlayer);

                            chooseDefaultMediaPlayerLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        windowsMediaPlayerWrapper.setOnTouchListener(mediaPlayerChoiceTouchListener);
        vlcWrapper.setOnTouchListener(mediaPlayerChoiceTouchListener);
        quicktimeWrapper.setOnTouchListener(mediaPlayerChoiceTouchListener);


        View.OnTouchListener osChoiceTouchListener = new View.OnTouchListener() {

            ImageView currentTouchedOSIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        currentTouchedOS = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedOS.getHeight());

                        currentTouchedOS.setLayoutParams(paramsFrameiDown);

                        currentTouchedOSWrapper = (RelativeLayout)currentTouchedOS.getChildAt(0);

                        // Uses measured height rather than laid-out height; the two agree once the
                        // overlay has been laid out.
                        LinearLayout.LayoutParams paramsFrameOSWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedOSWrapper.getMeasuredHeight());
                        currentTouchedOSWrapper.setLayoutParams(paramsFrameOSWrapper);

                        currentTouchedOSIcon = (ImageView)currentTouchedOSWrapper.getChildAt(0);
                        currentTouchedOSIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (x < 0 || y < 0 || x > currentTouchedOS.getWidth() || y > currentTouchedOS.getHeight()){
                            int widthMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            int heightMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            RelativeLayout.LayoutParams paramsiMoveOut = new RelativeLayout.LayoutParams(widthMoveOut, heightMoveOut);
                            currentTouchedOSIcon.setLayoutParams(paramsiMoveOut);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int widthiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        int heightiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        RelativeLayout.LayoutParams paramsiUp = new RelativeLayout.LayoutParams(widthiUp, heightiUp);
                        currentTouchedOSIcon.setLayoutParams(paramsiUp);

                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedOS.getHeight()){
                            TextView os = (TextView)currentTouchedOS.getChildAt(1);

                            // The saved OS decides what the Folder hot key does next. Only the
                            // seeded default value opens the folder chooser.
                            if (os.getText().toString().equals("Windows")){
                                if (textFile.Load("operatingSystem") == null){
                                    textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("windows")));
                                }
                                else{
                                    textFile.Delete("operatingSystem");
                                    textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("windows")));
                                }
                            }

                            if (os.getText().toString().equals("Mac")){
                                if (textFile.Load("operatingSystem") == null){
                                    textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("mac")));
                                }
                                else{
                                    textFile.Delete("operatingSystem");
                                    textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("mac")));
                                }
                            }

                            // Here folder is the static hot key icon, since nothing shadows it in
                            // this listener.
                            SetDefaultFolderIcon(folder);

                            chooseOSLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        macWrapper.setOnTouchListener(osChoiceTouchListener);
        windowsWrapper.setOnTouchListener(osChoiceTouchListener);

        View.OnTouchListener folderChoiceTouchListener = new View.OnTouchListener() {

            ImageView currentTouchedFolderIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        currentTouchedFolder = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedFolder.getHeight());

                        currentTouchedFolder.setLayoutParams(paramsFrameiDown);

                        currentTouchedFolderWrapper = (RelativeLayout)currentTouchedFolder.getChildAt(0);

                        LinearLayout.LayoutParams paramsFrameFolderWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedFolderWrapper.getHeight());
                        currentTouchedFolderWrapper.setLayoutParams(paramsFrameFolderWrapper);

                        currentTouchedFolderIcon = (ImageView)currentTouchedFolderWrapper.getChildAt(0);
                        currentTouchedFolderIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (x < 0 || y < 0 || x > currentTouchedFolder.getWidth() || y > currentTouchedFolder.getHeight()){
                            int widthMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            int heightMoveOut = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                            RelativeLayout.LayoutParams paramsiMoveOut = new RelativeLayout.LayoutParams(widthMoveOut, heightMoveOut);
                            currentTouchedFolderIcon.setLayoutParams(paramsiMoveOut);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int widthiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        int heightiUp = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns);
                        RelativeLayout.LayoutParams paramsiUp = new RelativeLayout.LayoutParams(widthiUp, heightiUp);
                        currentTouchedFolderIcon.setLayoutParams(paramsiUp);

                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedFolder.getHeight()){
                            // This local shadows the static folder field for the rest of this
                            // branch.
                            TextView folder = (TextView)currentTouchedFolder.getChildAt(1);

                            // The label text itself is sent as the folder name after
                            // "openFolder,.,.,".
                            if (folder.getText().toString().equals("Pictures")){
                                SendAction("openFolder,.,.,Pictures");
                            }

                            if (folder.getText().toString().equals("Videos")){
                                Log.w("ASDF", "VIDEOS");
                                SendAction("openFolder,.,.,Videos");
                            }

                            if (folder.getText().toString().equals("Music")){
                                SendAction("openFolder,.,.,Music");
                            }

                            if (folder.getText().toString().equals("Documents")){
                                SendAction("openFolder,.,.,Documents");
                            }

                            if (folder.getText().toString().equals("Downloads")){
                                SendAction("openFolder,.,.,Downloads");
                            }

                            if (folder.getText().toString().equals("Desktop")){
                                SendAction("openFolder,.,.,Desktop");
                            }

                            // The overlay closes on any release inside the cell, even when the
                            // label matches none of the names above.
                            chooseFolderLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        picturesWrapper.setOnTouchListener(folderChoiceTouchListener);
        videosWrapper.setOnTouchListener(folderChoiceTouchListener);
        musicWrapper.setOnTouchListener(folderChoiceTouchListener);
        documentsWrapper.setOnTouchListener(folderChoiceTouchListener);
        downloadsWrapper.setOnTouchListener(folderChoiceTouchListener);
        desktopWrapper.setOnTouchListener(folderChoiceTouchListener);

        // The completion callback does nothing, and the ad request below is made at once without
        // waiting for initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdView mAdView = view.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // Much of the setup above dereferences findViewById results directly, so every id it names
        // must exist in hot_keys_layout.
        return view;
    }
}
