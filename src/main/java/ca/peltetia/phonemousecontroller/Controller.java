/*
 * Builds a touch-pad screen that turns finger input into comma-separated text commands, each sent
 * through a new SendMessage to the address in the static ip field. The image view reports drags as
 * coordinate deltas scaled by screen size, quick taps as left clicks, 1.5-second holds as right
 * clicks, and second-finger presses as scroll start and stop. The two side scroll buttons send
 * scroll-wheel commands whose delay changes with how far the button is pulled from the middle. A
 * draggable bottom panel slides between two resting positions, and SetTouchAreaHeight resizes the
 * image, both scroll bars and the arrows to match, using heights fixed first by LayoutLoadCheck
 * and again in onAdLoaded when a banner appears. Main-thread Handlers repost runnables to poll
 * layout readiness, mode changes, long presses and animations, while one background thread watches
 * the sensitivity bar.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Most fields are view references and flags shared between listeners and posted runnables, which
 * run on the handlers' looper; only sensitivityOffset and previousSensitivity are also written by
 * the polling thread started in sensitivityUpdate.
 */
public class Controller extends Fragment {

    private int previousSensitivity;
    /**
     * Copied from MainActivity's static fields when this fragment object is constructed, so later
     * changes there are not seen; width and height divide coordinate deltas in SendCoordinates and
     * set layout widths.
     */
    private int width = MainActivity.width;
    private int height = MainActivity.height;

    private TextFile textFile;
    private EditText ipText;
    /**
     * Static so other classes can read the address; every Send method builds its SendMessage from
     * this value, and the text watcher mirrors it into PingService.ip.
     */
    public static String ip;
    private ImageView image;
    private SeekBar sensitivity;
    /**
     * SeekBar progress minus 50, so a progress of 50 becomes 0 and a progress of 70 becomes 20;
     * this signed value is what SendSensitivity transmits.
     */
    private int sensitivityOffset;

    private Context context;

    private RadioButton swipeRadioButton;
    private RadioButton holdRadioButton;
    private LinearLayout swipeLayout;
    private LinearLayout holdLayout;
    private TextView swipeText;
    private TextView holdText;

    private RelativeLayout leftScrollButton;
    private RelativeLayout rightScrollButton;
    /**
     * Offset of the finger inside the scroll button, taken on ACTION_DOWN, so the button keeps the
     * same grip point while it follows the finger instead of jumping its top edge to the touch.
     */
    private float yButton;
    private FrameLayout leftScrollBar;
    private FrameLayout rightScrollBar;
    /**
     * Resting Y of both scroll buttons inside their bars; it is recomputed whenever the bar height
     * changes and is the reference point for scroll direction, delay and the return animation.
     */
    private float scrollButtonMiddle;
    /**
     * Set on release: true when the button ended at or below the middle, which makes
     * ReturnScrollButton move it upward, and false when it ended above, which moves it down.
     */
    private boolean up;

    private TextView leftClickText;
    private TextView rightClickText;

    /**
     * -1 is a sentinel for "no move sample yet"; RightClickCheck and the swipe-mode move handler
     * both test for it.
     */
    private float x = -1;
    private float y = -1;
    private float xStart = -1;
    private float yStart = -1;
    private boolean mouseDown;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN and ACTION_UP on the image; their difference
     * decides a tap, and touchDownTime also times the long-press check.
     */
    private long touchDownTime;
    private long touchUpTime;

    private CheckBox leftScrollBarVisibilityCheckBox;
    private CheckBox rightScrollBarVisibilityCheckBox;
    private LinearLayout leftScrollBarVisibilityLayout;
    private LinearLayout rightScrollBarVisibilityLayout;
    private TextView leftScrollBarVisibilityText;
    private TextView rightScrollBarVisibilityText;

    private RelativeLayout background;
    private int backgroundHeight;

    /**
     * Set by the background and bottom panel layout listeners; LayoutLoadCheck keeps reposting
     * itself until both are true.
     */
    private boolean backgroundLoaded;
    private boolean bottomLoaded;

    private ImageView downArrow;
    private ImageView upArrow;
    /**
     * Cached once from the first layout of the down arrow; SetTouchAreaHeight subtracts it so each
     * arrow's bottom edge sits on the image's bottom edge.
     */
    private float arrowHeight;
    private boolean arrowHeightSet;

    private boolean adLoaded;
    private AdView adView;
    /**
     * Pixel height of a standard banner for this activity's display, taken before any ad loads; it
     * is only added into layouts once adLoaded is true.
     */
    private int adHeight;

    private InterceptTouchRelativeLayout bottom;
    private int bottomHeight;
    /**
     * Raw screen Y where the current panel drag began; the arrow clicks set it artificially so
     * SetTouchAreaHeight's drag-distance arithmetic also works during the slide animations.
     */
    private float bottomTouchYStart;

    private boolean bottomPositionSet;
    /**
     * Panel Y in the raised state, recorded once from the first layout pass; the lowered state is
     * this plus the panel height minus 80dp.
     */
    private float bottomOriginalPosition;
    /**
     * Set once a drag has carried the panel to one of its ends, so the rest of that gesture's
     * moves are ignored until ACTION_UP clears it.
     */
    private boolean voidTouch;
    /**
     * Set once a drag has passed the one-tenth threshold, so later moves in the same gesture track
     * the finger even if it comes back inside the threshold.
     */
    private boolean freeMove;
    /**
     * True while the panel rests in its lowered position; only SetBottomDown and SetBottomUp
     * change it.
     */
    private boolean bottomDown;

    /**
     * Raw Y of the previous move event; each move shifts the panel by the difference from this
     * value rather than from the start.
     */
    private float previousTouchY;

    /**
     * Image heights in the raised-panel state: background height minus 373dp, and the same less
     * the banner height once an ad has loaded.
     */
    private int originalImageHeightWithoutAd;
    private int originalImageHeightWithAd;

    /**
     * Each Handler is created with the no-argument constructor, so it posts to the looper of the
     * thread that constructs this fragment; all runnables below run there, one at a time.
     */
    private Handler layoutLoadHandler = new Handler();
    private Handler modeUpdateHandler = new Handler();
    /**
     * Starts empty so the first ModeUpdate run always differs from mode and sends the initial mode
     * to the server.
     */
    private String previousMode = "";
    private String mode = "swipe";

    private Handler rightClickCheckHandler = new Handler();

    /**
     * Bounds for the scroll-wheel delay: GetScrollDelay returns scrollDelayMax with the button at
     * the middle and scrollDelayMin at either end of the bar.
     */
    private float scrollDelayMax = 250;
    private float scrollDelayMin = 5;
    private Handler returnScrollButtonHandler = new Handler();
    /**
     * Pixels the scroll buttons move per step of ReturnScrollButton.
     */
    private int scrollBackSpeed = 200;

    private Handler slideDown = new Handler();
    private Handler slideUp = new Handler();
    /**
     * Pixels the panel moves per step of SlideDown and SlideUp, each step posted 1 ms after the
     * last.
     */
    private int slideSpeed = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        final View rootView = inflater.inflate(R.layout.controller_layout,container, false);

        context = getContext();

        textFile = new TextFile(getContext());

        //Slide arrows
        downArrow = (ImageView) rootView.findViewById(R.id.downArrow);
        upArrow = (ImageView) rootView.findViewById(R.id.upArrow);

        // Global layout listeners fire on every layout pass; the flag keeps only the first
        // measured height so later passes cannot overwrite it.
        downArrow.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!arrowHeightSet) {
                            arrowHeight = downArrow.getHeight();
                            arrowHeightSet = true;
                        }
                    }
                });

        // Setting the drag start to the raised position makes rawY minus bottomTouchYStart equal
        // the panel's downward offset, which is what SetTouchAreaHeight needs while SlideDown
        // feeds it panel positions.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomTouchYStart = bottomOriginalPosition;
                slideDown.post(SlideDown);
            }
        });

        // Setting the drag start to the lowered position makes bottomTouchYStart minus rawY equal
        // how far the panel has risen, matching the bottomDown branch of SetTouchAreaHeight used
        // while SlideUp runs.
        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomTouchYStart = bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80));
                slideUp.post(SlideUp);
            }
        });

        //Initialize left and right scroll buttons
        leftScrollButton = (RelativeLayout) rootView.findViewById(R.id.leftScrollButton);
        rightScrollButton = (RelativeLayout) rootView.findViewById(R.id.rightScrollButton);

        //Initialize scroll button touch listener
        View.OnTouchListener ScrollTouchListener = new View.OnTouchListener(){
            @Override
            public boolean onTouch (View v, MotionEvent event){
                // Raw screen Y is used because the button itself moves; view-relative Y would
                // shift with every setY call and make the drag jitter.
                float tempY = event.getRawY();

                int action = (event.getAction() & MotionEvent.ACTION_MASK);

                // The button's position inside the bar is y = rawY - adView top - adHeight -
                // status bar - yButton; for example rawY 600, ad top 0, adHeight 100, status bar
                // 50, grip 40 gives y = 410.
                if(action == MotionEvent.ACTION_DOWN){
                    yButton = event.getY();

                    if(adLoaded) {
                        // This test is the same as the computed y being below 0, so the button is
                        // pinned to the top of the bar and scrolling up uses the shortest delay.
                        if (tempY - yButton - getStatusBarHeight() < adView.getY() + adHeight) {
                            leftScrollButton.setY(0);
                            rightScrollButton.setY(0);

                            SendScrollWheel("true", "up", scrollDelayMin);
                        } else if (tempY - adHeight - getStatusBarHeight() + (leftScrollButton.getHeight() - yButton) >
                                adView.getY() + leftScrollBar.getHeight()) {
                            leftScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());
                            rightScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());

                            SendScrollWheel("true", "down", scrollDelayMin);
                        } else {
                            // Inside the bar the button follows the finger; its side of
                            // scrollButtonMiddle picks the direction and its distance from the
                            // middle picks the delay.
                            float y = tempY - adView.getY() - adHeight - getStatusBarHeight() - yButton;
                            rightScrollButton.setY(y);
                            leftScrollButton.setY(y);

                            if (y - scrollButtonMiddle > 0) {
                                SendScrollWheel("true", "down", GetScrollDelay(y));
                            } else {
                                SendScrollWheel("true", "up", GetScrollDelay(y));
                            }
                        }
                    }
                    else{
                        // Without a loaded ad there is no banner offset: this test reduces to rawY
                        // - status bar - adView top - yButton < 0, the same top-edge condition as
                        // above.
                        if (tempY - getStatusBarHeight() < adView.getY() + yButton) {
                            leftScrollButton.setY(0);
                            rightScrollButton.setY(0);

                            SendScrollWheel("true", "up", scrollDelayMin);
                        } else if (tempY - getStatusBarHeight() + (leftScrollButton.getHeight() - yButton) >
                                adView.getY() + leftScrollBar.getHeight()) {
                            leftScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());
                            rightScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());

                            SendScrollWheel("true", "down", scrollDelayMin);
                        } else {
                            // Same placement as the ad branch but without adHeight, because the
                            // bars then start directly under the unloaded, zero-height ad view.
                            float y = tempY - adView.getY() - getStatusBarHeight() - yButton;
                            rightScrollButton.setY(y);
                            leftScrollButton.setY(y);

                            if (y - scrollButtonMiddle > 0) {
                                SendScrollWheel("true", "down", GetScrollDelay(y));
                            } else {
                                SendScrollWheel("true", "up", GetScrollDelay(y));
                            }
                        }
                    }
                }

                // Moves repeat the down-event logic, reusing the grip offset yButton captured on
                // ACTION_DOWN, so each move event sends a fresh scroll-wheel command.
                if(action == MotionEvent.ACTION_MOVE){
                    if(adLoaded) {
                        if (tempY - yButton - getStatusBarHeight() < adView.getY() + adHeight) {
                            leftScrollButton.setY(0);
                            rightScrollButton.setY(0);

                            SendScrollWheel("true", "up", scrollDelayMin);
                        } else if (tempY - adHeight - getStatusBarHeight() + (leftScrollButton.getHeight() - yButton) >
                                adView.getY() + leftScrollBar.getHeight()) {
                            leftScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());
                            rightScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());

                            SendScrollWheel("true", "down", scrollDelayMin);
                        } else {
                            float y = tempY - adView.getY() - adHeight - getStatusBarHeight() - yButton;
                            rightScrollButton.setY(y);
                            leftScrollButton.setY(y);

                            if (y - scrollButtonMiddle > 0) {
                                SendScrollWheel("true", "down", GetScrollDelay(y));
                            } else {
                                SendScrollWheel("true", "up", GetScrollDelay(y));
                            }
                        }
                    }
                    else{
                        if (tempY - getStatusBarHeight() < adView.getY() + yButton) {
                            leftScrollButton.setY(0);
                            rightScrollButton.setY(0);

                            SendScrollWheel("true", "up", scrollDelayMin);
                        } else if (tempY - getStatusBarHeight() + (leftScrollButton.getHeight() - yButton) >
                                adView.getY() + leftScrollBar.getHeight()) {
                            leftScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());
                            rightScrollButton.setY(leftScrollBar.getHeight() - leftScrollButton.getHeight());

                            SendScrollWheel("true", "down", scrollDelayMin);
                        } else {
                            float y = tempY - adView.getY() - getStatusBarHeight() - yButton;
                            rightScrollButton.setY(y);
                            leftScrollButton.setY(y);

                            if (y - scrollButtonMiddle > 0) {
                                SendScrollWheel("true", "down", GetScrollDelay(y));
                            } else {
                                SendScrollWheel("true", "up", GetScrollDelay(y));
                            }
                        }
                    }
                }

                if(action == MotionEvent.ACTION_UP){
                    // Buttons above the middle get up = false so the return animation moves them
                    // down; buttons at or below get up = true.
                    if(leftScrollButton.getY() < scrollButtonMiddle){
                        up = false;
                    }
                    else{
                        up = true;
                    }

                    returnScrollButtonHandler.post(ReturnScrollButton);

                    // A "false" command with an empty direction and zero delay tells the receiver
                    // to stop the scroll started on touch down.
                    SendScrollWheel("false", "", 0);
                }

                return true;
            }
        };

        //Set left and right scroll button touch listeners
        leftScrollButton.setOnTouchListener(ScrollTouchListener);
        rightScrollButton.setOnTouchListener(ScrollTouchListener);

        //Initialize left and right scroll bar visibility checkboxes
        leftScrollBarVisibilityCheckBox = (CheckBox) rootView.findViewById(R.id.leftScrollBarVisibilityCheckBox);
        rightScrollBarVisibilityCheckBox = (CheckBox) rootView.findViewById(R.id.rightScrollBarVisibilityCheckBox);

        // The selected flag, not the checked flag, is the state the visibility toggles read, so it
        // must start true to match the bars being shown.
        leftScrollBarVisibilityCheckBox.setSelected(true);
        rightScrollBarVisibilityCheckBox.setSelected(true);

        leftScrollBarVisibilityLayout = (LinearLayout) rootView.findViewById(R.id.leftScrollBarVisibilityLayout);
        rightScrollBarVisibilityLayout = (LinearLayout) rootView.findViewById(R.id.rightScrollBarVisibilityLayout);

        leftScrollBarVisibilityText = (TextView) rootView.findViewById(R.id.leftScrollBarVisibilityText);
        rightScrollBarVisibilityText = (TextView) rootView.findViewById(R.id.rightScrollBarVisibilityText);

        //Set left and right scroll bar visibility click listeners
        leftScrollBarVisibilityCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckLeftScrollBarVisibility();
            }
        });

        leftScrollBarVisibilityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckLeftScrollBarVisibility();
            }
        });

        leftScrollBarVisibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckLeftScrollBarVisibility();
            }
        });

        rightScrollBarVisibilityCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRightScrollBarVisibility();
            }
        });

        rightScrollBarVisibilityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRightScrollBarVisibility();
            }
        });

        rightScrollBarVisibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRightScrollBarVisibility();
            }
        });

        //Initialize left and right scroll bar
        leftScrollBar = (FrameLayout) rootView.findViewById(R.id.leftScrollBar);
        rightScrollBar = (FrameLayout) rootView.findViewById(R.id.rightScrollBar);

        //Initialize buttons
        leftClickText = (TextView) rootView.findViewById(R.id.leftClickText);
        rightClickText = (TextView) rootView.findViewById(R.id.rightClickText);

        //Set size of button text
        SetButtonTextSize();

        //Check and send the selected mode to the server
        modeUpdateHandler.post(ModeUpdate);

        //Initialize mode select radio buttons
        swipeRadioButton = (RadioButton) rootView.findViewById(R.id.swipeModeRadioButton);
        holdRadioButton = (RadioButton) rootView.findViewById(R.id.holdModeRadioButton);

        //Set mode select radio button click listeners
        swipeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectSwipe();
            }
        });

        holdRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectHold();
            }
        });

        //Initialize mode select texts
        swipeText = (TextView) rootView.findViewById(R.id.swipeModeText);
        holdText = (TextView) rootView.findViewById(R.id.holdModeText);

        //Set mode select text click listeners
        swipeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectSwipe();
            }
        });

        holdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectHold();
            }
        });

        //Initialize mode select layouts
        swipeLayout = (LinearLayout) rootView.findViewById(R.id.swipeLayout);
        holdLayout = (LinearLayout) rootView.findViewById(R.id.holdLayout);

        //Set mode select layout click listeners
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectSwipe();
            }
        });

        holdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectHold();
            }
        });

        //Check if buttons and background are loaded
        layoutLoadHandler.post(LayoutLoadCheck);

        //Initialize touch intercept layout for sliding bottom menu
        bottom = (InterceptTouchRelativeLayout) rootView.findViewById(R.id.bottom);

        //Set callback for bottom menu drag
        bottom.setOnInterceptTouchListener(
                new InterceptTouchRelativeLayout.OnInterceptTouchListener() {
                    @Override
                    public boolean onInterceptTouch(MotionEvent ev) {
                        int action = ev.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                // While voidTouch is set, moves are ignored, so a gesture that has
                                // already pushed the panel to an end cannot drag it back in the
                                // same stroke.
                                if (!voidTouch) {
                                    if (bottomDown) {
                                        // In the lowered state an upward drag must exceed a tenth
                                        // of the panel height, e.g. 60px for a 600px panel, before
                                        // the panel follows; freeMove keeps it following after
                                        // that.
                                        if ((((bottomTouchYStart - ev.getRawY()) > (bottom.getHeight()/10f)) ||
                                                freeMove) &&
                                                ev.getRawY() >= bottomOriginalPosition) //If swipe is greater than 1/10 of distance to top
                                        {
                                            // Pulls the panel back down if a previous move left it
                                            // above its raised position, keeping the clamp below
                                            // relative to a valid starting Y.
                                            if (bottom.getY() < bottomOriginalPosition)
                                                bottom.setY(bottomOriginalPosition);

                                            freeMove = true;

                                            // The panel moves by the change since the last move,
                                            // clamped between the raised position and raised plus
                                            // travel; with a 600px panel at density 2 the travel
                                            // is 600 - 160 = 440px.
                                            if (bottom.getY() + (ev.getRawY() - previousTouchY) < bottomOriginalPosition) {
                                                bottom.setY(bottomOriginalPosition);
                                            } else if (bottom.getY() + (ev.getRawY() - previousTouchY) > bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                                                bottom.setY(bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80)));
                                            } else {
                                                bottom.setY(bottom.getY() + (ev.getRawY() - previousTouchY));
                                            }

                                            previousTouchY = ev.getRawY();

                                            // The touch area is only resized while the finger is
                                            // below the panel's raised position, so the drag
                                            // distance fed to SetTouchAreaHeight stays within its
                                            // expected range.
                                            if (ev.getRawY() >= bottomOriginalPosition)
                                                SetTouchAreaHeight(ev.getRawY());
                                        }

                                        // Reaching the raised position switches the state to up
                                        // and voids the rest of the gesture.
                                        if (bottom.getY() <= bottomOriginalPosition) {
                                            SetBottomUp();
                                            voidTouch = true;
                                        }
                                    }

                                    if (!bottomDown) {
                                        // In the raised state, a downward drag of at least the
                                        // full travel switches straight to the lowered state and
                                        // voids the rest of the gesture.
                                        if (ev.getRawY() - bottomTouchYStart >= (bottom.getHeight() - convertDpToPx(80))) {
                                            SetBottomDown();
                                            voidTouch = true;
                                        }

                                        // Mirrors the lowered-state handling for downward drags:
                                        // the same one-tenth threshold, freeMove latch and
                                        // clamping to the travel range.
                                        if ((((ev.getRawY() - bottomTouchYStart) > (bottom.getHeight()/10f)) ||
                                                freeMove) &&
                                                ev.getRawY() >= bottomOriginalPosition) {
                                            if (bottom.getY() < bottomOriginalPosition)
                                                bottom.setY(bottomOriginalPosition);

                                            freeMove = true;

                                            if (bottom.getY() + (ev.getRawY() - previousTouchY) > bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                                                bottom.setY(bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80)));
                                            } else if (bottom.getY() + (ev.getRawY() - previousTouchY) < bottomOriginalPosition) {
                                                bottom.setY(bottomOriginalPosition);
                                            } else {
                                                bottom.setY(bottom.getY() + (ev.getRawY() - previousTouchY));
                                            }

                                            previousTouchY = ev.getRawY();

                                            if (ev.getRawY() >= bottomOriginalPosition)
                                                        SetTouchAreaHeight(ev.getRawY());;
                                        }
                                    }
                                }

                                return false;
                            case MotionEvent.ACTION_DOWN:
                                // Both the gesture start and the previous-move reference are reset
                                // here, so the first move's delta is measured from the touch
                                // point.
                                bottomTouchYStart = ev.getRawY();
                                previousTouchY = bottomTouchYStart;

                                return false;
                            case MotionEvent.ACTION_UP:
                                // Release settles the panel into whatever state bottomDown holds;
                                // since that only changes when a drag reaches an end, a partial
                                // drag snaps back to where it began.
                                if (!bottomDown) {
                                    SetBottomUp();

                                    if (adLoaded) {
                                        SetTouchAreaHeight(originalImageHeightWithAd);
                                    }
                                    else{
                                        SetTouchAreaHeight(originalImageHeightWithoutAd);
                                    }
                                }

                                if (bottomDown) {
                                    SetBottomDown();

                                    // Lowered state: the image grows by the travel distance, e.g.
                                    // a 1254px image with 440px of travel becomes 1694px.
                                    if (adLoaded) {
                                        SetTouchAreaHeight(originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                                    }
                                    else{
                                        SetTouchAreaHeight(originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                                    }
                                }

                                // Both latches are cleared so the next gesture again needs the
                                // one-tenth threshold and can move the panel.
                                voidTouch = false;
                                freeMove = false;

                                return false;
                        }

                        return false;
                    }
                }
        );

        //Set bottom menu's layout listener
        bottom.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        //If ip edit text is not being edited
                        if(!ipText.hasFocus()) {
                            // Measuring with 0, 0 is an unspecified measure, which yields the
                            // panel's natural content height rather than its laid-out size.
                            bottom.measure(0, 0);

                            bottomHeight = bottom.getMeasuredHeight();

                            bottomLoaded = true;

                            // The raised position is captured once; later layouts, taken while the
                            // panel may be slid down, must not replace it.
                            if(!bottomPositionSet) {
                                bottomOriginalPosition = bottom.getY();

                                bottomPositionSet = true;
                            }
                        }
                    }
                }
        );

        //Initialize background and set layout listener
        background = (RelativeLayout) rootView.findViewById(R.id.background);

        background.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        //If ip edit text is not being edited
                        if(!ipText.hasFocus()) {
                            backgroundHeight = background.getHeight();
                            backgroundLoaded = true;
                        }
                    }
                }
        );

        //Initialize Admob adds
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Both visibility labels get the largest text size that fits half the screen width minus
        // 30dp and a 30dp height, so the two rows use matching limits.
        leftScrollBarVisibilityText.setTextSize(MaximumTextSize(leftScrollBarVisibilityText, (double)width/2 - (double)convertDpToPx(30), (double)convertDpToPx(30)));
        rightScrollBarVisibilityText.setTextSize(MaximumTextSize(rightScrollBarVisibilityText, (double)width/2 - (double)convertDpToPx(30), (double)convertDpToPx(30)));

        // Paints are copied after the new text size is set, so measureText returns the width at
        // that size; the labels are then sized to exactly that width and centred.
        final Paint textPaint = new Paint(leftScrollBarVisibilityText.getPaint());
        final Paint textPaint2 = new Paint(rightScrollBarVisibilityText.getPaint());

        LinearLayout.LayoutParams leftScrollBarLayoutParams = new LinearLayout.LayoutParams(
                Math.round(textPaint.measureText(leftScrollBarVisibilityText.getText().toString())),
                Math.round(convertDpToPx(30)));

        leftScrollBarLayoutParams.gravity = Gravity.CENTER;

        leftScrollBarVisibilityText.setLayoutParams(leftScrollBarLayoutParams);

        LinearLayout.LayoutParams rightScrollBarLayoutParams = new LinearLayout.LayoutParams(
                Math.round(textPaint2.measureText(rightScrollBarVisibilityText.getText().toString())),
                Math.round(convertDpToPx(30)));

        rightScrollBarLayoutParams.gravity = Gravity.CENTER;

        rightScrollBarVisibilityText.setLayoutParams(rightScrollBarLayoutParams);

        // The mode labels go through the same fit-then-size steps as the visibility labels so all
        // four rows line up.
        swipeText.setTextSize(MaximumTextSize(swipeText, (double)width/2 - (double)convertDpToPx(30), (double)convertDpToPx(30)));
        holdText.setTextSize(MaximumTextSize(holdText, (double)width/2 - (double)convertDpToPx(30), (double)convertDpToPx(30)));

        final Paint textPaint3 = new Paint(swipeText.getPaint());
        final Paint textPaint4 = new Paint(holdText.getPaint());

        LinearLayout.LayoutParams swipeModeLayoutParams = new LinearLayout.LayoutParams(
                Math.round(textPaint3.measureText(swipeText.getText().toString())),
                Math.round(convertDpToPx(30)));

        swipeModeLayoutParams.gravity = Gravity.CENTER;

        swipeText.setLayoutParams(swipeModeLayoutParams);

        LinearLayout.LayoutParams holdModeLayoutParams = new LinearLayout.LayoutParams(
                Math.round(textPaint4.measureText(holdText.getText().toString())),
                Math.round(convertDpToPx(30)));

        holdModeLayoutParams.gravity = Gravity.CENTER;

        holdText.setLayoutParams(holdModeLayoutParams);

        //Initialize banner ad
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad into this layout.
        adView.loadAd(adRequest);
        // Taken from the standard banner size rather than the view, because the ad view has no
        // height until an ad loads.
        adHeight = AdSize.BANNER.getHeightInPixels(getActivity());

        //Callback for when ad view loads
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // With an ad the image loses the banner height too: background 2000px, 373dp at
                // density 2 is 746px, banner 100px, giving an image 1154px tall.
                originalImageHeightWithAd = background.getHeight() - Math.round(convertDpToPx(373)) - adHeight;

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                image.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        Math.round(convertDpToPx(50)),
                        (background.getHeight() - Math.round(convertDpToPx(373)) - adHeight));
                layoutParams2.addRule(RelativeLayout.BELOW, R.id.adView);
                leftScrollBar.setLayoutParams(layoutParams2);

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                        Math.round(convertDpToPx(50)),
                        (background.getHeight() - Math.round(convertDpToPx(373)) - adHeight));

                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams3.addRule(RelativeLayout.BELOW, R.id.adView);
                rightScrollBar.setLayoutParams(layoutParams3);

                // The buttons rest centred in the bar: for a 1154px bar and a 200px button, middle
                // = round(577 - 100) = 477.
                scrollButtonMiddle = Math.round(((background.getHeight() - Math.round(convertDpToPx(373)) - adHeight)) / 2d - leftScrollButton.getHeight() /2d);
                leftScrollButton.setY(scrollButtonMiddle);
                rightScrollButton.setY(scrollButtonMiddle);

                // From here on every layout computation uses the with-ad heights and adds adHeight
                // to arrow positions.
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {

            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        image = (ImageView) rootView.findViewById(R.id.imageView);

        //Initialize ip edit text
        ipText =(EditText)rootView.findViewById(R.id.IPaddress);

        //Load ip address from file and associate with edit text
        if(textFile.Load("ip") != null)
            ipText.setText(textFile.Load("ip").get(0));

        //Set PingService ip address;
        PingService.ip = ip = ipText.getText().toString();

        ipText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every keystroke deletes and rewrites the saved address, so the file always holds the
            // field's current text as a single entry.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Clear ip file
                textFile.Delete("ip");

                //Save new ip to file
                textFile.Save("ip", new ArrayList<>(Collections.singleton(charSequence.toString())));

                //Set ip for app
                ip = ipText.getText().toString();

                //Set ip for ping service
                PingService.ip = ip;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Initialize image and Touch listener
        image = (ImageView) rootView.findViewById(R.id.imageView);

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Masking the action strips the pointer index bits, so second-finger
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP match their constants.
                int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);

                // Hold mode sends each move relative to where the finger went down, so holding
                // still at an offset keeps sending that offset; swipe mode below sends the change
                // since the last move instead.
                if(holdRadioButton.isChecked()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        mouseDown = true;
                        touchDownTime = Calendar.getInstance().getTimeInMillis();

                        // Starts the long-press poll, which reposts itself while mouseDown stays
                        // true.
                        rightClickCheckHandler.post(RightClickCheck);

                        xStart = motionEvent.getX();
                        yStart = motionEvent.getY();
                    }

                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        //Start Scroll method from server side
                        SendScroll("true");
                    }
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        //Stop Scroll method from server side
                        SendScroll("false");
                    }

                    if (action == MotionEvent.ACTION_MOVE) {
                        x = motionEvent.getX();
                        y = motionEvent.getY();
                        //Get x coordinates and y coordinates from image and
                        //Send x,y coordinates to server
                        SendCoordinates(xStart, yStart, x, y);
                    }

                    if (action == MotionEvent.ACTION_UP) {
                        mouseDown = false;
                        touchUpTime = Calendar.getInstance().getTimeInMillis();

                        // A touch lifted within 200 ms of going down counts as a tap and sends a
                        // left click; longer touches send nothing on release.
                        if ((touchUpTime - touchDownTime) < 200)
                            SendClick("left");

                        // Resetting to the sentinel tells RightClickCheck and the next swipe's
                        // first move that no samples exist yet.
                        x = -1;
                        y = -1;
                        xStart = -1;
                        yStart = -1;
                    }
                }

                if(swipeRadioButton.isChecked()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        mouseDown = true;
                        touchDownTime = Calendar.getInstance().getTimeInMillis();

                        rightClickCheckHandler.post(RightClickCheck);

                        xStart = motionEvent.getX();
                        yStart = motionEvent.getY();
                    }

                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        //Start Scroll method from server side
                        SendScroll("true");
                    }
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        //Stop Scroll method from server side
                        SendScroll("false");
                    }

                    if (action == MotionEvent.ACTION_MOVE) {
                        // The first move after touch down has no previous sample, so its delta is
                        // taken from the touch-down point.
                        if (x == -1 && y == -1) {
                            //Get x coordinates and y coordinates from image and
                            //Send x,y coordinates to server
                            SendCoordinates(xStart, yStart, motionEvent.getX(), motionEvent.getY());
                        }
                        else{
                            //Get x coordinates and y coordinates from image and
                            //Send x,y coordinates to server
                            SendCoordinates(x, y, motionEvent.getX(), motionEvent.getY());
                        }

                        // Stored after sending so the next move sends only its own increment; for
                        // example moves to x 480 then 470 from a 500 start send 20 then 10 before
                        // scaling.
                        x = motionEvent.getX();
                        y = motionEvent.getY();
                    }

                    if (action == MotionEvent.ACTION_UP) {
                        mouseDown = false;
                        touchUpTime = Calendar.getInstance().getTimeInMillis();

                        if ((touchUpTime - touchDownTime) < 200)
                            SendClick("left");

                        x = -1;
                        y = -1;
                        xStart = -1;
                        yStart = -1;
                    }
                }

                return true;
            }
        });

        //Initialize SeekBar
        sensitivity = (SeekBar) rootView.findViewById(R.id.seekBar);

        // Computed before the poller starts so the first comparison does not fire a send for the
        // initial position.
        sensitivityOffset = sensitivity.getProgress() - 50;
        sensitivityUpdate();

        //Initialize left click button
        Button LeftClickButton = (Button) rootView.findViewById(R.id.leftClick);

        //Set callback for left click button
        LeftClickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Implement left click method
                SendClick("left");
            }
        });

        //Initialize right click button
        Button RightClickButton = (Button) rootView.findViewById(R.id.rightClick);

        //Set callback for right click button
        RightClickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Implement right click method
                SendClick("right");
            }
        });

        return rootView;
    }

    //Polls the seek bar and sends the sensitivity when it changes
    public void sensitivityUpdate(){
        previousSensitivity = sensitivityOffset;

        //Run thread to concurrently check on seekBar value
        Thread thread = new Thread(){
            public void run() {
                try {
                    while(true) {
                        sensitivityOffset = sensitivity.getProgress() - 50;

                        if(previousSensitivity != sensitivityOffset)
                        {
                            SendSensitivity();
                            previousSensitivity = sensitivityOffset;
                        }
                    }
                }
                catch (Exception e) {
                        e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Reposts itself with no delay, so it reruns on every pass of the looper and sends a mode
     * command only when mode has changed since the last send.
     */
    private Runnable ModeUpdate = new Runnable() {
        @Override
        public void run() {
            // previousMode is used as a regular expression; mode values are plain words, so this
            // is true only when mode equals previousMode.
            if(!mode.matches(previousMode)){
                SendMode();
                previousMode = mode;
            }

            //Schedule next mode update
            modeUpdateHandler.post(ModeUpdate);
        }
    };

    /**
     * Fields are joined with ",.,.,", so starting a scroll sends "scroll,.,.,true".
     */
    private void SendScroll(String scrollStart){
        SendMessage sendMessage = new SendMessage(ip, 0);
        sendMessage.execute("scroll" + "," + "." + "," + "." + "," + scrollStart);
    }

    //Sends a left or right click
    public void SendClick(String button){
        if(button == "left") {
            SendMessage sendMessage = new SendMessage(ip, 0);
            sendMessage.execute("leftClick");
        }

        if(button == "right") {
            SendMessage sendMessage = new SendMessage(ip, 0);
            sendMessage.execute("rightClick");
        }
    }

    //Implements SendCoordinates method
    public void SendCoordinates(float xStart, float yStart, float x, float y){
        //Send the x, y directly to the server
        Log.w("ASdf", "ASDF");
        SendMessage sendMessage = new SendMessage(ip, 0);
        sendMessage.execute("coordinates" + "," + "." + "," + "." + "," +
                ((xStart - x)/(float)width) + "," + "." + "," + "." + "," +
                ((yStart - y)/(float)height));
    }

    //Implements sensitivity method
    public void SendSensitivity(){
        //Send the sensitivity directly to the server
        SendMessage sendMessage = new SendMessage(ip, 0);
        sendMessage.execute("sensitivity" + "," + "." + "," + "." + "," + sensitivityOffset);
    }

    //Sends the current mode to the server
    public void SendMode(){
        SendMessage sendMessage = new SendMessage(ip, 0);
        sendMessage.execute("mode" + "," + "." + "," + "." + "," + mode);
    }

    /**
     * A scroll toward the bottom at delay 127.5 sends "scrollWheel,.,.,true,.,.,down,.,.,127.5".
     */
    public void SendScrollWheel(String on, String direction, float delay){
        SendMessage sendMessage = new SendMessage(ip, 0);
        sendMessage.execute("scrollWheel" + "," + "." + "," + "." + "," +
                on + "," + "." + "," + "." + "," +
                direction + "," + "." + "," + "." + "," +
                delay);
    }

    /**
     * Multiplies by display density, so at density 2.625 the 80dp panel margin is 210px.
     */
    public float convertDpToPx (float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Grows the text one size unit at a time until the measured width or height exceeds the
     * limits, then returns the last size that fit: if size 14 is the first to overflow, textSize
     * is 15 on exit and 13 is returned.
     */
    private float MaximumTextSize(TextView txtView, Double maxWidth, Double maxHeight) {
        int textSize = 1;

        final Paint textPaint = new Paint(txtView.getPaint());

        float size =  textPaint.measureText(txtView.getText().toString());

        // The first check uses the view's current size; if that already overflows, the loop never
        // runs and the result is 1 - 2 = -1.
        txtView.measure(0, 0);
        int textViewHeight = txtView.getMeasuredHeight();

        while(size <= maxWidth && textViewHeight <= maxHeight)
        {
            // setTextSize with a plain number uses scaled-pixel units, so the returned size is in
            // those units too.
            txtView.setTextSize(textSize);

            size = new Paint(txtView.getPaint()).measureText(txtView.getText().toString());

            txtView.measure(0, 0);

            textViewHeight = txtView.getMeasuredHeight();

            textSize++;
        }

        textSize = textSize - 2;

        return textSize;
    }

    /**
     * Changes only the local radio state and mode; the next ModeUpdate run notices the change and
     * sends it.
     */
    private void SelectSwipe(){
        swipeRadioButton.setChecked(true);
        holdRadioButton.setChecked(false);

        // Button tints are only applied from API 21, the level at which setButtonTintList is
        // available.
        if(Build.VERSION.SDK_INT >= 21) {
            swipeRadioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));
            holdRadioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
        }

        mode = "swipe";
    }

    private void SelectHold(){
        swipeRadioButton.setChecked(false);
        holdRadioButton.setChecked(true);

        if(Build.VERSION.SDK_INT >= 21) {
            swipeRadioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
            holdRadioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));
        }

        mode = "hold";
    }

    private void SetButtonTextSize(){
        // The right label is fitted to 90% of half the width and 80dp high, then the left label
        // copies its pixel size so both buttons show the same text size.
        rightClickText.setTextSize(MaximumTextSize(rightClickText, ((double)width/2 * 0.9), (double)convertDpToPx((80) )));
        leftClickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightClickText.getTextSize());

        // Both labels share one params object, half the screen width by 80dp and centred.
        int rightClickTextWidth = (int) Math.round((double)width / 2);
        int rightClickTextHeight = Math.round(convertDpToPx((80)));

        FrameLayout.LayoutParams rightClickTextParams = new FrameLayout.LayoutParams(rightClickTextWidth, rightClickTextHeight);
        rightClickTextParams.gravity = Gravity.CENTER;
        rightClickText.setLayoutParams(rightClickTextParams);
        leftClickText.setLayoutParams(rightClickTextParams);
    }

    /**
     * Reposts itself with no delay until both layout listeners have reported; then it sizes the
     * image and bars for the no-ad state, shows the bars and centres the buttons, and stops
     * reposting.
     */
    private Runnable LayoutLoadCheck = new Runnable() {
        @Override
        public void run() {
            if(backgroundLoaded && bottomLoaded) {
                // The image takes the background height minus 373dp: a 2000px background at
                // density 2 gives 2000 - 746 = 1254px.
                originalImageHeightWithoutAd = background.getHeight() - Math.round(convertDpToPx(373));

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                image.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams leftScrollBarLayoutParams = new RelativeLayout.LayoutParams(
                        Math.round(convertDpToPx(50)),
                        (background.getHeight() - Math.round(convertDpToPx(373))));
                leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                RelativeLayout.LayoutParams rightScrollBarLayoutParams = new RelativeLayout.LayoutParams(
                        Math.round(convertDpToPx(50)),
                        (background.getHeight() - Math.round(convertDpToPx(373))));
                rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                leftScrollBar.setVisibility(View.VISIBLE);
                rightScrollBar.setVisibility(View.VISIBLE);

                // The button is measured first because before its first layout getHeight may still
                // be 0, so the measured height is used for centring.
                leftScrollButton.measure(0, 0);

                scrollButtonMiddle = Math.round(((background.getHeight() - Math.round(convertDpToPx(373))) / 2d - leftScrollButton.getMeasuredHeight() /2d));
                leftScrollButton.setY(scrollButtonMiddle);
                rightScrollButton.setY(scrollButtonMiddle);
            }
            else{
                //Schedule next button and background update
                layoutLoadHandler.post(LayoutLoadCheck);
            }
        }
    };

    /**
     * Looks up the platform's status bar height dimension by name; if the resource is not found
     * the identifier is 0 and the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId =getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * While the finger stays down, reposts itself; after 1500 ms it sends a right click if no move
     * was recorded or the finger stayed within 10dp of its start, then clears mouseDown to end the
     * loop.
     */
    private Runnable RightClickCheck = new Runnable() {
        @Override
        public void run() {
            if(mouseDown) {
                if((Calendar.getInstance().getTimeInMillis() - touchDownTime) > 1500){
                    if(x == -1 && y == -1){
                        SendClick("right");

                        mouseDown = false;
                    }
                    else{
                        // Straight-line distance from the touch-down point: moving (12, 16) gives
                        // 20, which at density 2 is not under the 20px limit, so no right click is
                        // sent.
                        double distanceTravelled = Math.sqrt(Math.pow(x - xStart, 2) + Math.pow(y - yStart, 2));

                        if(distanceTravelled < convertDpToPx(10)) {
                            SendClick("right");

                            mouseDown = false;
                        }
                    }
                }

                //Check again
                rightClickCheckHandler.post(RightClickCheck);
            }
        }
    };

    /**
     * The checkbox's selected flag is the toggle state; each call flips it, mirrors it into
     * checked and updates the tint, so checkbox, label and row stay in step.
     */
    private void CheckLeftScrollBarVisibility(){
        if(leftScrollBarVisibilityCheckBox.isSelected()){
            leftScrollBarVisibilityCheckBox.setSelected(false);
            // INVISIBLE takes no touches but keeps the bar laid out: both scroll buttons are
            // measured by this bar's height, which must follow the panel while it is hidden.
            leftScrollBarVisibilityCheckBox.setChecked(false);

            leftScrollBar.setVisibility(View.INVISIBLE);

            if(Build.VERSION.SDK_INT >= 21) {
                leftScrollBarVisibilityCheckBox.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
            }
        }
        else{
            leftScrollBarVisibilityCheckBox.setSelected(true);
            leftScrollBarVisibilityCheckBox.setChecked(true);

            leftScrollBar.setVisibility(View.VISIBLE);

            if(Build.VERSION.SDK_INT >= 21) {
                leftScrollBarVisibilityCheckBox.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));
            }
        }
    }

    /**
     * Same toggle as the left bar, except the hidden right bar uses GONE, so it no longer takes
     * part in layout.
     */
    private void CheckRightScrollBarVisibility(){
        if(rightScrollBarVisibilityCheckBox.isSelected()){
            rightScrollBarVisibilityCheckBox.setSelected(false);
            rightScrollBarVisibilityCheckBox.setChecked(false);

            rightScrollBar.setVisibility(View.GONE);

            if(Build.VERSION.SDK_INT >= 21) {
                rightScrollBarVisibilityCheckBox.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
            }
        }
        else{
            rightScrollBarVisibilityCheckBox.setSelected(true);
            rightScrollBarVisibilityCheckBox.setChecked(true);

            rightScrollBar.setVisibility(View.VISIBLE);

            if(Build.VERSION.SDK_INT >= 21) {
                rightScrollBarVisibilityCheckBox.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));
            }
        }
    }

    /**
     * Steps both buttons toward scrollButtonMiddle by scrollBackSpeed every millisecond and snaps
     * to it on the final step: from Y 100 with a middle of 527 it moves to 300, then 500, then
     * snaps to 527.
     */
    private Runnable ReturnScrollButton = new Runnable() {
        @Override
        public void run() {
            if(!up){
                if(!(rightScrollButton.getY() >= scrollButtonMiddle)){
                    if(rightScrollButton.getY() + scrollBackSpeed >= scrollButtonMiddle){
                        rightScrollButton.setY(scrollButtonMiddle);
                        leftScrollButton.setY(scrollButtonMiddle);
                    }
                    else{
                        rightScrollButton.setY(rightScrollButton.getY() + scrollBackSpeed);
                        leftScrollButton.setY(leftScrollButton.getY() + scrollBackSpeed);

                        returnScrollButtonHandler.postDelayed(ReturnScrollButton, 1);
                    }
                }
                else{
                    rightScrollButton.setY(scrollButtonMiddle);
                    leftScrollButton.setY(scrollButtonMiddle);
                }
            }

            if(up){
                if(!(rightScrollButton.getY() <= scrollButtonMiddle)){
                    if(rightScrollButton.getY() - scrollBackSpeed <= scrollButtonMiddle){
                        rightScrollButton.setY(scrollButtonMiddle);
                        leftScrollButton.setY(scrollButtonMiddle);
                    }
                    else{
                        rightScrollButton.setY(rightScrollButton.getY() - scrollBackSpeed);
                        leftScrollButton.setY(leftScrollButton.getY() - scrollBackSpeed);

                        returnScrollButtonHandler.postDelayed(ReturnScrollButton, 1);
                    }
                }
                else{
                    rightScrollButton.setY(scrollButtonMiddle);
                    leftScrollButton.setY(scrollButtonMiddle);
                }
            }
        }
    };

    /**
     * Linear in the distance from the middle over half the free travel: with a 1000px bar, 100px
     * button and middle 450, Y 450 gives 250, Y 225 gives 245 x 0.5 + 5 = 127.5, and Y 0 gives 5.
     */
    private float GetScrollDelay(float buttonY){
        float delay;

        delay = ((scrollDelayMax - scrollDelayMin) * (1 - Math.abs(scrollButtonMiddle - buttonY)/((leftScrollBar.getHeight() - leftScrollButton.getHeight())/2f)) + scrollDelayMin);

        return delay;
    }

    /**
     * Places the panel at the end of its travel, so only its top 80dp stays above the
     * raised-position gap, and hides the down arrow.
     */
    private void SetBottomDown(){
        bottomDown = true;
        bottom.setY(bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80)));
        downArrow.setVisibility(View.GONE);
    }

    /**
     * Returns the panel to its raised position and resets both bars to the unexpanded image height
     * for the current ad state.
     */
    private void SetBottomUp(){
        bottomDown = false;
        bottom.setY(bottomOriginalPosition);
        downArrow.setVisibility(View.VISIBLE);

        if(adLoaded) {
            RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                    new RelativeLayout.LayoutParams(
                            Math.round(convertDpToPx(50)),
                            originalImageHeightWithAd);

            leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
            leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

            RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                    new RelativeLayout.LayoutParams(
                            Math.round(convertDpToPx(50)),
                            originalImageHeightWithAd);

            rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
            rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);
        }
        else{
            RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                    new RelativeLayout.LayoutParams(
                            Math.round(convertDpToPx(50)),
                            originalImageHeightWithoutAd);

            leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
            leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

            RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                    new RelativeLayout.LayoutParams(
                            Math.round(convertDpToPx(50)),
                            originalImageHeightWithoutAd);

            rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
            rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);
        }
    }

    /**
     * Resizes the image, both bars and both arrows to follow the panel, then recentres the scroll
     * buttons; the case depends on the panel's Y, and rawY supplies the drag distance only between
     * the two end positions.
     */
    private void SetTouchAreaHeight(float rawY){
        if(!bottomDown){
            if(adLoaded) {
                // Panel at or beyond its lowered position: everything takes the full expanded
                // height, original plus panel height minus 80dp.
                if (bottom.getY() >= bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    // Arrows are placed so their bottom edges meet the image's bottom, offset by
                    // the ad view's top and, with an ad, the banner height.
                    downArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY() + adHeight);
                    upArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else if (bottom.getY() <= bottomOriginalPosition) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY(originalImageHeightWithAd - arrowHeight + adView.getY() + adHeight);
                    upArrow.setY(originalImageHeightWithAd - arrowHeight + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);

                    SetBottomUp();
                } else {
                    // Between the ends the image grows by the downward drag distance, e.g. 200px
                    // below the start turns 1154px into 1354px.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart)) - arrowHeight + adView.getY() + adHeight);
                    upArrow.setY((originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart)) - arrowHeight + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd + Math.round(rawY - bottomTouchYStart)) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                }
            }
            else{
                // Same three cases without an ad, so heights start from
                // originalImageHeightWithoutAd and the arrows omit adHeight.
                if (bottom.getY() >= bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY());
                    upArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else if (bottom.getY() <= bottomOriginalPosition) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd);
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY(originalImageHeightWithoutAd - arrowHeight + adView.getY());
                    upArrow.setY(originalImageHeightWithoutAd - arrowHeight + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);

                    SetBottomUp();
                } else {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart)) - arrowHeight + adView.getY());
                    upArrow.setY((originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart)) - arrowHeight + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd + Math.round(rawY - bottomTouchYStart)) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                }
            }
        }

        else{
            // In the lowered state the same end cases apply, but no call to SetBottomUp is made
            // here; the drag handler makes that switch.
            if(adLoaded) {
                if (bottom.getY() >= bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight()  - convertDpToPx(80))) - arrowHeight + adView.getY() + adHeight);
                    upArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else if (bottom.getY() <= bottomOriginalPosition) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd);
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY(originalImageHeightWithAd - arrowHeight + adView.getY() + adHeight);
                    upArrow.setY(originalImageHeightWithAd - arrowHeight + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd ) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else {
                    // While raising from the lowered state, the height is the expanded height
                    // minus how far the finger has risen: 1594px expanded less a 100px rise gives
                    // 1494px.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - arrowHeight  + adView.getY() + adHeight);
                    upArrow.setY((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - arrowHeight  + adView.getY() + adHeight);

                    scrollButtonMiddle = Math.round(((originalImageHeightWithAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - leftScrollButton.getHeight()) / 2d);

                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                }
            }
            else{
                if (bottom.getY() >= bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80))) {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY());
                    upArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - arrowHeight + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80))) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else if (bottom.getY() <= bottomOriginalPosition) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd);
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY(originalImageHeightWithoutAd - arrowHeight + adView.getY());
                    upArrow.setY(originalImageHeightWithoutAd - arrowHeight + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd ) - leftScrollButton.getHeight()) / 2d);
                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                } else {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.adView);
                    image.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams leftScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    leftScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    leftScrollBar.setLayoutParams(leftScrollBarLayoutParams);

                    RelativeLayout.LayoutParams rightScrollBarLayoutParams =
                            new RelativeLayout.LayoutParams(Math.round(convertDpToPx(50)),
                                    originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY));
                    rightScrollBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rightScrollBarLayoutParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    rightScrollBar.setLayoutParams(rightScrollBarLayoutParams);

                    downArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - arrowHeight  + adView.getY());
                    upArrow.setY((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - arrowHeight  + adView.getY());

                    scrollButtonMiddle = Math.round(((originalImageHeightWithoutAd + Math.round(bottom.getHeight() - convertDpToPx(80)) - Math.round(bottomTouchYStart - rawY)) - leftScrollButton.getHeight()) / 2d);

                    leftScrollButton.setY(scrollButtonMiddle);
                    rightScrollButton.setY(scrollButtonMiddle);
                }
            }
        }
    }

    /**
     * Each step resizes the touch area for the panel's next position, moves the panel 30px and
     * reposts after 1 ms; at the end it sizes for the lowered position, pins the panel there and
     * sets the down state.
     */
    private Runnable SlideDown = new Runnable() {
        @Override
        public void run() {
            if(bottom.getY() < bottomOriginalPosition + (bottom.getHeight() - convertDpToPx((80)))){
                SetTouchAreaHeight(bottom.getY() + slideSpeed);

                bottom.setY(bottom.getY() + slideSpeed);

                slideDown.postDelayed(SlideDown, 1);
            }
            else{
                // With the panel at its lowered position, the first case of SetTouchAreaHeight
                // applies whatever rawY is, so the area gets the full expanded height.
                SetTouchAreaHeight(bottomOriginalPosition);
                bottom.setY(bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80)));
                SetBottomDown();
            }
        }
    };

    /**
     * Moves the panel 30px up, resizes for the following step's position and reposts after 1 ms;
     * once at or above the raised position it pins the panel there and sets the up state.
     */
    private Runnable SlideUp = new Runnable() {
        @Override
        public void run() {
            if(bottom.getY() > bottomOriginalPosition){
                bottom.setY(bottom.getY() - slideSpeed);

                SetTouchAreaHeight(bottom.getY() - slideSpeed);

                slideUp.postDelayed(SlideUp, 1);
            }
            else{
                bottom.setY(bottomOriginalPosition);

                // While bottomDown is still true this resolves to the original height because the
                // panel now sits at its raised position, and SetBottomUp then clears the lowered
                // state.
                SetTouchAreaHeight(bottomOriginalPosition + (bottom.getHeight() - convertDpToPx(80)));
                SetBottomUp();
            }
        }
    };
}
