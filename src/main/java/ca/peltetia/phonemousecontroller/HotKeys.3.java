package ca.peltetia.phonemousecontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class HotKeys extends Fragment{

    public static Context context;
    public static Activity activity;

    public static String MACAddress, computerName;


    //Hot Key Icons
    public static ImageView internet, textEditor, mediaPlayer, folder;
    public static ImageView currentTouchedIcon;
    public static String currentTouchedIconText;

    //Hot Key Options Dialog
    public static RelativeLayout chooseDefaultBowserLayout, chooseDefaultTextEditorLayout, chooseDefaultMediaPlayerLayout,
            chooseOSLayout;
    private static LinearLayout chooseProgramFilesx86Wrapper;

    public static TextFile textFile;

    public static HotKeysPageAdapter hotKeysPageAdapter;

    public static ArrayList<String> subFolders = new ArrayList<>();
    public static ArrayList<String> subFiles = new ArrayList<>();
    public static boolean subFilesReceived, subFoldersReceived, receivedThumbnail;
    public static String selectedFileThumnbnailBase64String, selectedFileThumnbnailType;
    public static boolean pauseSendApplicationIconsConfirmed, pauseSendFileIconsConfirmed;

    public static String homePath;

    public static ServerSocket ss;
    public static Socket s;
    public static InputStreamReader isr;
    public static BufferedReader bufferedReader;

    private static Handler applicationCloseHandler = new Handler();
    private static boolean applicationClosed = true;

    public static void SendAction(String message){
        new SendMessage(Controller.ip, 0).execute(message);
    }

    private float MaximumTextSize(TextView tv, Double desiredMaxWidth) {
        int mFontSize = 1; // just a counter
        float x = 0;
        tv.setTextSize(mFontSize);
        x = new Paint(tv.getPaint()).measureText(tv.getText().toString());

        while (x <= desiredMaxWidth) {
            tv.setTextSize(mFontSize);
            x = new Paint(tv.getPaint()).measureText(tv.getText().toString());
            mFontSize++;
        }
        return(mFontSize-2);
    }

    public static void HotKeyOptionsDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.options_dialog);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(currentTouchedIconText);

        ImageView dialogImage = dialog.findViewById(R.id.dialogImage);
        dialogImage.setImageDrawable(currentTouchedIcon.getDrawable());
        int dialogImageWidth = (int)Math.round(MainActivity.width * 0.8);
        int dialogImageHeight = (int)Math.round(MainActivity.width * 0.8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogImageWidth, dialogImageHeight);
        params.addRule(RelativeLayout.BELOW, title.getId());
        dialogImage.setLayoutParams(params);

        //Sets Delete Button's Visibility
        Button delete = dialog.findViewById(R.id.delete);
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
        move.setVisibility(View.GONE);

        //Sets Size of Dialog Wrapper
        RelativeLayout dialogWrapper = dialog.findViewById(R.id.dialogWrapper);
        int dialogWidth = (int)Math.round(MainActivity.width * 0.8);
        int dialogHeight = (int)Math.round(MainActivity.width * 0.8) + close.getHeight() + title.getHeight();
        dialogWrapper.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, dialogHeight));

        //Sets Size of Dialog Background
        RelativeLayout dialogBackground = dialog.findViewById(R.id.background);

        title.measure(0, 0);

        LinearLayout buttonsLayout = dialog.findViewById(R.id.buttonsLayout);
        buttonsLayout.measure(0, 0);

        int dialogBackgroundWidth = (int)Math.round(MainActivity.width * 0.8);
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
                if(currentTouchedIcon == internet){
                    chooseDefaultBowserLayout.setVisibility(View.VISIBLE);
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

    public static void ReceiveUDPMessages() {
        new Thread() {
            public void run() {
                DatagramSocket socket = null;

                try {
                    socket = new DatagramSocket(60852);
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                while(true){
                    try {
                        byte[] buf = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);

                        final String message = new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");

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

    public static void ReceiveMessages() {
        new Thread() {
            public void run() {

                try {
                    ss = new ServerSocket(57390);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                while(true){

                    try {
                        s = ss.accept();

                        isr = new InputStreamReader(s.getInputStream());
                        bufferedReader = new BufferedReader(isr);

                        String message = bufferedReader.readLine();
                        SendMessage sendMessage = new SendMessage(Controller.ip, 0);
                        sendMessage.execute("receiverStarted");

                        if(message != null){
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
                                if(message.split(",.,.,")[2].toLowerCase().equals("exe")){
                                    AddApplication(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                            message.split(",.,.,")[4]);
                                } else {
                                    AddFile(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                            message.split(",.,.,")[4]);
                                }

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
                                AddApplication(message.split(",.,.,")[1], message.split(",.,.,")[3],
                                        message.split(",.,.,")[4]);
                            } else if(message.split(",.,.,")[0].equals("homePath")){
                                homePath = message.split(",.,.,")[1].replace("\\", "/");
                                Log.w("ASDF", "Home Path Received");
                            } else if(message.split(",.,.,")[0].equals("subFolders")){
                                for(int i = 0; i < message.split(",.,.,").length; i++){
                                    if(i > 0){
                                        subFolders.add(message.split(",.,.,")[i]);
                                    }
                                }

                                subFoldersReceived = true;
                            } else if(message.split(",.,.,")[0].equals("subFiles")){
                                for(int i = 0; i < message.split(",.,.,").length; i++){
                                    if(i > 0){
                                        subFiles.add(message.split(",.,.,")[i]);
                                    }
                                }

                                subFilesReceived = true;
                            } else if(message.split(",.,.,")[0].equals("fileThumbnail")){
                                ChangeFileIcon(ConvertThumbnailToBitmap(message.split(",.,.,")[2]), message.split(",.,.,")[1]);
                            } else if(message.split(",.,.,")[0].equals("thumbnailRequest")){
                                selectedFileThumnbnailBase64String = message.split(",.,.,")[1];
                                selectedFileThumnbnailType = message.split(",.,.,")[2];
                                receivedThumbnail = true;
                            } else if(message.split(",.,.,")[0].equals("MACAddress")){
                                MACAddress = message.split(",.,.,")[1];
                                computerName = message.split(",.,.,")[2];
                            } else if(message.split(",.,.,")[0].equals("programFilesx86")){
                                //Show the program files x86 option if yes
                                if(message.split(",.,.,")[1].equals("true")){
                                    chooseProgramFilesx86Wrapper.setVisibility(View.VISIBLE);
                                }

                                ReceivedDataFromComputer();
                                ActivateConnectionGreenLight();

                                applicationCloseHandler.post(ApplicationClosed);

                                SendMessage sendMessage1 = new SendMessage(Controller.ip, 0);
                                sendMessage1.execute("dataReceived");
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public static void LoadFilesApplicationsFolders() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
}
