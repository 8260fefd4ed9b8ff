package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;

/**
 * Shared static state and UI helpers for the connection status and the file, application and
 * folder browser.
 */
public class HotKeys extends Fragment {

    /**
     * activity and context must be assigned before any method here runs. Every UI update goes
     * through activity.runOnUiThread, so these methods can be called from any thread.
     */
    public static Activity activity;
    public static Context context;
    public static boolean connected = false;
    public static String currentBrowseType;
    public static LinearLayout currentTouchedFolderButton;
    //list of "select" boxes for each icon when browsing files, applications and folders.
    public static ArrayList<View> selectedFolderListFiles = new ArrayList<>(); //view box that is selected on folder
    public static ArrayList<View> selectedFolderListApplications = new ArrayList<>(); //view box that is selected on folder
    public static ArrayList<View> selectedFolderListFolders = new ArrayList<>(); //view box that is selected on folder
    public static RelativeLayout fileChooserLayout;  //top bar shown when sending files and applications
    /**
     * Position in the selected list for the current browse type; 0 is the first entry.
     */
    public static int currentViewingFolderIndex = 0;
    public static ImageView backArrow;
    public static ImageView forwardArrow;
    private static Handler connectedHandler = new Handler();

    /**
     * currentTouchedFolderButton must already be set, or this throws.
     */
    public static void deselectSelectedFolderButton() {
        currentTouchedFolderButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * currentBrowseType must be "File", "Application" or "Folder" and non-null, or equals throws.
     * Forward is greyed on the last box of that type's list and back is greyed at index 0. With 3
     * boxes, index 2 greys forward and index 0 greys back.
     */
    public static void ArrowColour() {
        if (HotKeys.currentBrowseType.equals("File")) {
            // Drawables are looked up by name at runtime, so renaming one is not caught at compile
            // time.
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
        // Greys both arrows whatever the current index is.
        forwardArrow.setImageResource(context.getResources().getIdentifier("grey_forward_arrow", "drawable", context.getPackageName()));
        backArrow.setImageResource(context.getResources().getIdentifier("grey_back_arrow", "drawable", context.getPackageName()));
    }

    /*-----------------------------------------
     * Connect
     * ----------------------------------------
     */
    public static void ActivateConnectionGreenLight() {
        // connected and applicationDisconnected are set before LoadFilesApplicationsFolders runs.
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
        // Only clears the flag and turns the light red; the browse views are not touched.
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

    public static void SetPingText(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.pingText.setText(text);
            }
        });
    }

    private static Runnable Connected = new Runnable() {
        @Override
        public void run() {
            MainActivity.statusText.setText("Connected to Computer: \n(" + computerName + ")");
            MainActivity.statusProgressBar.setVisibility(View.GONE);
            MainActivity.pingText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Resets the status bar to its pre-connection state; the internet label always goes back to
     * yellow.
     */
    private static void ApplicationClosed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.connectedToWIFI = false;
                MainActivity.pingText.setVisibility(View.GONE);
                MainActivity.statusProgressBar.setVisibility(View.VISIBLE);
                if (MainActivity.isWifiConnected()) {
                    MainActivity.statusText.setText("Status: Sending data to computer.");
                    // Progress steps used here: 0 without WIFI, 33 while sending, 100 once data is
                    // received.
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

    private static void ReceivedDataFromComputer() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.statusText.setText("Status: Received data from computer.");
                // Progress shows 100 at once, and the "Connected to Computer" text replaces this
                // message 3000 ms later on connectedHandler's looper.
                connectedHandler.postDelayed(Connected, 3000);
                MainActivity.statusProgressBar.setProgress(100);
            }
        });
    }


    public static void ApplicationDisconnected() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                //if currently viewing files, applications or folders - deselect send mode
                if (fileChooserLayout.getVisibility() == View.VISIBLE) {
                    if (currentBrowseType.equals("File")) {
                        Files.PauseSendIconThreads();
                        fileChooserLayout.setVisibility(View.GONE);
                        // Hide the box at the end of the list and show the first one before
                        // clearing, so the first icon is left showing as selected once the list is
                        // emptied.
                        selectedFolderListFiles.get(selectedFolderListFiles.size() - 1).setVisibility(View.GONE);
                        selectedFolderListFiles.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListFiles.clear();
                    }
                    if (currentBrowseType.equals("Application")) {
                        Applications.PauseSendIconThreads();
                        fileChooserLayout.setVisibility(View.GONE);
                        selectedFolderListApplications.get(selectedFolderListApplications.size() - 1).setVisibility(View.GONE);
                        selectedFolderListApplications.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListApplications.clear();
                    }
                    if (currentBrowseType.equals("Folder")) {
                        fileChooserLayout.setVisibility(View.GONE);
                        selectedFolderListFolders.get(selectedFolderListFolders.size() - 1).setVisibility(View.GONE);
                        selectedFolderListFolders.get(0).setVisibility(View.VISIBLE);
                        selectedFolderListFolders.clear();
                        Folders.addFolderButton.setVisibility(View.VISIBLE); //folders has the add Folder button on right.
                    }
                    ArrowColour();
                    // Reset after ArrowColour, so the next browse session starts on the first
                    // entry.
                    currentViewingFolderIndex = 0;
                }
                // This already runs on the UI thread, so runOnUiThread runs the nested block at
                // once and connected is false before the IP is sent again.
                DeactivateConnectionGreenLight();

                //send the phone IP again and clear Files, Applications and Folders
                MainActivity.ipReceived = false;
                // The IP goes out again only after ipReceived is reset to false.
                MainActivity.sendPhoneIPHandler.post(MainActivity.SendIP);
                Applications.connecting.setVisibility(View.VISIBLE);
                Applications.applicationsGrid.removeAllViews();
                Files.connecting.setVisibility(View.VISIBLE);
                Files.filesGrid.removeAllViews();
                Folders.connecting.setVisibility(View.VISIBLE);
                Folders.foldersGrid.removeAllViews();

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
