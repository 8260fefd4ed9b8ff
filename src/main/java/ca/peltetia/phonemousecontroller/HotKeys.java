/*
 * Builds and drives the hot key screen of a phone app that controls a computer over the local
 * network. The screen has a tabbed pager of hot key pages, a row of four shortcut icons (browser,
 * text editor, media player, folder) with menus to pick each default, and a chooser that browses
 * the computer's folders to add files, applications or folders to those pages. Touch listeners
 * send command strings, with fields joined by ",.,.,", to the computer through SendMessage.
 * ReceiveMessages and ReceiveUDPMessages run background threads that read the computer's replies
 * into static flags and lists, and Handler runnables poll those flags before building the chooser
 * views. onCreate must run first, because every static helper uses context, activity and textFile,
 * and onCreateView must run before replies arrive, because the handlers touch the views it
 * assigns.
 */
package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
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
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;

/**
 * Nearly every field is static, so receiver threads, Handler runnables and other page classes
 * reach views and state without holding a fragment reference. Each run of onCreateView overwrites
 * these statics with the newest views, and the static helpers always act on whatever was assigned
 * last. The three browse types, "File", "Application" and "Folder", each have their own parallel
 * history list and cache list, and a single currentViewingFolderIndex is shared between them.
 */
public class HotKeys extends Fragment {
    private LinearLayout hotKeyRow;
    /**
     * Public and static so the static methods here and other classes can reach the Files,
     * Applications and Folders pages through hotKeysPageAdapter. ReceiveThumbnail, for example,
     * calls hotKeysPageAdapter.files.addToFiles from a Handler runnable. These references are only
     * valid after onCreateView has run.
     */
    public static NonSwipeableViewPager viewPager;
    public static HotKeysPageAdapter hotKeysPageAdapter;

    /**
     * Both are set in onCreate and read by every static helper: resource lookups by name, Toasts,
     * views built in code and runOnUiThread calls from the receiver threads. None of those helpers
     * may run before this fragment has been created, or they dereference null.
     */
    public static Context context;
    public static Activity activity;
    
    /**
     * Set to true by the TCP receiver thread when the computer confirms that it paused sending
     * icons for files or applications. Nothing in this class sets them back to false, so the code
     * that waits on them has to clear them itself.
     */
    public static boolean pauseSendApplicationIconsConfirmed;
    public static boolean pauseSendFileIconsConfirmed;
    
    /**
     * Both come from a single "MACAddress" message, with the address in field 1 and the computer
     * name in field 2. The Connected runnable reads computerName for the status text.
     */
    public static String computerName;
    public static String MACAddress;
    
    /**
     * Static so that the receiver thread can show this choice, through runOnUiThread, when the
     * computer's "programFilesx86" message carries "true". Any other value leaves its visibility
     * as the layout set it.
     */
    private static LinearLayout chooseProgramFilesx86Wrapper;

    /**
     * Received in a "homePath" message with every backslash turned into a forward slash, so
     * C:\Users\me is stored as C:/Users/me. The main-folder choices append a folder name to it.
     * The two program-folder choices keep only the part before the first slash, here C:.
     */
    public static String homePath;
    /**
     * Path the chooser is showing. Besides slash-separated paths, it takes the marker values "Main
     * Folders" and "Computer", which the navigation code tests with equals. It is set back to null
     * after a folder or file has been chosen, so the next browse has to assign it before anything
     * splits it.
     */
    public static String currentDirectoryPath;

    /**
     * Full-screen choice overlays switched by visibility. Each is shown from a hot key tap or from
     * the options dialog, and set to GONE again after its menu saves a choice or sends a command.
     */
    public static RelativeLayout chooseFolderLayout;
    public static RelativeLayout chooseDefaultMediaPlayerLayout;
    public static RelativeLayout chooseDefaultTextEditorLayout;
    public static RelativeLayout chooseDefaultBrowserLayout;
    public static RelativeLayout chooseOSLayout;

    /**
     * fileChooserLayout holds the whole chooser. fileChooserScrollView is its fixed first level,
     * listing the main folders. fileChooser is the container that receives every folder level
     * built later; only one level is visible at a time.
     */
    public static RelativeLayout fileChooserLayout;
    public static OverScrollDetectingLockableScrollView fileChooserScrollView;
    public static Button selectFolderButton;
    public static LinearLayout fileChooser;

    /**
     * Breadcrumb bar with back and forward arrows. The Frame views receive the touches, and the
     * arrow ImageViews only show state through which drawable they currently hold, which the arrow
     * listeners compare on ACTION_DOWN.
     */
    public static LinearLayout folderNavigationBar;
    public static HorizontalOverScrollDetectingLockableScrollView folderButtonsScrollView;
    public static ImageView backArrow;
    public static FrameLayout backArrowFrame;
    public static ImageView forwardArrow;
    public static FrameLayout forwardArrowFrame;

    /**
     * Animated image shown while a folder listing or a thumbnail is awaited.
     * CreateSubFoldersAndFilesLayout and ReceiveThumbnail hide it again once their data has
     * arrived.
     */
    public static GifImageView loading;

    /**
     * The four icons of the hot key row. HotKeyOptionsDialog and its edit button identify the
     * pressed icon by reference comparison with currentTouchedIcon, so these must remain the same
     * objects that the row listeners store.
     */
    public static ImageView folder;
    public static ImageView textEditor;
    public static ImageView mediaPlayer;
    public static ImageView internet;

    /**
     * Screen width in inches: MainActivity.width in pixels divided by the horizontal dots per
     * inch, so 1080 px at 420 dpi gives about 2.57.
     */
    public static double widthInches;

    private TextView chooseFolderText;
    private TextView chooseOSText;
    private TextView chooseTextEditorText;
    private TextView chooseBrowserText;
    private TextView fileChooserText;

    private TextView chooseDesktopText;
    private TextView chooseDocumentsText;
    private TextView chooseDownloadsText;
    private TextView choosePicturesText;
    private TextView chooseVideosText;
    private TextView chooseMusicText;
    private TextView chooseComputerText;
    private TextView chooseProgramFilesText;
    private TextView chooseProgramFilesx86Text;

    private TextView chooseMediaPlayerText;
    private TextView folderText;
    private TextView textEditorText;
    private TextView mediaPlayerText;
    private TextView internetText;

    private LinearLayout folderWrapper;
    private LinearLayout textEditorWrapper;
    private LinearLayout internetWrapper;
    private RelativeLayout folderIconWrapper;
    private RelativeLayout textEditorIconWrapper;

    private LinearLayout chooseDesktopWrapper;
    private LinearLayout chooseDocumentsWrapper;
    private LinearLayout chooseDownloadsWrapper;
    private LinearLayout choosePicturesWrapper;
    private LinearLayout chooseVideosWrapper;
    private LinearLayout chooseMusicWrapper;
    private LinearLayout chooseComputerWrapper;
    private LinearLayout chooseProgramFilesWrapper;

    private LinearLayout mediaPlayerWrapper;

    private RelativeLayout mediaPlayerIconWrapper;

    private LinearLayout desktopWrapper;
    private LinearLayout documentsWrapper;
    private LinearLayout downloadsWrapper;
    private LinearLayout picturesWrapper;
    private LinearLayout videosWrapper;
    private LinearLayout musicWrapper;
    private RelativeLayout desktopIconWrapper;
    private RelativeLayout documentsIconWrapper;
    private RelativeLayout downloadsIconWrapper;
    private RelativeLayout picturesIconWrapper;
    private RelativeLayout videosIconWrapper;
    private RelativeLayout musicIconWrapper;
    private ImageView desktopIcon;
    private ImageView documentsIcon;
    private ImageView downloadsIcon;
    private ImageView picturesIcon;
    private ImageView videosIcon;
    private ImageView musicIcon;

    private LinearLayout notepadWrapper;
    private LinearLayout wordpadWrapper;
    private LinearLayout texteditWrapper;
    private RelativeLayout notepadIconWrapper;
    private RelativeLayout wordpadIconWrapper;
    private RelativeLayout texteditIconWrapper;
    private ImageView notepadIcon;
    private ImageView wordpadIcon;
    private ImageView texteditIcon;

    private LinearLayout windowsMediaPlayerWrapper;
    private LinearLayout vlcWrapper;
    private LinearLayout quicktimeWrapper;
    private ImageView windowsMediaPlayerIcon;
    private ImageView vlcIcon;
    private ImageView quicktimeIcon;

    private LinearLayout chromeWrapper;
    private LinearLayout firefoxWrapper;
    private LinearLayout edgeWrapper;
    private LinearLayout internetExplorerWrapper;
    private LinearLayout safariWrapper;
    private RelativeLayout chromeIconWrapper;
    private RelativeLayout firefoxIconWrapper;
    private RelativeLayout edgeIconWrapper;
    private RelativeLayout internetExplorerIconWrapper;
    private RelativeLayout safariIconWrapper;
    private ImageView googleChromeIcon;
    private ImageView firefoxIcon;
    private ImageView microsoftEdgeIcon;
    private ImageView internetExplorerIcon;
    private ImageView safariIcon;

    private LinearLayout windowsWrapper;
    private LinearLayout macWrapper;
    private ImageView windowsIcon;
    private ImageView macIcon;

    /**
     * Key-value store for the saved defaults. This class treats a null Load result as "not set"
     * and the first list element as the value. It replaces a value with Delete followed by Save.
     * The keys used here are operatingSystem, defaultBrowser, defaultTextEditor and
     * defaultMediaPlayer.
     */
    public static TextFile textFile;

    /**
     * Becomes true in ActivateConnectionGreenLight and false in DeactivateConnectionGreenLight,
     * both assigned inside a runnable on the UI thread.
     */
    public static boolean connected;

    /**
     * Which kind of item the chooser is picking: "File", "Application" or "Folder". It selects the
     * history list and the cache list that every navigation method uses. It is not assigned in
     * this class, and equals is called on it directly, so it must be set before the chooser or its
     * arrows are used.
     */
    public static String currentBrowseType;

    /**
     * Set on every ACTION_DOWN in the hot key row. It is read by HotKeyOptionsDialog for the
     * dialog's title and image, and by the row listeners when a drag leaves the icon and its size
     * is restored.
     */
    public static String currentTouchedIconText;
    public static ImageView currentTouchedIcon;
    /**
     * The chooser row currently drawn grey. The scroll listeners clear its highlight through
     * deselectSelected once a drag passes 5 px, so a scroll does not leave a row looking pressed.
     */
    public static LinearLayout currentTouchedFolderOrFile;
    /**
     * The breadcrumb button currently drawn dark. deselectSelectedFolderButton restores it to grey
     * on release or when the bar scrolls.
     */
    public static LinearLayout currentTouchedFolderButton;
    /**
     * Private per-menu state. Each menu listener keeps its pressed item here between the down,
     * move and up events, together with the item's icon wrapper found at child 0.
     */
    private LinearLayout currentTouchedFolder;
    private RelativeLayout currentTouchedFolderWrapper;
    private LinearLayout currentTouchedTextEditor;
    private RelativeLayout currentTouchedTextEditorWrapper;
    private LinearLayout currentTouchedMediaPlayer;
    private RelativeLayout currentTouchedMediaPlayerWrapper;
    private LinearLayout currentTouchedBrowser;
    private RelativeLayout currentTouchedBrowserWrapper;
    private LinearLayout currentTouchedOS;
    private RelativeLayout currentTouchedOSWrapper;

    /**
     * Shared by every folder scroll view built in code. The first scroll change records the
     * starting offset and sets the flag, and later changes are compared against that offset.
     */
    public static boolean scrollViewStartScroll; //Boolean used to determine if ScrollView is currently scrolling
    public static float scrollViewStartScrollY; //Float used to determine if ScrollView is currently scrolling
    
    /**
     * The same start-offset scheme for the breadcrumb bar and the main-folder list. Once a first
     * scroll change has set a flag, the recorded start stays fixed until other code clears the
     * flag.
     */
    public static boolean startButtonScroll;
    public static boolean startScroll;
    
    /**
     * Main-folder choice icons. They are all sized to a fifth of the screen width in onCreateView.
     */
    private ImageView choosePicturesIcon;
    private ImageView chooseMusicIcon;
    private ImageView chooseVideosIcon;
    private ImageView chooseDesktopIcon;
    private ImageView chooseDocumentsIcon;
    private ImageView chooseDownloadsIcon;
    private ImageView chooseComputerIcon;
    private ImageView chooseProgramFilesIcon;
    private ImageView chooseProgramFilesx86Icon;
    
    private RelativeLayout windowsIconWrapper;
    private RelativeLayout macIconWrapper;
    private RelativeLayout internetIconWrapper;
    
    /**
     * Long-press state shared by the four hot key row listeners. ACTION_DOWN records startTouch
     * and sets touchDown. TouchTime sets touchHeld and opens the options dialog after 1.5 seconds.
     * ACTION_UP only runs the tap action when the press was neither cancelled nor held.
     */
    public static Handler touchTimeHandler = new Handler();
    public static boolean touchDown;
    public static boolean touchHeld;
    public static long startTouch;
    
    /**
     * applicationClosed starts true. It is set to false by an "IPAndThumbnailSizeReceived" message
     * and to true again by "applicationClosed". The ApplicationClosed runnable on this handler
     * checks it once a second.
     */
    private static Handler applicationCloseHandler = new Handler();
    private static boolean applicationClosed = true;

    private float startScrollX;
    private float startScrollY;

    /**
     * Server socket on the fixed TCP port, plus the connection whose message is being read. Each
     * accepted connection carries one line, and s is closed at the start of the next loop pass,
     * before the next accept.
     */
    public static ServerSocket ss;
    public static Socket s;
    public static BufferedReader bufferedReader;
    public static InputStreamReader isr;

    /**
     * Icon sizes are the screen width divided by these counts. On a 1080 px screen a hot key row
     * icon is 1080/4 = 270 px square and a menu icon is 1080/3 = 360 px square.
     */
    public static int applicationColumns = 4;
    public static int hotKeyMenuColumns = 3;

    /**
     * The chooser view currently visible. Navigation hides it before showing the next view and
     * then stores the new one here. It starts as the main-folder list.
     */
    public static View currentFolderWrapper;
    /**
     * Filled by the TCP receiver thread from "subFolders" and "subFiles" messages, which append
     * without clearing. PopulateSubFolder and the file row listener clear both before a new
     * request, and CreateSubFoldersAndFilesLayout turns them into rows.
     */
    public static ArrayList<String> subFolders = new ArrayList<String>();
    public static ArrayList<String> subFiles = new ArrayList<String>();
    /**
     * Set by the receiver thread once a listing has arrived. The polling runnables clear them
     * after the layout is built, so the following request waits for fresh data rather than reusing
     * the old flag.
     */
    public static boolean subFilesReceived;
    public static boolean subFoldersReceived;
    /**
     * Each handler drives one polling runnable, which reposts itself until its flag is set.
     */
    public static Handler foldersAndFilesReceivedHandler = new Handler();
    public static Handler foldersReceivedHandler = new Handler();
    public static Handler receiveThumbnailHandler = new Handler();

    /**
     * Cache of every folder level loaded for each browse type, one Object[] per folder: [0] the
     * scroll view, [1] its path, [2] the number of subfolder rows, which is also the index of the
     * first file row, and [3] how many thumbnails have been placed so far. PopulateSubFolder shows
     * a cached view again instead of asking the computer, and the arrows recover paths by view
     * identity from here.
     */
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFiles = new ArrayList<Object[]>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexApplications = new ArrayList<Object[]>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFolders = new ArrayList<Object[]>();

    /**
     * Name of the folder or file the user has picked. It is filled just before the item is added
     * and cleared afterwards.
     */
    public static String selectedFolderName;
    public static String selectedFileName;

    /**
     * Image and type of a "thumbnailRequest" reply. The type "application" sends the item to the
     * Applications page; any other type sends it to Files.
     */
    public static String selectedFileThumbnailBase64String;
    public static String selectedFileThumbnailType;

    /**
     * Navigation history per browse type, in the order the levels were shown.
     * currentViewingFolderIndex points into it, the arrows move along it, and opening a subfolder
     * cuts off everything after the current position. The same view can appear more than once,
     * because breadcrumb jumps and reopened folders are appended.
     */
    public static ArrayList<View> selectedFolderListFiles = new ArrayList<View>();
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<View>();
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<View>();
    
    /**
     * The nine main-folder labels, collected so they can all be given the same text size.
     */
    private ArrayList<TextView> fileChooserTextTexts = new ArrayList<TextView>();
    
    /**
     * Set by the receiver thread after a "thumbnailRequest" reply has stored its image and type.
     * ReceiveThumbnail clears it after adding the item.
     */
    public static boolean receivedThumbnail;
    
    /**
     * Position in whichever history list currentBrowseType selects. 0 is the first entry, where
     * ArrowColour greys the back arrow; the forward arrow turns grey at the last entry.
     */
    public static int currentViewingFolderIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // textFile and context are created here, before onCreateView, which already loads the
        // saved operating system and sets the four row icons from the saved defaults.
        textFile = new TextFile(getContext());
        context = getContext();
        activity = getActivity();
    }
    
    // Check if the user holds their finger on an icon long enough to open the hot key options dialog
    public static Runnable TouchTime = new Runnable() {
        @Override
        public void run() {
            // Runs on touchTimeHandler and reposts itself with post, not postDelayed, so the hold
            // time is checked on every pass of the message loop for as long as touchDown is true.
            // A press at 10 000 ms opens the options dialog on the first check after 11 500 ms.
            if(touchDown){
                if(Calendar.getInstance().getTimeInMillis()-startTouch > 1500){
                    touchHeld = true;
                    
                    HotKeyOptionsDialog();
                    
                    // Clearing touchDown ends the polling loop and makes the following ACTION_UP
                    // skip the tap action, so a long press only opens the dialog.
                    touchDown = false;
                }
                
                touchTimeHandler.post(TouchTime);
            }
        }
    };
    
    public static Runnable FoldersAndFilesReceived = new Runnable() {
        @Override
        public void run() {
            // Waits until both the folder list and the file list have arrived; & on two booleans
            // gives the same result as && here. The layout is built once, and both flags are
            // cleared, so the next request waits again.
            if(!(subFilesReceived & subFoldersReceived)){
                foldersAndFilesReceivedHandler.post(FoldersAndFilesReceived);
            }else{
                CreateSubFoldersAndFilesLayout();
                
                subFilesReceived = false;
                subFoldersReceived = false;
            }
        }
    };
    
    public static Runnable FoldersReceived = new Runnable() {
        @Override
        public void run() {
            // Used where only folders are requested, for the Computer level and for folder
            // browsing, so it does not wait for a file list that is never sent. Only the folder
            // flag is cleared.
            if(!subFoldersReceived){
                foldersReceivedHandler.post(FoldersReceived);
            }else{
                CreateSubFoldersAndFilesLayout();
                
                subFoldersReceived = false;
            }
        }
    };
    
    public static Runnable ReceiveThumbnail = new Runnable() {
        @Override
        public void run() {
            // Polls until the receiver thread has stored the thumbnail reply. The path passed to
            // the page is currentDirectoryPath, which at this point already ends with the file
            // name appended by the file row listener; for example, C:/Users/me/notes.txt is stored
            // with the name notes.txt.
            if(receivedThumbnail){
                if(selectedFileThumbnailType.equals("application")){
                    hotKeysPageAdapter.applications.addToApplications(selectedFileName, currentDirectoryPath, selectedFileThumbnailBase64String);

                    Toast.makeText(context, "File added to Applications", Toast.LENGTH_SHORT).show();
                }else{
                    hotKeysPageAdapter.files.addToFiles(selectedFileName, currentDirectoryPath, selectedFileThumbnailBase64String);

                    Toast.makeText(context, "File added to Files", Toast.LENGTH_SHORT).show();
                }
                
                loading.setVisibility(View.GONE);
                
                // The selection fields are cleared so the next pick starts empty. Nulling
                // currentDirectoryPath also means a new browse has to set the path again.
                currentDirectoryPath = null;
                selectedFileName = null;
                selectedFileThumbnailBase64String = null;

                receivedThumbnail = false;
            }else{
                receiveThumbnailHandler.post(ReceiveThumbnail);
            }
        }
    };
    
    /**
     * Shares its name with the private method ApplicationClosed() further down. A bare
     * ApplicationClosed names this Runnable, and ApplicationClosed() calls the method that resets
     * the status text.
     */
    private static Runnable ApplicationClosed = new Runnable() {
        @Override
        public void run() {
            // While the computer has not reported its application closed, this checks again every
            // 1000 ms. Once applicationClosed is true, it calls ApplicationDisconnected and stops
            // reposting. Because the flag starts true, posting this before an
            // "IPAndThumbnailSizeReceived" message has cleared it disconnects on the first run.
            if(!applicationClosed){
                applicationCloseHandler.postDelayed(ApplicationClosed, 1000);
            }else{
                if(applicationClosed){
                    ApplicationDisconnected();
                }else{
                    applicationCloseHandler.post(ApplicationClosed);
                }
            }
        }
    };
    
    /**
     * Only used to delay the Connected runnable by three seconds after the final setup message.
     */
    private static Handler connectedHandler = new Handler();
    
    private static Runnable Connected = new Runnable() {
        @Override
        public void run() {
            // Shows the computer name from the "MACAddress" message and swaps the progress bar for
            // the ping text once the connection is set up.
            MainActivity.statusText.setText("Connected to Computer: \n(" + computerName + ")");

            MainActivity.statusProgressBar.setVisibility(View.GONE);
            MainActivity.pingText.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstancestate) {
        // Inflates the layout, assigns every static view, sizes everything from MainActivity.width
        // and attaches all listeners. The static runnables, receiver threads and navigation
        // helpers all rely on the assignments made here.
        final View view =  inflater.inflate(R.layout.hot_keys_layout, container, false);

        // Getting width in inches
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthInches = MainActivity.width/metrics.xdpi;

        // Made with the child fragment manager, so the four pages belong to this fragment.
        hotKeysPageAdapter = new HotKeysPageAdapter(getChildFragmentManager(), 4, getContext());

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(hotKeysPageAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));

        // With an offscreen limit of 4, all four pages stay created, so the page fragments that
        // static code reaches through the adapter remain alive while another tab is shown.
        viewPager.setOffscreenPageLimit(4);

        chooseFolderText = view.findViewById(R.id.chooseFolderText);

        // A missing operating system is saved as the default choice before the icons are set, so
        // the folder icon shows an operating-system icon from the first run instead of the generic
        // one.
        if (textFile.Load("operatingSystem") == null){
            textFile.Save("operatingSystem", new ArrayList<>(Collections.singleton("windows")));
        }

        selectFolderButton = view.findViewById(R.id.selectFolderButton);
        // Confirms the folder currently shown in folder browsing and adds it to the Folders page.
        // The button is only made visible once a real folder, not the main list, is being viewed.
        selectFolderButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The last path segment becomes the folder's name: for C:/Users/me/Music it is
                // Music.
                selectedFolderName = currentDirectoryPath.split("/")[currentDirectoryPath.split("/").length - 1];
                fileChooserLayout.setVisibility(View.GONE);

                //Getting rid of texts labeled gray and also un graying the folder
                DisableArrowsColour();
                subFolders.clear();
                // Here, view is the button passed to onClick, not the fragment layout, so only the
                // button's background is reset.
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                (hotKeysPageAdapter.folders).addToFolders(selectedFolderName, currentDirectoryPath);
                Toast.makeText(context, "Folder added to Folder", Toast.LENGTH_SHORT).show();
                // Hides the level being viewed and shows the first history entry before clearing,
                // because those views can only be reached through the list. The index is reset in
                // between, so the second lookup shows entry 0.
                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                currentViewingFolderIndex = 0;
                selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.VISIBLE);
                // Only the history is emptied. The cache in
                // foldersDirectoriesFolderCountsLoadedIndexFolders is kept, so opening the same
                // folder later reuses its view without a new request.
                selectedFolderListFolders.clear();
                selectFolderButton.setVisibility(View.GONE);
                (hotKeysPageAdapter.folders).addFolderButton.setVisibility(View.VISIBLE);
                // Both are nulled after the folder has been added. The next browse sets
                // currentDirectoryPath again before any handler splits it.
                currentDirectoryPath = null;
                selectedFolderName = null;
            }
        });

        folderNavigationBar = view.findViewById(R.id.folderNavigationBar);
        backArrow = view.findViewById(R.id.backArrow);
        forwardArrow = view.findViewById(R.id.forwardArrow);
        backArrowFrame = view.findViewById(R.id.backArrowFrame);
        forwardArrowFrame = view.findViewById(R.id.forwardArrowFrame);

        // ACTION_DOWN highlights an enabled arrow, ACTION_MOVE outside the frame restores the
        // normal colours, and ACTION_UP steps one entry forward in the history of the current
        // browse type.
        forwardArrowFrame.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Only an arrow that shows forward_arrow (not greyed out) turns blue.
                        if (forwardArrow.getDrawable().getConstantState().equals(getResources().getDrawable(getResources().getIdentifier("forward_arrow", "drawable", context.getPackageName())).getConstantState())){
                            forwardArrow.setImageResource(context.getResources().getIdentifier("blue_forward_arrow", "drawable", context.getPackageName()));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // If off the thing reset back to normal
                        if (x > forwardArrowFrame.getWidth() || x < 0 || y > forwardArrowFrame.getHeight() || y < 0){
                            // ArrowColour redraws both arrows from the history position, which
                            // removes the blue highlight.
                            ArrowColour();
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (currentBrowseType.equals("File")){
                            // Steps only when a later entry exists. With 3 entries at index 1, it
                            // hides entry 1, shows entry 2 and stores index 2.
                            if (currentViewingFolderIndex < selectedFolderListFiles.size() - 1){
                                selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                                selectedFolderListFiles.get(currentViewingFolderIndex + 1).setVisibility(View.VISIBLE);
                                currentViewingFolderIndex += 1;
                                currentFolderWrapper = selectedFolderListFiles.get(currentViewingFolderIndex);

                                // The history holds views only, so the path is recovered from the
                                // cache entry whose view is the same object, compared with ==.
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

                            if (currentViewingFolderIndex < selectedFolderListFolders.size() - 1){
                                // Checked before the move: forward from the root reaches a
                                // folder, which can be chosen.
                                if (currentViewingFolderIndex == 0){
                                    selectFolderButton.setVisibility(View.VISIBLE);
                                }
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
                        // The breadcrumb is rebuilt on every release, whether or not a step was
                        // taken, so it always matches currentDirectoryPath.
                        CreateFolderButtons();

                        // Also clears the blue highlight set on ACTION_DOWN.
                        ArrowColour();

                        break;
                }

                return true;
            }
        });

        // Mirror of the forward arrow listener: it highlights on press, resets when the finger
        // leaves the frame, and steps one entry back on release.
        backArrowFrame.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The same drawable test as for the forward arrow: only the enabled
                        // back_arrow image is swapped for its blue form, so a grey arrow shows no
                        // press.
                        if (backArrow.getDrawable().getConstantState().equals(getResources().getDrawable(getResources().getIdentifier("back_arrow", "drawable", context.getPackageName())).getConstantState())){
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
                            // Steps only from index 1 or higher. From index 2 it hides entry 2 and
                            // shows entry 1.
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

                            // Checked before stepping. Going back from index 1 reaches the
                            // main-folder list, where no folder can be selected, so the select
                            // button is hidden first.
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

        // Arrow frames are square, an eighth of the screen width minus 4 dp. At 1080 px and
        // density 3 that is 135 − 12 = 123 px.
        int backForwardArrowButtonWidth = (int)Math.round(((double)MainActivity.width/8.0 - convertDpToPx(4f)));
        int backForwardArrowButtonHeight = (int)Math.round(((double)MainActivity.width/8.0 - convertDpToPx(4f)));
        LinearLayout.LayoutParams backForwardArrowFrameParams = new LinearLayout.LayoutParams(backForwardArrowButtonWidth, backForwardArrowButtonHeight);

        backArrowFrame.setLayoutParams(backForwardArrowFrameParams);
        forwardArrowFrame.setLayoutParams(backForwardArrowFrameParams);

        // The arrow images are 80 % of an eighth of the width, 108 px on a 1080 px screen, and
        // centred in their frames.
        int backForwardArrowWidth = (int)Math.round(((double)MainActivity.width/8.0)*0.8);
        int backForwardArrowHeight = (int)Math.round(((double)MainActivity.width/8.0)*0.8);
        FrameLayout.LayoutParams backForwardArrowParams = new FrameLayout.LayoutParams(backForwardArrowWidth, backForwardArrowHeight);
        backForwardArrowParams.gravity = Gravity.CENTER;

        backArrow.setLayoutParams(backForwardArrowParams);
        forwardArrow.setLayoutParams(backForwardArrowParams);

        folderButtonsScrollView = view.findViewById(R.id.folderButtonsScrollView);
        // The breadcrumb bar takes the width left between the two arrows and one eighth of the
        // width in height. At 1080 px and density 3 this is 1080 − round(270 − 12) = 822 px wide.
        int folderButtonScrollViewWidth = MainActivity.width - (int)Math.round(((double)MainActivity.width/8.0)*2 - convertDpToPx(4f));
        int folderButtonScrollViewHeight = (int)Math.round(((double)MainActivity.width/8.0)*1);
        LinearLayout.LayoutParams folderButtonScrollViewParams = new LinearLayout.LayoutParams(folderButtonScrollViewWidth, folderButtonScrollViewHeight);
        folderButtonsScrollView.setLayoutParams(folderButtonScrollViewParams);

        // A sideways drag of more than 5 px from where scrolling began clears the pressed
        // breadcrumb's highlight, so a scroll does not leave a button looking pressed.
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

        // The loading animation is a square half the screen width, centred in its parent.
        loading = view.findViewById(R.id.loading);
        int loadingLayoutWidth = (int)Math.round((double)MainActivity.width/2.0);
        int loadingLayoutHeight = (int)Math.round((double)MainActivity.width/2.0);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(loadingLayoutWidth, loadingLayoutHeight);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.setLayoutParams(loadingLayoutParams);

        fileChooserLayout = view.findViewById(R.id.fileChooserLayout);
        fileChooserText = view.findViewById(R.id.fileChooserText);
        fileChooser = view.findViewById(R.id.fileChooser);

        // Main-folder icons are square, a fifth of the width: 216 px on a 1080 px screen.
        int chooseWidth = (int)Math.round((double)MainActivity.width/5.0);
        int chooseHeight = (int)Math.round(((double)MainActivity.width/5.0));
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

        // The order of this list does not matter for the sizing below. It only gathers the labels
        // to find and apply the smallest size.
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
        // The main-folder list is the first visible level, so navigation away from it hides this
        // view.
        currentFolderWrapper = fileChooserScrollView;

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

        // Each label is fitted to 90 % of the width left beside its icon, and to the icon's
        // height. MaximumTextSizeWithHeight returns a size in sp, which setTextSize(float) also
        // reads as sp.
        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            fileChooserTextTexts.get(i).setTextSize(MaximumTextSizeWithHeight(fileChooserTextTexts.get(i), ((MainActivity.width - (int)Math.round((double)MainActivity.width/(double)5 * 1) - convertDpToPx(20f))*0.9), (double)MainActivity.width/(double)5 * 1));
        }

        float smallest = 0;

        // getTextSize reports pixels, so the smallest label is found in pixels. The first label
        // seeds the minimum.
        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            if (i == 0){
                smallest = fileChooserTextTexts.get(i).getTextSize();
            }

            smallest = Math.min(fileChooserTextTexts.get(i).getTextSize(), smallest);
        }

        // Applying that smallest size to all nine labels, in pixels, gives every label the same
        // text size.
        for (int i = 0; i < fileChooserTextTexts.size(); i++){
            fileChooserTextTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, smallest);
        }

        // ACTION_DOWN greys and remembers the row. ACTION_UP hides the main-folder list, turns the
        // row's label into a path and opens it with PopulateSubFolder. The label is child 1 of the
        // row, after the icon at child 0.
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
                        // The row remembered on ACTION_DOWN is read, so the release acts on that
                        // row wherever the finger was lifted.
                        TextView text = (TextView)currentTouchedFolderOrFile.getChildAt(1);
                        
                        if (text.getText().toString().equals("Computer")){
                            // "Computer" is kept as a marker rather than a path. PopulateSubFolder
                            // requests only subfolders for it and waits with FoldersReceived.
                            currentDirectoryPath = "Computer";
                        }

                        if (text.getText().toString().equals("Music")){
                            // Home-relative folders: with homePath C:/Users/me, Music gives
                            // C:/Users/me/Music. File.separator is "/" on Android, matching the
                            // slashes homePath was converted to.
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
                            // Program folders hang off the drive, taken as the part of homePath
                            // before the first slash, so C:/Users/me gives C:/Program Files.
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

                        // A label that matches no branch leaves currentDirectoryPath unchanged, so
                        // the previous path would be opened.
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
        // Icon wrappers, icons and labels are made non-clickable so they do not consume touches.
        // The press then reaches the touch listener of the enclosing item wrapper.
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

        // Read by the row listeners as the height limit: a drag below the row cancels a press.
        hotKeyRow = view.findViewById(R.id.hotKeyRow);

        // Each row icon shows the saved default, or a generic icon when none is saved.
        SetDefaultBrowserIcon(internet);
        SetDefaultMediaPlayerIcon(mediaPlayer);
        SetDefaultTextEditorIcon(textEditor);
        SetDefaultFolderIcon(folder);

        chooseBrowserText = view.findViewById(R.id.chooseBrowserText);
        chooseTextEditorText = view.findViewById(R.id.chooseTextEditorText);
        chooseMediaPlayerText = view.findViewById(R.id.chooseMediaPlayerText);
        chooseOSText = view.findViewById(R.id.chooseOSText);

        // Menu titles are sized to the largest text that fits 90 % of the screen width on one
        // line.
        chooseBrowserText.setTextSize(MaximumTextSize(chooseBrowserText, MainActivity.width*0.9));
        chooseTextEditorText.setTextSize(MaximumTextSize(chooseTextEditorText, MainActivity.width*0.9));
        chooseMediaPlayerText.setTextSize(MaximumTextSize(chooseMediaPlayerText, MainActivity.width*0.9));
        chooseOSText.setTextSize(MaximumTextSize(chooseOSText, MainActivity.width*0.9));
        chooseFolderText.setTextSize(MaximumTextSize(chooseFolderText, MainActivity.width*0.9));

        chooseDefaultBrowserLayout = view.findViewById(R.id.chooseDefaultBrowserLayout);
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
        texteditWrapper = view.findViewById(R.id.texteditWrapper);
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

        // Row items take a quarter of the width (270 px on 1080 px) and menu items a third (360
        // px). Their heights wrap the content.
        int appWrapperWidth = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
        LinearLayout.LayoutParams appFrameWrapperParams = new LinearLayout.LayoutParams(appWrapperWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Applied to every menu item below. Each item is a LinearLayout holding its icon wrapper
        // and its name.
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
        texteditWrapper.setLayoutParams(appWrapperParams);
        quicktimeWrapper.setLayoutParams(appWrapperParams);

        internetWrapper = view.findViewById(R.id.internetWrapper);
        mediaPlayerWrapper = view.findViewById(R.id.mediaPlayerWrapper);
        textEditorWrapper = view.findViewById(R.id.textEditorWrapper);
        folderWrapper = view.findViewById(R.id.folderWrapper);

        // The four row items share one params object, each a quarter of the screen wide.
        textEditorWrapper.setLayoutParams(appFrameWrapperParams);
        internetWrapper.setLayoutParams(appFrameWrapperParams);
        mediaPlayerWrapper.setLayoutParams(appFrameWrapperParams);
        folderWrapper.setLayoutParams(appFrameWrapperParams);

        notepadIcon = view.findViewById(R.id.notepadIcon);
        notepadIcon.setClickable(false);
        notepadIcon.setFocusable(false);

        wordpadIcon = view.findViewById(R.id.wordpadIcon);
        wordpadIcon.setClickable(false);
        wordpadIcon.setFocusable(false);

        texteditIcon = view.findViewById(R.id.texteditIcon);
        texteditIcon.setClickable(false);
        texteditIcon.setFocusable(false);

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

        // Dividing by 1 keeps the height equal to the width, so all icons are square.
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
        texteditIcon.setLayoutParams(appMenuParams);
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

        // These four are the hot key row icons; the listeners shrink them on press and restore
        // them to these sizes.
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
        texteditIconWrapper = view.findViewById(R.id.texteditIconWrapper);
        macIconWrapper = view.findViewById(R.id.macIconWrapper);
        windowsIconWrapper = view.findViewById(R.id.windowsIconWrapper);
        picturesIconWrapper = view.findViewById(R.id.picturesIconWrapper);
        videosIconWrapper = view.findViewById(R.id.videosIconWrapper);
        musicIconWrapper = view.findViewById(R.id.musicIconWrapper);
        documentsIconWrapper = view.findViewById(R.id.documentsIconWrapper);
        downloadsIconWrapper = view.findViewById(R.id.downloadsIconWrapper);
        desktopIconWrapper = view.findViewById(R.id.desktopIconWrapper);

        // Square icon wrappers: a quarter of the width in the hot key row, a third in the menus.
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

        texteditIconWrapper.setLayoutParams(appMenuRelativeWrapperParams);
        texteditIconWrapper.setClickable(false);
        texteditIconWrapper.setFocusable(false);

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

        View.OnTouchListener mpTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Records which icon was pressed, so the options dialog can show it, and
                        // starts the long-press check.
                        currentTouchedIcon = mediaPlayer;
                        currentTouchedIconText = "Media Player";

                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        // Same reset in the other three row listeners: a held flag left from an
                        // earlier long press would otherwise block the next tap.
                        touchHeld = false; // a new press is not held yet, even after a long press
                        touchTimeHandler.post(TouchTime);

                        // The pressed icon shrinks to 80 %, 216 px of 270 on a 1080 px screen,
                        // centred in its wrapper.
                        int width000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height000 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(width000, height000);
                        params000.addRule(RelativeLayout.CENTER_IN_PARENT);

                        // The wrapper is pinned at its current height first, so the row does not
                        // shrink along with the icon.
                        LinearLayout.LayoutParams paramsFrame000 = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), mediaPlayerWrapper.getHeight());

                        mediaPlayerWrapper.setLayoutParams(paramsFrame000);
                        mediaPlayer.setLayoutParams(params000);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Leaving the wrapper sideways, or the row vertically, cancels the press.
                        // touchDown false stops TouchTime and makes ACTION_UP skip the action, and
                        // the icon returns to full size.
                        if (x < 0 || y < 0 || x > mediaPlayerWrapper.getWidth() || y > hotKeyRow.getHeight()){
                            touchDown = false;
                            int width000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            int height000a = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                            RelativeLayout.LayoutParams params000a = new RelativeLayout.LayoutParams(width000a, height000a);
                            currentTouchedIcon.setLayoutParams(params000a);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The icon is restored on every release, whether or not the press still
                        // counts.
                        int width000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        int height000b = (int)Math.round((double)MainActivity.width/(double)applicationColumns);
                        RelativeLayout.LayoutParams params000b = new RelativeLayout.LayoutParams(width000b, height000b);

                        mediaPlayer.setLayoutParams(params000b);

                        // A tap opens the saved media player on the computer, or the player menu
                        // if none is saved. TouchTime clears touchDown when it opens the dialog,
                        // so a release after a long press skips this block, and the next
                        // ACTION_DOWN resets touchHeld.
                        if (touchDown){
                            if(!touchHeld){
                                if (textFile.Load("defaultMediaPlayer") == null){
                                    chooseDefaultMediaPlayerLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // The command and its value are joined by ",.,.,":
                                    // openmediaplayer,.,.,<saved value>.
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

        // Same press, cancel and long-press handling as the media player icon, for the text editor
        // icon and its menu.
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
                        touchHeld = false; // a new press is not held yet, even after a long press
                        touchTimeHandler.post(TouchTime);

                        int width00 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height00 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params00 = new RelativeLayout.LayoutParams(width00, height00);
                        params00.addRule(RelativeLayout.CENTER_IN_PARENT);

                        // Pins the wrapper at its current height before the icon shrinks, as for
                        // the media player.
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
                                    // Sends opentexteditor, the ",.,.," delimiter and the saved
                                    // editor value.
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

        // Unlike the other row listeners, this one does not read touchDown on release. It decides
        // from where the finger was lifted.
        View.OnTouchListener iTouchListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent motionEvent){

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        // The icon shrinks to 80 % before the press is recorded; the order of
                        // these steps does not change the outcome.
                        int width0 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        int height0 = (int)Math.round((double)MainActivity.width/(double)applicationColumns*0.8);
                        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(width0, height0);
                        params0.addRule(RelativeLayout.CENTER_IN_PARENT);

                        LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)applicationColumns), internetWrapper.getHeight());

                        internetWrapper.setLayoutParams(paramsF);
                        internet.setLayoutParams(params0);

                        // The options dialog reads these two fields, so they must be set before
                        // TouchTime can fire.
                        currentTouchedIcon = internet;
                        currentTouchedIconText = "Internet";

                        startTouch = Calendar.getInstance().getTimeInMillis();
                        touchDown = true;
                        touchHeld = false; // a new press is not held yet, even after a long press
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

                        // touchDown is cleared first, so TouchTime stops; whether to act is then
                        // decided from the release point alone.
                        touchDown = false;

                        // The release must lie inside the quarter-width cell and within the row
                        // height. After a long press, TouchTime has set touchHeld, so this takes
                        // the else branch and clears it instead of opening a browser.
                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)applicationColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < hotKeyRow.getHeight()){
                            if (!touchHeld){
                                if (textFile.Load("defaultBrowser") == null){
                                    chooseDefaultBrowserLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // This command separates its value with a space, not with the
                                    // ",.,.," delimiter used by the other hot keys.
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

        // Press handling like the media player icon, but a drag only cancels when it leaves this
        // wrapper's own bounds.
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
                        touchHeld = false; // a new press is not held yet, even after a long press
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

                        // Bounds use the folder wrapper's height rather than the row's.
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

                        // With no saved operating system, the operating system menu opens.
                        if (touchDown){
                            if (!touchHeld){
                                if (textFile.Load("operatingSystem") == null){
                                    chooseOSLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Only the value that onCreateView saves as the first-run
                                    // default opens the folder menu. Any other saved value does
                                    // nothing on a tap; the options dialog is the way to change
                                    // it.
                                    if(textFile.Load("operatingSystem").get(0).equals("windows")){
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

        // Shared by the five browser items. DOWN shrinks the touched item's icon, MOVE outside
        // restores it, and UP inside the item saves that browser as the default.
        View.OnTouchListener browserTouchListener = new View.OnTouchListener() {

            // A field of the anonymous listener, so the icon found on ACTION_DOWN is still known
            // on MOVE and UP. One instance serves all five items.
            ImageView currentTouchedBrowserIcon;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        // Expected item layout: a LinearLayout holding a RelativeLayout at child
                        // 0, with the ImageView inside it, and the name TextView at child 1.
                        currentTouchedBrowser = (LinearLayout)view;

                        int widthiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        int heightiDown = (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns*0.8);
                        RelativeLayout.LayoutParams paramsiDown = new RelativeLayout.LayoutParams(widthiDown, heightiDown);
                        paramsiDown.addRule(RelativeLayout.CENTER_IN_PARENT);

                        // The item and its icon wrapper are pinned at their current heights and a
                        // third of the width before the icon shrinks to 80 %.
                        LinearLayout.LayoutParams paramsFrameiDown = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedBrowser.getHeight());

                        currentTouchedBrowser.setLayoutParams(paramsFrameiDown);

                        // The cast fails if child 0 is not a RelativeLayout, so every menu item
                        // must follow the layout described above.
                        currentTouchedBrowserWrapper = (RelativeLayout)currentTouchedBrowser.getChildAt(0);

                        LinearLayout.LayoutParams paramsFrameBrowserWrapper = new LinearLayout.LayoutParams((int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns), currentTouchedBrowserWrapper.getHeight());
                        currentTouchedBrowserWrapper.setLayoutParams(paramsFrameBrowserWrapper);

                        currentTouchedBrowserIcon = (ImageView)currentTouchedBrowserWrapper.getChildAt(0);
                        currentTouchedBrowserIcon.setLayoutParams(paramsiDown);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Leaving the item only restores the icon size. There is no cancel flag
                        // here; the release position alone decides whether a choice is saved.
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
                        // The icon returns to full size on every release.
                        currentTouchedBrowserIcon.setLayoutParams(paramsiUp);

                        // Only a release inside the item's cell saves a choice. The label text
                        // selects the value stored under defaultBrowser.
                        if (motionEvent.getX() < (int)Math.round((double)MainActivity.width/(double)hotKeyMenuColumns) && motionEvent.getX() > 0 && motionEvent.getY() > 0 && motionEvent.getY() < currentTouchedBrowser.getHeight()){
                            TextView browser = (TextView)currentTouchedBrowser.getChildAt(1);

                            // Exact label text, case included, must match; a label that matches
                            // none saves nothing, but the icon update and closing below still run.
                            if (browser.getText().toString().equals("Google Chrome")){
                                if (textFile.Load("defaultBrowser") == null){
                                    // Saved directly when unset, otherwise deleted and saved
                                    // again, so the key always holds exactly one value.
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

                            // The row icon is redrawn from the newly saved value.
                            SetDefaultBrowserIcon(internet);

                            chooseDefaultBrowserLayout.setVisibility(View.GONE);
                            
                            // The bookmarks page shows the default browser too, so its icon is
                            // refreshed with the same choice.
                            Bookmarks.ChangeBrowserIcon();

                        }
                }
                
                return true;
            }
        };
        
        internetExplorerWrapper.setOnTouchListener(browserTouchListener);
        chromeWrapper.setOnTouchListener(browserTouchListener);
        firefoxWrapper.setOnTouchListener(browserTouchListener);
        safariWrapper.setOnTouchListener(browserTouchListener);
        edgeWrapper.setOnTouchListener(browserTouchListener);

        // Same structure as the browser menu, for three text editor items, storing under
        // defaultTextEditor.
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
                            // The local textEditor shadows the static icon field, which is why the
                            // update below names HotKeys.textEditor.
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

                            // Redraws the row icon from the new saved value, then closes the menu.
                            SetDefaultTextEditorIcon(HotKeys.textEditor);

                            chooseDefaultTextEditorLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        notepadWrapper.setOnTouchListener(textEditorChoiceTouchListener);
        wordpadWrapper.setOnTouchListener(textEditorChoiceTouchListener);
        texteditWrapper.setOnTouchListener(textEditorChoiceTouchListener);

        // Same structure as the browser menu, for three media player items, storing under
        // defaultMediaPlayer.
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
                            // The local mediaPlayer shadows the static icon field, so the update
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

                            // Redraws the row icon from the new saved value, then closes the menu.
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


        // Same structure as the other menus, for the two operating system items, storing under
        // operatingSystem.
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

                        // This menu pins the icon wrapper at its measured height, where the other
                        // menus use the laid-out height.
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
                            // The label decides which operating system value is saved; any other
                            // label saves nothing.
                            TextView os = (TextView)currentTouchedOS.getChildAt(1);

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

                            // The folder row icon follows the saved operating system. In this
                            // listener, folder still names the static icon, since no local shadows
                            // it here.
                            SetDefaultFolderIcon(folder);

                            chooseOSLayout.setVisibility(View.GONE);

                        }
                }

                return true;
            }
        };

        macWrapper.setOnTouchListener(osChoiceTouchListener);
        windowsWrapper.setOnTouchListener(osChoiceTouchListener);

        // Folder menu: a release inside an item asks the computer to open that folder. Nothing is
        // saved.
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
                            // The local folder shadows the static folder icon within this block.
                            TextView folder = (TextView)currentTouchedFolder.getChildAt(1);

                            if (folder.getText().toString().equals("Pictures")){
                                SendAction("openFolder,.,.,Pictures");
                            }

                            if (folder.getText().toString().equals("Videos")){
                                // Each label sends openFolder with the folder's name as the last
                                // field after the ",.,.," delimiter.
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

                            // The menu closes after any release inside an item, even if the label
                            // matched no folder.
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

        // Mobile Ads is initialized with an empty completion callback, and the banner request
        // below is made at once without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdView mAdView = view.findViewById(R.id.adView);

        // Builds a default ad request and loads it into the banner in this layout.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        return view;
    }

    /**
     * Fire and forget: each call builds a new SendMessage for Controller.ip and hands it the whole
     * command string. Nothing is returned here, and no reply is awaited.
     */
    public static void SendAction(String message){
        new SendMessage(Controller.ip, 0).execute(message);
    }

    /**
     * Counts up from 1 sp, setting the size and measuring the text each time, until the text is
     * wider than desiredMaxWidth, then returns the last size that fit. If 20 sp fits and 21 sp
     * does not, the loop ends with the counter at 22 and returns 20. The TextView is left at the
     * overflowing size, so callers set the result themselves. The text must not be empty, since an
     * empty string measures 0 and never exceeds the target.
     */
    private float MaximumTextSize(TextView tv, Double desiredMaxWidth) {
        int mFontSize = 1; // just a counter
        float x = 0;
        // Measuring through a copy of the view's Paint uses the view's current size and typeface
        // without changing the view's own paint.
        tv.setTextSize(mFontSize);
        x = new Paint(tv.getPaint()).measureText(tv.getText().toString());

        while (x <= desiredMaxWidth) {
            tv.setTextSize(mFontSize);
            x = new Paint(tv.getPaint()).measureText(tv.getText().toString());
            mFontSize++;
        }
        return(mFontSize-2);
    }

    /**
     * Long-press dialog for a row icon, built from currentTouchedIcon and currentTouchedIconText
     * and opened by TouchTime. Delete and move are hidden, and the edit button reopens the default
     * chooser for the pressed icon, so the pressed-icon fields must be set before this runs.
     */
    public static void HotKeyOptionsDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.options_dialog);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(currentTouchedIconText);

        ImageView dialogImage = dialog.findViewById(R.id.dialogImage);
        dialogImage.setImageDrawable(currentTouchedIcon.getDrawable());
        // The image is a square 80 % of the screen width, placed below the title.
        int dialogImageWidth = (int)Math.round(MainActivity.width * 0.8);
        int dialogImageHeight = (int)Math.round(MainActivity.width * 0.8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogImageWidth, dialogImageHeight);
        params.addRule(RelativeLayout.BELOW, title.getId());
        dialogImage.setLayoutParams(params);

        //Sets Delete Button's Visibility
        Button delete = dialog.findViewById(R.id.delete);
        // Delete is always hidden, since the row icons are fixed.
        delete.setVisibility(View.GONE);


        //Sets Edit/Options Button's Visibility
        Button editOptions = dialog.findViewById(R.id.edit);
        //Hides the Edit/Options button for the Folder Icon
        if(currentTouchedIcon == folder){
            editOptions.setVisibility(View.GONE);
        }

        //Get Close Button
        Button close = dialog.findViewById(R.id.close);

        //Get Move Button
        Button move = dialog.findViewById(R.id.move);
        // Move is always hidden, for the same reason.
        move.setVisibility(View.GONE);

        //Sets Size of Dialog Wrapper
        RelativeLayout dialogWrapper = dialog.findViewById(R.id.dialogWrapper);
        int dialogWidth = (int)Math.round(MainActivity.width * 0.8);
        // The dialog is not laid out yet, so the heights are measured rather than read.
        title.measure(0, 0);
        close.measure(0, 0);
        // The wrapper height is the image plus the close button and the title. With a 1080 px
        // screen, a 100 px button and a 60 px title, that is 864 + 100 + 60 = 1024 px.
        int dialogHeight = (int)Math.round(MainActivity.width * 0.8) + close.getMeasuredHeight() + title.getMeasuredHeight();
        dialogWrapper.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, dialogHeight));

        //Sets Size of Dialog Background
        RelativeLayout dialogBackground = dialog.findViewById(R.id.background);

        title.measure(0, 0);

        LinearLayout buttonsLayout = dialog.findViewById(R.id.buttonsLayout);
        buttonsLayout.measure(0, 0);

        int dialogBackgroundWidth = (int)Math.round(MainActivity.width * 0.8);
        // The background uses the whole buttons row for its height, instead of the close button
        // alone as the wrapper does.
        int dialogBackgroundHeight = (int)Math.round(MainActivity.width * 0.8)
                + title.getMeasuredHeight() + buttonsLayout.getMeasuredHeight();
        dialogBackground.setLayoutParams(new FrameLayout.LayoutParams(dialogBackgroundWidth, dialogBackgroundHeight));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        editOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the chooser overlay that matches the pressed icon, compared by reference,
                // and dismisses the dialog.
                if(currentTouchedIcon == internet){
                    chooseDefaultBrowserLayout.setVisibility(View.VISIBLE);
                } else if(currentTouchedIcon == textEditor){
                    chooseDefaultTextEditorLayout.setVisibility(View.VISIBLE);
                } else if(currentTouchedIcon == mediaPlayer){
                    chooseDefaultMediaPlayerLayout.setVisibility(View.VISIBLE);
                } else if(currentTouchedIcon == folder){
                    chooseOSLayout.setVisibility(View.VISIBLE);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Maps the saved media player value to a drawable looked up by name. A saved value that
     * matches no branch leaves the image unchanged, and no saved value gives the generic icon.
     * Load is called again for each comparison.
     */
    public static void SetDefaultMediaPlayerIcon(ImageView image){
        if(textFile.Load("defaultMediaPlayer") != null){
            if(textFile.Load("defaultMediaPlayer").get(0).equals("wmplayer")){
                image.setImageResource(context.getResources().getIdentifier("windows_media_player_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultMediaPlayer").get(0).equals("vlc")){
                image.setImageResource(context.getResources().getIdentifier("vlc_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultMediaPlayer").get(0).equals("quicktime")){
                image.setImageResource(context.getResources().getIdentifier("quicktime_player_icon",
                        "drawable", context.getPackageName()));
            }
        } else {
            image.setImageResource(context.getResources().getIdentifier("media_player_icon",
                    "drawable", context.getPackageName()));
        }
    }

    /**
     * Same mapping for the saved text editor: a matching value gets its icon, an unknown value
     * leaves the image as it is, and nothing saved gives the generic editor icon.
     */
    public static void SetDefaultTextEditorIcon(ImageView image){
        if(textFile.Load("defaultTextEditor") != null){
            if(textFile.Load("defaultTextEditor").get(0).equals("notepad")){
                image.setImageResource(context.getResources().getIdentifier("notepad_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultTextEditor").get(0).equals("wordpad")){
                image.setImageResource(context.getResources().getIdentifier("wordpad_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultTextEditor").get(0).equals("textedit")){
                image.setImageResource(context.getResources().getIdentifier("textedit_icon",
                        "drawable", context.getPackageName()));
            }
        } else {
            image.setImageResource(context.getResources().getIdentifier("text_editor_icon",
                    "drawable", context.getPackageName()));
        }
    }

    /**
     * Same mapping for the saved operating system; the generic folder icon is used only when
     * nothing is saved.
     */
    public static void SetDefaultFolderIcon(ImageView image){
        if(textFile.Load("operatingSystem") != null) {
            if(textFile.Load("operatingSystem").get(0).equals("windows")){
                image.setImageResource(context.getResources().getIdentifier("windows_explorer_icon",
                        "drawable", context.getPackageName()));
            }
            if (textFile.Load("operatingSystem").get(0).equals("mac")) {
                image.setImageResource(context.getResources().getIdentifier("mac_finder_icon",
                        "drawable", context.getPackageName()));
            }
        } else {
            image.setImageResource(context.getResources().getIdentifier("folder_icon",
                    "drawable", context.getPackageName()));
        }
    }

    /**
     * Same mapping for the saved browser, with five known values and the generic internet icon
     * when nothing is saved.
     */
    public static void SetDefaultBrowserIcon(ImageView image){
        if(textFile.Load("defaultBrowser") != null){
            if(textFile.Load("defaultBrowser").get(0).equals("chrome")){
                image.setImageResource(context.getResources().getIdentifier("chrome_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultBrowser").get(0).equals("microsoftedge")){
                image.setImageResource(context.getResources().getIdentifier("microsoft_edge_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultBrowser").get(0).equals("firefox")){
                image.setImageResource(context.getResources().getIdentifier("firefox_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultBrowser").get(0).equals("iexplore")){
                image.setImageResource(context.getResources().getIdentifier("internet_explorer_icon",
                        "drawable", context.getPackageName()));
            }
            if(textFile.Load("defaultBrowser").get(0).equals("safari")){
                image.setImageResource(context.getResources().getIdentifier("safari_icon",
                        "drawable", context.getPackageName()));
            }
        } else {
            image.setImageResource(context.getResources().getIdentifier("internet_icon",
                    "drawable", context.getPackageName()));
        }
    }

    /**
     * Starts a thread that listens for datagrams for the rest of the process and updates the
     * internet status or the connection flags from their text.
     */
    public static void ReceiveUDPMessages() {
        new Thread() {
            public void run() {
                DatagramSocket socket = null;

                try {
                    // Binds the fixed UDP port; the thread returns if the bind fails.
                    socket = new DatagramSocket(60852);
                } catch (SocketException e) {
                    e.printStackTrace();
                    // The port is taken, for example by the receiver of an earlier start: with no
                    // socket the loop below would only spin.
                    return;
                }

                while(true){
                    try {
                        // Each packet gets a fresh 1024-byte buffer, and a longer datagram is cut
                        // to that size by the socket.
                        byte[] buf = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);

                        // Decoding only the packet's offset and length keeps the unused zero bytes
                        // of the buffer out of the string.
                        final String message = new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");

                        // Messages must match exactly; any other text is ignored.
                        if(message.equals("internetConnected")){
                            SetInternetStatusText("Internet: Connected.");
                        } else if(message.equals("internetDisconnected")){
                            SetInternetStatusText("Internet: Not connected.");
                        } else if(message.equals("IPAndThumbnailSizeReceived")){
                            MainActivity.ipReceived = true;
                            applicationClosed = false;
                        }
                    }
                    catch (Exception ignore) {
                    }
                }
            }
        }.start();
    }

    /**
     * Starts a thread serving the fixed TCP port. Each connection delivers one line, which is
     * acknowledged with receiverStarted and then dispatched on its text. Inside a message, fields
     * are separated by ",.,.,", and field 0 names the kind.
     */
    public static void ReceiveMessages() {
        new Thread() {
            public void run() {

                try {
                    // If the bind fails, the thread returns before the loop.
                    ss = new ServerSocket(57390);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The port is taken, by an earlier start's receiver that keeps serving it or
                    // by another program; accept on a null server socket would crash the app.
                    return;
                }

                // Until PingService closes the port when the task is removed.
                while(!ss.isClosed()){

                    try {
                        // The previous message's connection is done.
                        if (s != null)
                            s.close();
                        // accept blocks until the computer opens the next connection.
                        s = ss.accept();

                        // Only the first line is read. Anything after it is dropped when the
                        // socket is closed on the next pass.
                        isr = new InputStreamReader(s.getInputStream());
                        bufferedReader = new BufferedReader(isr);

                        // readLine returns null for a connection closed without sending a line,
                        // which the null check below skips.
                        String message = bufferedReader.readLine();
                        SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                        // receiverStarted is sent for every accepted connection, before the
                        // message is examined and even when it is null.
                        sendMessage.execute("receiverStarted");

                        if(message != null){
                            // Kinds without fields are compared whole. The kinds with fields below
                            // are matched on field 0 after splitting.
                            if(message.equals("IPAndThumbnailSizeReceived")){
                                MainActivity.ipReceived = true;
                                applicationClosed = false;
                            }  else if(message.equals("sendFileIconThreadsPaused")){
                                pauseSendFileIconsConfirmed = true;
                            } else if(message.equals("sendApplicationIconThreadsPaused")){
                                pauseSendApplicationIconsConfirmed = true;
                            } else if(message.equals("fileNotFound")){
                                FileNotFound();
                            } else if(message.equals("folderNotFound")){
                                FolderNotFound();
                            } else if(message.equals("applicationClosed")){
                                applicationClosed = true;
                                ApplicationClosed();
                            }  else if(message.split(",.,.,")[0].equals("file")){
                                // Field 2 is the extension, compared case-insensitively, so exe
                                // and EXE both go to Applications and anything else goes to Files.
                                // Fields 1, 3 and 4 are name, path and icon data:
                                // file,.,.,notes,.,.,txt,.,.,C:/notes.txt,.,.,<base64> calls
                                // AddFile("notes", "C:/notes.txt", <base64>).
                                if(message.split(",.,.,")[2].toLowerCase().equals("exe")){
                                    AddApplication(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                            message.split(",.,.,")[4]);
                                } else {
                                    AddFile(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                            message.split(",.,.,")[4]);
                                }

                                // Additions of file, folder and bookmark kinds are acknowledged
                                // with addedToHotKeys. The application kind below is not
                                // acknowledged.
                                SendMessage sendMessage1 = new SendMessage(Controller.ip, 0);
                                sendMessage1.execute("addedToHotKeys");
                            } else if(message.split(",.,.,")[0].equals("folder")){
                                AddFolder(message.split(",.,.,")[1], message.split(",.,.,")[2]);

                                SendMessage sendMessage1 = new SendMessage(Controller.ip, 0);
                                sendMessage1.execute("addedToHotKeys");
                            } else if(message.split(",.,.,")[0].equals("bookmark")){
                                AddBookmark(message.split(",.,.,")[1], message.split(",.,.,")[2]);

                                SendMessage sendMessage1 = new SendMessage(Controller.ip, 0);
                                sendMessage1.execute("addedToHotKeys");
                            } else if(message.split(",.,.,")[0].equals("application")){
                                // Same field layout as the file kind, with field 2 unused here.
                                AddApplication(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                        message.split(",.,.,")[4]);
                            } else if(message.split(",.,.,")[0].equals("homePath")){
                                // Backslash separators become forward slashes, so the chooser can
                                // split every path on "/".
                                homePath = message.split(",.,.,")[1].replace("\\", "/");
                                Log.w("ASDF", "Home Path Received");
                            } else if(message.split(",.,.,")[0].equals("subFolders")){
                                // Every field after the kind is one name:
                                // subFolders,.,.,Music,.,.,Videos adds Music and Videos. split
                                // drops trailing empty strings, and a message with no names still
                                // sets the flag, giving an empty listing.
                                for(int i = 0; i < message.split(",.,.,").length; i++){
                                    if(i > 0){
                                        subFolders.add(message.split(",.,.,")[i]);
                                    }
                                }

                                // The flag is set after all names have been added, so the polling
                                // runnable that sees it builds from a complete list.
                                subFoldersReceived = true;
                            } else if(message.split(",.,.,")[0].equals("subFiles")){
                                for(int i = 0; i < message.split(",.,.,").length; i++){
                                    if(i > 0){
                                        subFiles.add(message.split(",.,.,")[i]);
                                    }
                                }

                                subFilesReceived = true;
                            } else if(message.split(",.,.,")[0].equals("fileThumbnail")){
                                // Field 1 is the folder the thumbnail belongs to, and field 2 the
                                // base64 image. Thumbnails for a folder fill its file rows in
                                // arrival order.
                                ChangeFileIcon(ConvertThumbnailToBitmap(message.split(",.,.,")[2]), message.split(",.,.,")[1]);
                            } else if(message.split(",.,.,")[0].equals("thumbnailRequest")){
                                // The image and type are stored before the flag, so
                                // ReceiveThumbnail finds both once it sees the flag.
                                selectedFileThumbnailBase64String = message.split(",.,.,")[1];
                                selectedFileThumbnailType = message.split(",.,.,")[2];
                                receivedThumbnail = true;
                            } else if(message.split(",.,.,")[0].equals("MACAddress")){
                                // Field 1 is the address and field 2 the computer name shown in
                                // the status text.
                                MACAddress = message.split(",.,.,")[1];
                                computerName = message.split(",.,.,")[2];
                            } else if(message.split(",.,.,")[0].equals("programFilesx86")){
                                //Show the program files x86 option if yes, on the UI thread, as views may only change there
                                if(message.split(",.,.,")[1].equals("true")){
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            chooseProgramFilesx86Wrapper.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                                // programFilesx86 is handled as the last step of the setup
                                // exchange: the status text, the green light (which also loads the
                                // three pages), the close watcher and a dataReceived
                                // acknowledgement.
                                ReceivedDataFromComputer();
                                ActivateConnectionGreenLight();

                                // Starts the once-a-second check for a closed application.
                                applicationCloseHandler.post(ApplicationClosed);

                                SendMessage sendMessage1 = new SendMessage(Controller.ip, 0);
                                sendMessage1.execute("dataReceived");
                            }
                        }

                    } catch (IOException e) {
                        // An I/O failure drops the current message and the loop continues. Once
                        // the server socket is closed, accept fails and the loop condition ends
                        // the thread.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Loads the saved items of each page and swaps its connecting indicator for the add button and
     * size controls. It is called from the UI-thread runnable in ActivateConnectionGreenLight, and
     * runOnUiThread runs the work at once when it is already on the UI thread.
     */
    public static void LoadFilesApplicationsFolders() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each page goes through the same three steps, so a page added later needs the
                // same load and visibility swap.
                hotKeysPageAdapter.files.LoadFiles();
                hotKeysPageAdapter.files.addFileButton.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.files.sizeWrapper.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.files.connecting.setVisibility(View.GONE);

                hotKeysPageAdapter.applications.LoadApplications();
                hotKeysPageAdapter.applications.addApplicationButton.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.applications.sizeWrapper.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.applications.connecting.setVisibility(View.GONE);

                hotKeysPageAdapter.folders.LoadFolders();
                hotKeysPageAdapter.folders.addFolderButton.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.folders.sizeWrapper.setVisibility(View.VISIBLE);
                hotKeysPageAdapter.folders.connecting.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns subFolders and subFiles into a new scrollable list, one row per name with folders
     * first, and registers it in the history and cache of the current browse type. It is run by
     * the polling runnables once the receiver has filled the lists, and it expects
     * currentDirectoryPath to be the folder that was requested.
     */
    public static void CreateSubFoldersAndFilesLayout(){
        View.OnTouchListener folderTouch = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                // ACTION_MASK strips the pointer index bits, so the action is matched whichever
                // finger produced it.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        ((LinearLayout)view).setBackgroundColor(Color.GRAY);
                        currentTouchedFolderOrFile = ((LinearLayout)view);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Opening a folder from the middle of the history starts a new branch;
                        // without the cut, the forward arrow would step into the old one.
                        if(currentBrowseType.equals("File"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListFiles.size())
                                selectedFolderListFiles.subList(currentViewingFolderIndex + 1, selectedFolderListFiles.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        if(currentBrowseType.equals("Application"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListApplications.size())
                                selectedFolderListApplications.subList(currentViewingFolderIndex + 1, selectedFolderListApplications.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        if(currentBrowseType.equals("Folder"))
                            if((currentViewingFolderIndex + 1) < selectedFolderListFolders.size())
                                selectedFolderListFolders.subList(currentViewingFolderIndex + 1, selectedFolderListFolders.size()).clear(); //Remove the folders in the locations below current viewing in the fileChooser if a new branch is being chosen
                        // Runs after the cut, so the forward arrow greys out when the current
                        // entry is now the last.
                        ArrowColour(); //Update the arrow button colour depending on the depth of the folder/file tree
                        ((LinearLayout)view).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        TextView text = (TextView) currentTouchedFolderOrFile.getChildAt(1); //Get the text view of the clicked item
                        // From Computer, the clicked name becomes the whole path. From a
                        // one-segment root such as C:/ (split gives [C:]), the name is appended
                        // without a separator, giving C:/Users. Deeper paths get one, so C:/Users
                        // plus me gives C:/Users/me.
                        if(currentDirectoryPath.equals("Computer"))
                            currentDirectoryPath = text.getText().toString();
                        else if((currentDirectoryPath.split("/")).length == 1)
                            currentDirectoryPath += text.getText().toString(); //If in root, add the text view without separator
                        else
                            currentDirectoryPath += File.separator + text.getText().toString(); //If not in root, add the separator then the text view
                        PopulateSubFolder();
                        break;
                }
                return true;
            }
        };

        // The themed context gives the generated scroll view the app's small scrollbar style.
        Context contextThemeWrapperFolders = new ContextThemeWrapper(activity, R.style.small_scrollbar_shape_style);

        // A new scroll view per loaded folder; it stays in the chooser container and is shown
        // again from the cache later.
        final OverScrollDetectingLockableScrollViewDynamic scrollViewFolders = new OverScrollDetectingLockableScrollViewDynamic(contextThemeWrapperFolders);

        LinearLayout.LayoutParams paramsFolders = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        scrollViewFolders.setLayoutParams(paramsFolders);

        // Rows sit in a white vertical LinearLayout as wide as the screen minus 20 dp. It is the
        // scroll view's only child, which ChangeFileIcon relies on when it reads child 0.
        LinearLayout folderListLayout = new LinearLayout(context);
        LinearLayout.LayoutParams folderListLayoutParams = new LinearLayout.LayoutParams(
                Math.round(MainActivity.width - convertDpToPx(20)),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        folderListLayout.setLayoutParams(folderListLayoutParams);
        folderListLayout.setOrientation(LinearLayout.VERTICAL);
        folderListLayout.setBackgroundColor(Color.WHITE);

        // Starting value of the thumbnail counter stored at index 3 of the cache entry.
        Integer folderCounts = 0;
        // Folder rows are added first, so the first file row's index equals subFolders.size(),
        // which is stored at index 2 of the cache entry.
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
            // Every folder row uses the same folder drawable, stretched with FIT_XY to the square.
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
            // Labels auto-size between 1 px and 25 sp in 1 px steps, so long names shrink to fit
            // their box.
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

        // Choosing a file ends browsing. The full path is sent in a requestThumbnail command,
        // ReceiveThumbnail waits for the reply, icon sending is paused, and the history returns to
        // its first entry and is emptied.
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
                        // The clicked row's label is the file name; the chooser lists names
                        // without paths.
                        selectedFileName = fileName.getText().toString();
                        // Makes the full file path, such as C:/Users/me plus / plus notes.txt.
                        // ReceiveThumbnail stores this path with the item.
                        currentDirectoryPath += File.separator + selectedFileName;
                        fileChooserLayout.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        DisableArrowsColour(); // Disable arrow buttons while loading
                        subFiles.clear();
                        subFolders.clear();
                        ((LinearLayout)view).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        // The poller is posted right after the request, and it keeps polling until
                        // the reply's flag is set.
                        new SendMessage(Controller.ip, 0).execute("requestThumbnail" + "," + "." + "," + "." + "," + currentDirectoryPath);
                        receiveThumbnailHandler.post(ReceiveThumbnail);
                        // Pausing icon sending and posting MainActivity's pause watcher stops
                        // further thumbnails for the closed chooser.
                        if(currentBrowseType.equals("File")){
                            Files.PauseSendIconThreads();
                            MainActivity.pauseFileSendHandler.post(MainActivity.PauseSendFileIconReceiver);
                            // As when a folder is selected: hide the current level, show the first
                            // entry, then clear the history.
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
                        // Redraws both arrows for the emptied history.
                        ArrowColour();
                        break;
                }
                return true;
            }
        };

        if(currentBrowseType.equals("File") || currentBrowseType.equals("Application")){ //Files are only listed for the File and Application browse types
            // File rows start with a placeholder icon. ChangeFileIcon replaces the icons one by
            // one as fileThumbnail messages arrive.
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
                // FIT_CENTER keeps the placeholder's proportions inside the square.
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

        // The row list is added as the scroll view's only child.
        scrollViewFolders.addView(folderListLayout);
        scrollViewFolders.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() { //Deselect the touched item once the scroll has moved more than 5 pixels
                if(!scrollViewStartScroll){
                    scrollViewStartScrollY = scrollViewFolders.getScrollY();
                    scrollViewStartScroll = true;
                }

                if(Math.abs(scrollViewFolders.getScrollY() - scrollViewStartScrollY) > 5)
                    if(currentTouchedFolderOrFile != null)
                        deselectSelected();
            }
        });

        // The new list becomes the visible level. The level it replaces was already hidden by
        // PopulateSubFolder.
        currentFolderWrapper = scrollViewFolders;

        // The new level is appended to the history, the index moves to it, the cache gets its path
        // and subfolder count, and it is added to the chooser container.
        if(currentBrowseType.equals("File")){
            selectedFolderListFiles.add(scrollViewFolders);
            currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
            foldersDirectoriesFolderCountsLoadedIndexFiles.add(new Object[]{scrollViewFolders, currentDirectoryPath, subFolders.size(), folderCounts});
            AddToFileChooserLayout(scrollViewFolders);
            // Thumbnails are requested for real folders only. The Computer level lists no files.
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
        // All three types end the same way: the new level is the last history entry, so
        // ArrowColour greys the forward arrow.
        loading.setVisibility(View.GONE);
        ArrowColour();
    }

    /**
     * Adds a new level to the chooser container on the UI thread. Levels accumulate there and are
     * switched by visibility rather than removed.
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
     * Called from the receiver thread. The page update is posted to the UI thread, because it
     * creates views.
     */
    public static void AddFile(final String fileName, final String filePath, final String iconBase64){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Files.addToFiles(fileName, filePath, iconBase64);
            }
        });
    }

    /**
     * Receiver-thread entry for applications, posted to the UI thread like AddFile.
     */
    public static void AddApplication(final String applicationName, final String filePath, final String iconBase64){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Applications.addToApplications(applicationName, filePath, iconBase64);
            }
        });
    }

    /**
     * Receiver-thread entry for folders, posted to the UI thread.
     */
    public static void AddFolder(final String folderName, final String folderPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Folders.addToFolders(folderName, folderPath);
            }
        });
    }

    /**
     * Receiver-thread entry for bookmarks, posted to the UI thread.
     */
    public static void AddBookmark(final String bookmarkName, final String bookmarkPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bookmarks.addToBookmarks(bookmarkName, bookmarkPath);
            }
        });
    }

    /**
     * Grows the size one sp at a time while the text still fits both the width and the measured
     * height, and returns one less than the last size set. If 14 fits and 15 does not, the pass
     * that sets 15 leaves lastSize at 15, the next check fails and 14 is returned. The first check
     * uses the TextView's starting size, so text that already overflows returns -1.
     */
    public static float MaximumTextSizeWithHeight(TextView tv, Double targetWidth, Double targetHeight){
        Paint paint = new Paint(tv.getPaint());
        String text = tv.getText().toString();

        float size = 1;
        float lastSize = 0;
        // measure(0, 0) measures with unspecified bounds, giving the text's natural height at the
        // current size.
        tv.measure(0, 0);
        while(paint.measureText(text) <= targetWidth && tv.getMeasuredHeight() <= targetHeight){
            lastSize = size;
            tv.setTextSize(size);
            paint = new Paint(tv.getPaint());
            tv.measure(0, 0);
            size++;
        }
        // Callers passing 9999999 as the width get a size limited by height alone.
        return lastSize - 1;
    }

    /**
     * density is pixels per dp, so 4 dp at density 2.75 gives 11 px. The result is not rounded;
     * callers round or truncate it.
     */
    public static float convertDpToPx(final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * Needs a previously pressed row. Both scroll listeners check currentTouchedFolderOrFile for
     * null first.
     */
    public static void deselectSelected(){
        currentTouchedFolderOrFile.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Opens currentDirectoryPath in the chooser. The breadcrumb is rebuilt first, then the cache
     * of the current browse type is searched by path. A cached view is shown again without asking
     * the computer; otherwise the loading animation appears and a listing is requested. The
     * request is only sent from inside the loop, so the cache must hold at least one entry for a
     * new folder to be requested.
     */
    public static void PopulateSubFolder(){
        subFiles.clear();
        subFolders.clear();
        CreateFolderButtons();
        // The three blocks differ only in their lists and in what they request.
        if(currentBrowseType.equals("File")){
            for(int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++){ //Search through list for a match of the currently selected folder
                if(((String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1]).equals(currentDirectoryPath)){ //If match is found, show the already loaded scrollview
                    View tempView = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                    tempView.setVisibility(View.VISIBLE); //Show scrollview
                    selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE); //Hide current visible scrollview
                    // A reopened folder is appended to the history rather than replacing the
                    // current entry, so back returns to where the user was.
                    selectedFolderListFiles.add(tempView); //Add returned scrollview to list of opened folders
                    currentFolderWrapper = tempView;
                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1; //Update index
                    // Thumbnails resume for the reopened folder. The command carries the page kind
                    // and the path, each after the ",.,.," delimiter.
                    new SendMessage(Controller.ip, 0).execute("resumeThumbnailSend" + "," + "." + "," + "." + "," + "files" + "," + "." + "," + "." + "," + currentDirectoryPath); //Resume sending Thumbnails for the current folder
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexFiles.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                    SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                    // For Computer, only subfolders are requested and FoldersReceived waits for
                    // them. For a real path, both lists are requested and FoldersAndFilesReceived
                    // waits for both. The poller is posted before the request is sent.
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
                    selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE); //Hide current visible scrollview
                    selectedFolderListApplications.add(tempView); //Add returned scrollview to list of opened folders
                    currentFolderWrapper = tempView;
                    currentViewingFolderIndex = selectedFolderListApplications.size() - 1; //Update index
                    new SendMessage(Controller.ip, 0).execute("resumeThumbnailSend" + "," + "." + "," + "." + "," + "applications" + "," + "." + "," + "." + "," + currentDirectoryPath); //Resume sending Thumbnails for the current folder
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexApplications.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE);
                    SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                    if(currentDirectoryPath.equals("Computer")){
                        foldersReceivedHandler.post(FoldersReceived);
                        sendMessage.execute("requestSubFolders" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                    else{
                        foldersAndFilesReceivedHandler.post(FoldersAndFilesReceived);
                        // The Applications page asks for its own kind of listing, but waits on the
                        // same pair of flags as files.
                        sendMessage.execute("requestSubFoldersAndApplications" + "," + "." + "," + "." + "," + currentDirectoryPath);
                    }
                }
            }
        }
        if(currentBrowseType.equals("Folder")){
            // In folder browsing, any opened folder can be selected, so the select button shows.
            selectFolderButton.setVisibility(View.VISIBLE);
            for(int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFolders.size(); i++){ //Search through list for a match of the currently selected folder
                if(((String) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1]).equals(currentDirectoryPath)){ //If match is found, show the already loaded scrollview
                    View tempView = (View) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0];
                    tempView.setVisibility(View.VISIBLE); //Show scrollview
                    selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE); //Hide current visible scrollview
                    selectedFolderListFolders.add(tempView); //Add returned scrollview to list of opened folders
                    currentFolderWrapper = tempView;
                    currentViewingFolderIndex = selectedFolderListFolders.size() - 1; //Update index
                    // Folders need no thumbnails, so a cached folder is shown without a resume
                    // command.
                    break;
                }else if(i == foldersDirectoriesFolderCountsLoadedIndexFolders.size() - 1){
                    loading.setVisibility(View.VISIBLE);
                    DisableArrowsColour();
                    selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                    foldersReceivedHandler.post(FoldersReceived);
                    // Folder browsing requests subfolders only, for Computer and for real paths
                    // alike.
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
        // applyDimension multiplies by the scaled density, and the cast truncates: 25 sp at 2.75
        // gives 68.75, returned as 68.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Draws a received thumbnail into the next file slot of a loaded folder view. The folderPath
     * argument is matched against the path stored at index 1 of each entry, not against image
     * data. Each call fills one slot and advances that folder's counter, so thumbnails for a
     * folder must arrive in the same order as its file rows.
     */
    private static void ChangeFileIcon(Bitmap b, String folderPath) {
        // These locals hold the matched cache entry's view, its file-row offset and its thumbnail
        // counter.
        OverScrollDetectingLockableScrollViewDynamic currentFolderList = null;
        int eachIndex = 0;
        int timesCount = 0;
        Object[] folderEntry = null;
        if (currentBrowseType.equals("File")){
            for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                if (foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1].toString().equals(folderPath)) {
                    currentFolderList = (OverScrollDetectingLockableScrollViewDynamic) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                    // Index 2 is the subfolder count stored when the level was built, and index 3
                    // the thumbnails placed so far.
                    eachIndex = (int)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[2];
                    timesCount = (int)foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[3];
                    folderEntry = foldersDirectoriesFolderCountsLoadedIndexFiles.get(i);
                    break;
                }
            }
        }
        if (currentBrowseType.equals("Application")){
            for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexApplications.size(); i++) {
                if (foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1].toString().equals(folderPath)) {
                    currentFolderList = (OverScrollDetectingLockableScrollViewDynamic) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                    eachIndex = (int)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[2];
                    timesCount = (int)foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[3];
                    folderEntry = foldersDirectoriesFolderCountsLoadedIndexApplications.get(i);
                    break;
                }
            }
        }

        // File rows follow the subfolder rows, so the target row is the subfolder count plus the
        // counter. With 3 subfolders and 2 thumbnails already placed, row 5 receives this one.
        LinearLayout currentFolderListLinear = (LinearLayout) currentFolderList.getChildAt(0);
        LinearLayout eachFileWrapper = (LinearLayout)currentFolderListLinear.getChildAt(eachIndex + timesCount);
        ImageView eachFileImageView = (ImageView) eachFileWrapper.getChildAt(0);
        // Index 3 is written through folderEntry, which is the same array held in the list, so
        // the stored counter advances.
        SetThumbnail(eachFileImageView, b);
        //count the thumbnail so the next one goes to the following file
        folderEntry[3] = timesCount + 1;
    }

    /**
     * Posted to the UI thread, because ChangeFileIcon runs on the receiver thread.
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
     * decodeByteArray returns null when the decoded bytes are not an image the platform can read.
     */
    private static Bitmap ConvertThumbnailToBitmap(String thumbnailInBytes) {
        byte[] decodedString = Base64.decode(thumbnailInBytes, Base64.NO_WRAP);
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return originalBitmap;
    }

    /**
     * Rebuilds the breadcrumb bar for currentDirectoryPath: a Main Folders button, then a Computer
     * button unless the main list is shown, then one button per path segment unless the path is a
     * marker. Each button is a grey LinearLayout whose child 0 is its label, which the shared
     * handler reads to decide where to go.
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
                // One handler serves every button. It learns which button was pressed from the
                // view passed in.
                switch (event.getAction()) {
                    //press the button
                    case MotionEvent.ACTION_DOWN:
                        // The pressed button is kept in a static field, so the bar's scroll
                        // listener can restore its colour during a drag.
                        currentTouchedFolderButton = (LinearLayout)v;
                        currentTouchedFolderButton.setBackgroundColor(context.getResources().getColor(R.color.darkGrey));
                        break;
                    //release the button
                    case MotionEvent.ACTION_UP:
                        // The label is read with any "/" removed, and clicking the segment already
                        // shown does nothing, comparing with the last segment of the current path.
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

                                    // Main Folders shows the fixed main list and appends it to the
                                    // history as a new entry, so back returns to the previous
                                    // level.
                                    fileChooserScrollView.setVisibility(View.VISIBLE);

                                    currentFolderWrapper = fileChooserScrollView;
                                    currentDirectoryPath = "Main Folders";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFiles.add(currentFolderWrapper);
                                    // Main Folders becomes the last history entry, so ArrowColour
                                    // would grey the forward arrow.
                                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                }
                                else if (itemClicked.equals("Computer")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    //depending on object name, set new folder view
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                                        // Computer reuses its cached level when one exists.
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                                            break;
                                        } else if (i == foldersDirectoriesFolderCountsLoadedIndexFiles.size() - 1) {
                                            // Not loaded yet: load it, as an unloaded segment is.
                                            currentDirectoryPath = "Computer";
                                            PopulateSubFolder();
                                            // Returns so the steps below are skipped.
                                            // PopulateSubFolder rebuilds the bar and adds the
                                            // level to the history when the listing arrives.
                                            return true;
                                        }
                                    }
                                    // The cached Computer level is shown and appended to the
                                    // history.
                                    currentFolderWrapper.setVisibility(View.VISIBLE);

                                    currentDirectoryPath = "Computer";

                                    //create the directory buttons
                                    CreateFolderButtons();

                                    //add to the shown list
                                    selectedFolderListFiles.add(currentFolderWrapper);
                                    currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                } else {
                                    // Other segments: look for a cached level whose path ends with
                                    // the clicked name, switch to it and append it to the history.
                                    for (int i = 0; i < foldersDirectoriesFolderCountsLoadedIndexFiles.size(); i++) {
                                        // Only the last segment of each cached path is compared,
                                        // so the first cached folder with that name is chosen.
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[1];
                                        List<String> splitPath = (Arrays.asList(path.split("/")));
                                        if (splitPath.get(splitPath.size() - 1).toString().equals(itemClicked)) {
                                            //don't reload the folder already being viewed
                                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {

                                                //change visibility of views in windows directory view section
                                                View newFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFiles.get(i)[0];
                                                // The cached view is shown before the current one is
                                                // hidden; both then swap roles in
                                                // currentFolderWrapper.
                                                newFolderWrapper.setVisibility(View.VISIBLE);
                                                currentFolderWrapper.setVisibility(View.GONE);
                                                currentFolderWrapper = newFolderWrapper;

                                                currentDirectoryPath = path;

                                                //create the directory buttons
                                                CreateFolderButtons();

                                                //change color of arrow according to selected file
                                                ArrowColour();

                                                //add to the shown list
                                                selectedFolderListFiles.add(currentFolderWrapper);
                                                // The jump is appended like any other navigation, so
                                                // back returns to the folder the user left.
                                                currentViewingFolderIndex = selectedFolderListFiles.size() - 1;
                                                break;
                                            }
                                        }
                                        else {
                                            //if no loaded folder matched, loop through the list of folders in the current path
                                            if (i == foldersDirectoriesFolderCountsLoadedIndexFiles.size() - 1) {
                                                // If nothing cached matched, the path is rebuilt
                                                // from the current one up to the clicked segment.
                                                // From C:/Users/me/Music, clicking Users gives
                                                // C:/Users.
                                                String newTempFolderPath = "";
                                                //loop through all folders in directory box title
                                                for (int j = 0; j < currentDirectoryPath.split("/").length; j++) {
                                                    //build the folder to go to from after end of the directory box title
                                                    newTempFolderPath += currentDirectoryPath.split("/")[j];
                                                    //when the folder title equals the selected folder user clicked on
                                                    if (currentDirectoryPath.split("/")[j].equals(itemClicked)) {
                                                        // Clicking the drive C: gives C:/. The root slash
                                                        // keeps the one-segment rule in
                                                        // CreateSubFoldersAndFilesLayout working for the
                                                        // next folder opened.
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
                        //if this is application
                        if (currentBrowseType.equals("Application")) {
                            //makes sure the button clicked isn't the current folder path
                            if (itemClicked.equals(currentDirectoryPath.split("/")[(currentDirectoryPath.split("/")).length - 1]) == false) {
                                //goes back to main folder view for files
                                if (itemClicked.equals("Main Folders")) {
                                    //change visibility of views
                                    currentFolderWrapper.setVisibility(View.GONE);

                                    // Same navigation as for files, over the Application history
                                    // and cache.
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
                                        // Computer for applications: reuse the cached level or
                                        // load it.
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexApplications.get(i)[0];
                                            break;
                                        } else if (i == foldersDirectoriesFolderCountsLoadedIndexApplications.size() - 1) {
                                            // Not loaded yet: load it, as an unloaded segment is.
                                            currentDirectoryPath = "Computer";
                                            PopulateSubFolder();
                                            return true;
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
                                    // Cached-name lookup and path rebuild for applications, as for
                                    // files.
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
                                                // Rebuilds the path up to the clicked segment, as in
                                                // the file branch.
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
                                    // Same navigation again for folders. Going to Main Folders
                                    // also hides the select button, since the main list cannot be
                                    // chosen.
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
                                        // Computer for folders: reuse the cached level or load it.
                                        String path = (String) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[1];
                                        if (path.equals("Computer")) {
                                            currentFolderWrapper = (View) foldersDirectoriesFolderCountsLoadedIndexFolders.get(i)[0];
                                            break;
                                        } else if (i == foldersDirectoriesFolderCountsLoadedIndexFolders.size() - 1) {
                                            // Not loaded yet: load it, as an unloaded segment is.
                                            currentDirectoryPath = "Computer";
                                            PopulateSubFolder();
                                            return true;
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
                                    // Cached-name lookup and path rebuild for folders, as for
                                    // files.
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
                                                // Rebuilds the path up to the clicked segment, as in
                                                // the file branch.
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

                        // Every release ends here after the navigation branches. The button's
                        // colour was already restored at the start.
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        //objects for creating and styling the directories section
        //////////////////////main toolbar folders/////////////////////////////

        LinearLayout mainFolderView = new LinearLayout(context);
        // Buttons are an eighth of the width minus 4 dp high, the same as the arrow frames.
        int mainFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
        LinearLayout.LayoutParams layoutParam3Views = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, mainFolderViewDimensions);
        layoutParam3Views.gravity = Gravity.CENTER;
        mainFolderView.setLayoutParams(layoutParam3Views);
        mainFolderView.setBackgroundColor(Color.GRAY);
        // Each button, including this first one, uses the shared handler.
        mainFolderView.setOnTouchListener(touchEvent);

        TextView mainFolderTextView = new TextView(context);
        LinearLayout.LayoutParams layoutParamTextViews = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamTextViews.gravity = Gravity.CENTER;
        mainFolderTextView.setLayoutParams(layoutParamTextViews);
        mainFolderTextView.setText("Main Folders");
        mainFolderTextView.setTextColor(Color.BLACK);
        // The huge width target leaves the height, 80 % of an eighth of the width, as the only
        // limit on the text size.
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
            // The Computer button is shown at every level below the main list, including Computer
            // itself.
            LinearLayout computerFolderView = new LinearLayout(context);
            int computerFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
            LinearLayout.LayoutParams layoutParam3Views2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, computerFolderViewDimensions);
            layoutParam3Views2.gravity = Gravity.CENTER;
            computerFolderView.setLayoutParams(layoutParam3Views2);
            computerFolderView.setBackgroundColor(Color.GRAY);
            computerFolderView.setOnTouchListener(touchEvent);

            TextView computerTextView = new TextView(context);
            LinearLayout.LayoutParams layoutParamTextViews2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamTextViews2.gravity = Gravity.CENTER;
            computerTextView.setLayoutParams(layoutParamTextViews2);
            computerTextView.setText("Computer");
            computerTextView.setTextColor(Color.BLACK);
            computerTextView.setTextSize(MaximumTextSizeWithHeight(computerTextView, 9999999d, (double)MainActivity.width/8*0.8));
            LinearLayout lineSeparatorTextView2 = new LinearLayout(context);
            LinearLayout.LayoutParams dpFormat3Int = new LinearLayout.LayoutParams(Math.round(convertDpToPx(2)), LinearLayout.LayoutParams.MATCH_PARENT);
            lineSeparatorTextView2.setLayoutParams(dpFormat3Int);
            lineSeparatorTextView2.setBackgroundColor(Color.BLACK);

            //creates the arrow gap between the containers
            ImageView arrowImageView2 = new ImageView(context);
            // A ">" symbol after the Computer button, and after every segment but the last,
            // separates the crumbs.
            arrowImageView2.setImageResource(context.getResources().getIdentifier("greater_than_symbol", "drawable", context.getPackageName()));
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
            // One button per path segment: C:/Users/me gives C:, Users and me.
            for (int i = 0; i < currentDirectoryPath.split("/").length; i++) {
                LinearLayout containerForArrowAndFolderName = new LinearLayout(context);
                int listFolderViewDimensions = (int)Math.round((double)MainActivity.width/8 - convertDpToPx(4));
                LinearLayout.LayoutParams layoutParamtext = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, listFolderViewDimensions);
                layoutParamtext.gravity = Gravity.CENTER;
                containerForArrowAndFolderName.setLayoutParams(layoutParamtext);
                containerForArrowAndFolderName.setBackgroundColor(Color.GRAY);
                containerForArrowAndFolderName.setOnTouchListener(touchEvent);

                TextView eachFolderTextView = new TextView(context);
                LinearLayout.LayoutParams layoutParamtext2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamtext2.gravity = Gravity.CENTER;
                eachFolderTextView.setLayoutParams(layoutParamtext2);
                // Each segment's button label is the text the click handler compares and looks up.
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
                    // A segment containing ":" is taken as a drive, and a "/" label is added after
                    // it so it reads C:/. Child 0 keeps the bare drive name that the click handler
                    // reads.
                    TextView slashBetweenDrive = new TextView(context);
                    slashBetweenDrive.setText("/");
                    slashBetweenDrive.setTextSize(MaximumTextSizeWithHeight(eachFolderTextView, 9999999d, (double)MainActivity.width/8*0.8));
                    slashBetweenDrive.setTextColor(Color.BLACK);
                    slashBetweenDrive.setLayoutParams(layoutParamtext2);
                    containerForArrowAndFolderName.addView(slashBetweenDrive);
                }
                //doesn't render the last one
                if (i != currentDirectoryPath.split("/").length - 1) {
                    // The last segment gets no arrow, since nothing follows it.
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

        // The old bar is removed and replaced, so there is always exactly one.
        folderButtonsScrollView.removeAllViews();
        folderButtonsScrollView.addView(mainHorizontalFolderListWrapper);

        //goes to the right so the currently viewed folder is in view on screen
        folderButtonsScrollView.post(new Runnable() {
            public void run() {
                // Posted so the scroll happens after the new bar is laid out; fullScroll then sees
                // its final width and brings the last segment into view.
                folderButtonsScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    /**
     * Restores the normal grey. It needs a button to have been pressed, which ACTION_DOWN and the
     * scroll listener's null check ensure.
     */
    public static void deselectSelectedFolderButton() {
        currentTouchedFolderButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * Forward is grey at the last history entry, and back is grey at the first. With 3 entries at
     * index 1 both arrows are enabled; at index 2 only forward is grey. The arrow listeners test
     * these exact drawables on ACTION_DOWN to decide whether to highlight.
     */
    public static void ArrowColour() {
        if (HotKeys.currentBrowseType.equals("File")) {
            // Each browse type compares with its own history list.
            if (currentViewingFolderIndex == selectedFolderListFiles.size() - 1)
                forwardArrow.setImageResource(context.getResources().getIdentifier("grey_forward_arrow", "drawable", context.getPackageName()));
            else
                forwardArrow.setImageResource(context.getResources().getIdentifier("forward_arrow", "drawable", context.getPackageName()));
        }
        if (HotKeys.currentBrowseType.equals("Application")) {
            if (currentViewingFolderIndex == selectedFolderListApplications.size() - 1)
                forwardArrow.setImageResource(context.getResources().getIdentifier("grey_forward_arrow", "drawable", context.getPackageName()));
            else
                forwardArrow.setImageResource(context.getResources().getIdentifier("forward_arrow", "drawable", context.getPackageName()));
        }
        if (HotKeys.currentBrowseType.equals("Folder")) {
            if (currentViewingFolderIndex == selectedFolderListFolders.size() - 1)
                forwardArrow.setImageResource(context.getResources().getIdentifier("grey_forward_arrow", "drawable", context.getPackageName()));
            else
                forwardArrow.setImageResource(context.getResources().getIdentifier("forward_arrow", "drawable", context.getPackageName()));
        }
        // The back arrow depends only on the index, whatever the browse type.
        if (HotKeys.currentViewingFolderIndex == 0)
            backArrow.setImageResource(context.getResources().getIdentifier("grey_back_arrow", "drawable", context.getPackageName()));
        else
            backArrow.setImageResource(context.getResources().getIdentifier("back_arrow", "drawable", context.getPackageName()));
    }

    /*-----------------------------------------
     * DISABLE ARROW COLOUR
     * ----------------------------------------
     */
    public static void DisableArrowsColour() {
        // Both arrows go grey while a listing loads or the chooser closes. Since ACTION_DOWN only
        // highlights the normal drawables, grey arrows show no press feedback.
        forwardArrow.setImageResource(context.getResources().getIdentifier("grey_forward_arrow", "drawable", context.getPackageName()));
        backArrow.setImageResource(context.getResources().getIdentifier("grey_back_arrow", "drawable", context.getPackageName()));
    }

    /*-----------------------------------------
     * Connect
     * ----------------------------------------
     */
    public static void ActivateConnectionGreenLight() {
        // Posted to the UI thread, because the receiver thread calls this. Loading the three pages
        // happens inside the same runnable.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                connected = true;
                MainActivity.applicationDisconnected = false;
                MainActivity.connectionLight.setImageResource(context.getResources().getIdentifier("green_light", "drawable", context.getPackageName()));
                LoadFilesApplicationsFolders();
            }
        });

    }

    /*-----------------------------------------
     * Disconnect
     * ----------------------------------------
     */
    public static void DeactivateConnectionGreenLight() {
        // Turns the light red and clears connected on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                connected = false;
                MainActivity.connectionLight.setImageResource(context.getResources().getIdentifier("red_light", "drawable", context.getPackageName()));
            }
        });
    }

    /*-----------------------------------------
     * File/Folder not Found
     * ----------------------------------------
     */
    public static void FileNotFound() {
        // Toasts have to be shown from the UI thread, and these two are called from the receiver
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, "File not found.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void FolderNotFound() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, "Folder not found.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*-----------------------------------------
     * Set Text
     * ----------------------------------------
     */
    public static void SetInternetStatusText(final String text) {
        // The colour follows the exact text passed: any string other than "Internet: Connected."
        // gives yellow.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.internetStatusText.setText(text);
                //if connected to internet, green, else yellow
                if (text.equals("Internet: Connected.")) {
                    MainActivity.internetStatusText.setBackgroundResource(R.color.green);
                } else {
                    MainActivity.internetStatusText.setBackgroundResource(R.color.yellow);
                }
            }
        });
    }

    /**
     * Posted to the UI thread so that it can be called from a background thread.
     */
    public static void SetPingText(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.pingText.setText(text);
            }
        });
    }

    /**
     * Called by the receiver thread when the computer reports that its application closed. It
     * resets the status line at once, while the ApplicationClosed runnable, now seeing the flag,
     * calls ApplicationDisconnected for the full reset.
     */
    private static void ApplicationClosed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Marks the Wi-Fi link as not confirmed, so the connection process starts over.
                MainActivity.connectedToWIFI = false;
                MainActivity.pingText.setVisibility(View.GONE);
                MainActivity.statusProgressBar.setVisibility(View.VISIBLE);
                // Progress shows 33 with Wi-Fi and 0 without, with matching status text.
                if (MainActivity.isWifiConnected()) {
                    MainActivity.statusText.setText("Status: Sending data to computer.");
                    MainActivity.statusProgressBar.setProgress(33);
                } else {
                    MainActivity.statusText.setText("Status: Please connect to WIFI.");
                    MainActivity.statusProgressBar.setProgress(0);
                }

                MainActivity.internetStatusText.setText("Internet: Not connected.");
                MainActivity.internetStatusText.setBackgroundResource(R.color.yellow);
            }
        });
    }

    /**
     * Marks setup as finished: full progress now, then the Connected runnable shows the computer
     * name three seconds later.
     */
    private static void ReceivedDataFromComputer() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.statusText.setText("Status: Received data from computer.");
                // The three-second delay keeps "Received data" visible before the computer name
                // replaces it.
                connectedHandler.postDelayed(Connected, 3000);
                MainActivity.statusProgressBar.setProgress(100);
            }
        });
    }


    /**
     * Full reset after the computer's application closes. Any open chooser is closed and its
     * history emptied, the light turns red, the phone's address is sent again, and the three pages
     * are emptied to wait for a new connection.
     */
    public static void ApplicationDisconnected() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                //if currently viewing files, applications or folders - deselect send mode
                if (fileChooserLayout.getVisibility() == View.VISIBLE) {
                    // Pausing icon sending stops thumbnails for a chooser that is being closed.
                    if (currentBrowseType.equals("File")) {
                        // Same order as after a file is picked: hide the current level, show the
                        // first entry, then clear.
                        Files.PauseSendIconThreads();
                        fileChooserLayout.setVisibility(View.GONE);
                        // Hide the box being viewed and show the first one before clearing, so
                        // the next browse starts on the first box with no other box left showing.
                        selectedFolderListFiles.get(currentViewingFolderIndex).setVisibility(View.GONE);
                        selectedFolderListFiles.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListFiles.clear();
                    }
                    if (currentBrowseType.equals("Application")) {
                        Applications.PauseSendIconThreads();
                        fileChooserLayout.setVisibility(View.GONE);
                        selectedFolderListApplications.get(currentViewingFolderIndex).setVisibility(View.GONE);
                        selectedFolderListApplications.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListApplications.clear();
                    }
                    // Folder browsing has no icon sending to pause, but it does restore the
                    // add-folder button in place of the select button.
                    if (currentBrowseType.equals("Folder")) {
                        fileChooserLayout.setVisibility(View.GONE);
                        selectedFolderListFolders.get(currentViewingFolderIndex).setVisibility(View.GONE);
                        selectedFolderListFolders.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListFolders.clear();
                        selectFolderButton.setVisibility(View.GONE);
                        // Folders.addFolderButton is reached statically here, while
                        // selectFolderButton's click handler reaches it through the adapter.
                        Folders.addFolderButton.setVisibility(View.VISIBLE); //folders has the add Folder button on right.
                    }
                    // The lists are emptied, so both arrows go grey as at the first browse.
                    DisableArrowsColour();
                    // Reset last, so the next browse session starts on the first entry.
                    currentViewingFolderIndex = 0;
                }
                // Posted from inside this runnable, so the light changes after the chooser reset.
                DeactivateConnectionGreenLight();

                //send the phone IP again and clear Files, Applications and Folders
                MainActivity.ipReceived = false;
                // A ping from before the disconnect must not disconnect the next connection at once.
                PingService.pingReceivedTime = 0;
                // Restarts MainActivity's address-sending loop so the computer can reconnect.
                MainActivity.sendPhoneIPHandler.post(MainActivity.SendIP);
                // Each page goes back to its connecting indicator, with its items removed until
                // LoadFilesApplicationsFolders runs again.
                Applications.connecting.setVisibility(View.VISIBLE);
                Applications.applicationsGrid.removeAllViews();
                Files.connecting.setVisibility(View.VISIBLE);
                Files.filesGrid.removeAllViews();
                Folders.connecting.setVisibility(View.VISIBLE);
                Folders.foldersGrid.removeAllViews();

                // The status mirrors ApplicationClosed(): 33 and "Sending data" with Wi-Fi, 0 and
                // "Please connect" without.
                if (MainActivity.isWifiConnected()) {
                    MainActivity.statusProgressBar.setProgress(33);
                    MainActivity.statusText.setText("Status: Sending data to computer.");
                } else {
                    MainActivity.statusProgressBar.setProgress(0);
                    MainActivity.statusText.setText("Status: Please connect to WIFI.");
                }
                MainActivity.statusProgressBar.setVisibility(View.VISIBLE);
                MainActivity.pingText.setVisibility(View.GONE);
            }
        });
    }
}
