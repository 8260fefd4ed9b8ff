package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;

import pl.droidsonroids.gif.GifImageView;

public class HotKeys extends Fragment {
    private LinearLayout hotKeyRow;
    public static NonSwipeableViewPager viewPager;
    public static HotKeysPageAdapter hotKeysPageAdapter;

    public static Context context;
    public static Activity activity;
    
    public static boolean pauseSendApplicationIconsConfirmed;
    public static boolean pauseSendFileIconsConfirmed;
    
    public static String computerName;
    public static String MACAddress;
    
    private static LinearLayout chooseProgramFilesx86Wrapper;

    public static String homePath;
    public static String currentDirectoryPath;

    public static RelativeLayout chooseFolderLayout;
    public static RelativeLayout chooseDefaultMediaPlayerLayout;
    public static RelativeLayout chooseDefaultTextEditorLayout;
    public static RelativeLayout chooseDefaultBowserLayout;
    public static RelativeLayout chooseOSLayout;

    public static RelativeLayout fileChooserLayout;
    public static OverScrollDetectingLockableScrollView fileChooserScrollView;
    public static Button selectFolderButton;
    public static LinearLayout fileChooser;

    public static LinearLayout folderNavigationBar;
    public static HorizontalOverScrollDetectingLockableScrollView folderButtonsScrollView;
    public static ImageView backArrow;
    public static FrameLayout backArrowFrame;
    public static ImageView forwardArrow;
    public static FrameLayout forwardArrowFrame;

    public static GifImageView loading;

    public static ImageView folder;
    public static ImageView textEditor;
    public static ImageView mediaPlayer;
    public static ImageView internet;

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

    public static TextFile textFile;

    public static boolean connected;

    public static String currentBrowseType;

    public static String currentTouchedIconText;
    public static ImageView currentTouchedIcon;
    public static LinearLayout currentTouchedFolderOrFile;
    public static LinearLayout currentTouchedFolderButton;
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

    public static boolean scrollViewStartScroll;
    public static float scrollViewStartScrollY;
    
    public static boolean startButtonScroll;
    public static boolean startScroll;
    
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
    
    public static Handler touchTimeHandler = new Handler();
    public static boolean touchDown;
    public static boolean touchHeld;
    public static long startTouch;
    
    private static Handler applicationCloseHandler = new Handler();
    /**
     * Starts true, so ApplicationClosed disconnects on its first run unless this has been cleared
     * beforehand.
     */
    private static boolean applicationClosed = true;

    private float startScrollX;
    private float startScrollY;

    public static ServerSocket ss;
    public static Socket s;
    public static BufferedReader bufferedReader;
    public static InputStreamReader isr;

    /**
     * Column counts for the applications grid and the hot key menu.
     */
    public static int applicationColumns = 4;
    public static int hotKeyMenuColumns = 3;

    public static View currentFolderWrapper;
    public static ArrayList<String> subFolders = new ArrayList<String>();
    public static ArrayList<String> subFiles = new ArrayList<String>();
    public static boolean subFilesReceived;
    public static boolean subFoldersReceived;
    public static Handler foldersAndFilesReceivedHandler = new Handler();
    public static Handler foldersReceivedHandler = new Handler();
    public static Handler receiveThumbnailHandler = new Handler();

    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFiles = new ArrayList<Object[]>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexApplications = new ArrayList<Object[]>();
    public static ArrayList<Object[]> foldersDirectoriesFolderCountsLoadedIndexFolders = new ArrayList<Object[]>();

    public static String selectedFolderName;
    public static String selectedFileName;

    public static String selectedFileThumnbnailBase64String;
    public static String selectedFileThumnbnailType;

    public static ArrayList<View> selectedFolderListFiles = new ArrayList<View>();
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<View>();
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<View>();
    
    private ArrayList<TextView> fileChooserTextTexts = new ArrayList<TextView>();
    
    public static boolean receivedThumbnail;
    
    public static int currentViewingFolderIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The context, activity and text file are kept in statics so the static runnables below,
        // such as the Toasts, can reach them. They hold whatever the fragment had when it was
        // created.
        textFile = new TextFile(getContext());
        context = getContext();
        activity = getActivity();
    }
    
    // Check if the user holds their finger on an icon long enough to open the hot key options dialog
    public static Runnable TouchTime = new Runnable() {
        @Override
        public void run() {
            if(touchDown){
                // A press counts as held only after more than 1500 ms. For example, startTouch at
                // 10,000 ms and a current time of 11,600 ms gives 1,600 > 1500, so the options
                // dialog opens. Exactly 1500 ms does not qualify.
                if(Calendar.getInstance().getTimeInMillis()-startTouch > 1500){
                    touchHeld = true;
                    
                    HotKeyOptionsDialog();
                    
                    // Clearing touchDown makes the dialog open only once per press. The repost
                    // below then runs one more pass, sees touchDown false and ends the loop.
                    touchDown = false;
                }
                
                // Reposted with no delay, so the check repeats on every pass of the handler's
                // queue until the finger lifts or the threshold is crossed.
                touchTimeHandler.post(TouchTime);
            }
        }
    };
    
    public static Runnable FoldersAndFilesReceived = new Runnable() {
        @Override
        public void run() {
            // Both lists must have arrived before the layout is built. The non-short-circuit &
            // reads both flags, and either one still false keeps the poll reposting immediately.
            if(!(subFilesReceived & subFoldersReceived)){
                foldersAndFilesReceivedHandler.post(FoldersAndFilesReceived);
            }else{
                CreateSubFoldersAndFilesLayout();
                
                // The flags are cleared only after the layout is built, so the next request waits
                // for fresh arrivals instead of reusing this one's state.
                subFilesReceived = false;
                subFoldersReceived = false;
            }
        }
    };
    
    public static Runnable FoldersReceived = new Runnable() {
        @Override
        public void run() {
            // Waits for folders only. subFilesReceived is neither read nor reset here.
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
            // receivedThumbnail is the completion signal. The file name, directory path, thumbnail
            // string and type must already be set when it turns true. The type must also be
            // non-null, since equals is called on it.
            if(receivedThumbnail){
                // Any type other than "application" is added to Files.
                if(selectedFileThumnbnailType.equals("application")){
                    hotKeysPageAdapter.applications.addToApplications(selectedFileName, currentDirectoryPath, selectedFileThumnbnailBase64String);

                    Toast.makeText(context, "File added to Applications", Toast.LENGTH_SHORT).show();
                }else{
                    hotKeysPageAdapter.files.addToFiles(selectedFileName, currentDirectoryPath, selectedFileThumnbnailBase64String);

                    Toast.makeText(context, "File added to Files", Toast.LENGTH_SHORT).show();
                }
                
                loading.setVisibility(View.GONE);
                
                // The selection is cleared only after the add calls above, which read these
                // values.
                currentDirectoryPath = null;
                selectedFileName = null;
                selectedFileThumnbnailBase64String = null;

                // Reset last, so the next thumbnail request starts out waiting rather than looking
                // complete.
                receivedThumbnail = false;
            }else{
                receiveThumbnailHandler.post(ReceiveThumbnail);
            }
        }
    };
    
    private static Runnable ApplicationClosed = new Runnable() {
        @Override
        public void run() {
            // While the application is marked open, this rechecks once a second instead of
            // reposting without delay.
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
    
    private static Handler connectedHandler = new Handler();
    
    private static Runnable Connected = new Runnable() {
        @Override
        public void run() {
            // Puts the computer name on a second line in parentheses. A null computerName prints
            // as "null" through string concatenation.
            MainActivity.statusText.setText("Connected to Computer: \n(" + computerName + ")");

            MainActivity.statusProgressBar.setVisibility(View.GONE);
            MainActivity.pingText.setVisibility(View.VISIBLE);
        }
    };
}
