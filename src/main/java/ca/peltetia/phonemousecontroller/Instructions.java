/*
 * Builds an instructions screen with four collapsible sections: options, connecting, controller
 * and hot keys. Each has a header that shows or hides its text only when a tap ends inside it, and
 * the screen also loads an ad banner and a clickable link. Header sizes come from
 * MainActivity.width: icon boxes are a tenth of the width, the plus or minus signs are 80% of
 * that, and one text size is fitted to the options label and shared by all four headers. The
 * static currentTouchedInstructionsButton holds the header last pressed, so that scrolling here
 * and overscrolling in the scroll view can clear its highlight.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Instructions extends Fragment {

    private Context context;
    private LinearLayout hotKeysWrapper,controllerWrapper,optionsWrapper,connectingWrapper;
    private OverScrollDetectingLockableScrollView scrollView;
    /**
     * Scroll position recorded at the first scroll change, used as the baseline for the 5 pixel
     * drag test.
     */
    private float startScrollY;
    /**
     * Static and never set back to false in this class, so a later instance of the fragment skips
     * recording its baseline and measures from startScrollY's default of 0.
     */
    public static boolean startScroll = false;
    /**
     * Points at the header that most recently received ACTION_DOWN, and stays set after release.
     * The overscroll view reads it too.
     */
    public static LinearLayout currentTouchedInstructionsButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Layouts
        View rootView = inflater.inflate(R.layout.instructions_layout, container, false);
        context = this.getContext();
        connectingWrapper = (LinearLayout) rootView.findViewById(R.id.connectingWrapper);
        controllerWrapper = (LinearLayout) rootView.findViewById(R.id.controllerWrapper);
        hotKeysWrapper = (LinearLayout) rootView.findViewById(R.id.hotKeysWrapper);
        optionsWrapper = (LinearLayout) rootView.findViewById(R.id.optionsWrapper);
        scrollView = (OverScrollDetectingLockableScrollView) rootView.findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        //Rise button on scroll
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Only the first scroll change records a baseline; later changes are measured
                // against it.
                if (!startScroll) {
                    startScrollY = scrollView.getScrollY();
                    startScroll = true;
                }
                // A move of more than 5 pixels from the baseline drops the pressed highlight. For
                // example, with a baseline of 100, a scrollY of 106 gives 6 > 5 and the border is
                // reset, while 104 keeps it. The baseline is never refreshed, so once past the
                // threshold every later scroll change resets the recorded header.
                if (Math.abs(scrollView.getScrollY()-startScrollY)>5 && currentTouchedInstructionsButton!=null) {
                    currentTouchedInstructionsButton.setBackgroundResource(R.drawable.instructions_button_border);
                }
            }
        });


        final RelativeLayout optionsContent = (RelativeLayout) rootView.findViewById(R.id.optionsTextContent);
        final RelativeLayout connectingContent = (RelativeLayout) rootView.findViewById(R.id.connectingTextContent);
        final RelativeLayout controllerContent = (RelativeLayout) rootView.findViewById(R.id.controllerTextContent);
        final RelativeLayout hotKeysContent = (RelativeLayout) rootView.findViewById(R.id.hotKeysTextContent);
        //// Options Button ////
        final LinearLayout options = (LinearLayout) rootView.findViewById(R.id.options);
        final ImageView plusMinusSignOptions = (ImageView) rootView.findViewById(R.id.plusMinusSignOptions);
        TextView optionsText = (TextView) rootView.findViewById(R.id.optionsText);
        //Make Image container Square
        RelativeLayout optionsImageContainer = (RelativeLayout) rootView.findViewById(R.id.imageContainerOptions);
        // Square box one tenth of the screen width; for a width of 1080 this is Math.round(108.0)
        // = 108 pixels per side.
        optionsImageContainer.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(MainActivity.width/10.0), (int) Math.round(MainActivity.width/10.0)));
        //Prepare to adjust size of plus and minus signs
        final RelativeLayout.LayoutParams plusMinusSignParams = new RelativeLayout.LayoutParams((int) Math.round((MainActivity.width/10.0)*0.8), (int) Math.round((MainActivity.width/10.0)*0.8));
        plusMinusSignParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        plusMinusSignOptions.setLayoutParams(plusMinusSignParams);
        //Change Text Size to Fit On Screen
        Double textFittedWidth = MainActivity.width-(MainActivity.width/10.0);
        float textSize = MaximumTextSize(optionsText,textFittedWidth);
        // Caps the fitted size at 40, since setTextSize(float) takes scaled pixels and a wide
        // screen could otherwise give very large headers.
        if(textSize>40){
            textSize = 40;
        }
        optionsText.setTextSize(textSize);
        // DOWN highlights the header and records it as touched. MOVE switches the highlight on or
        // off by whether the finger is inside the header. UP toggles the section only when
        // released inside, and always restores the plain border.
        options.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        options.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        currentTouchedInstructionsButton = options;
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        // Bounds are strict, so a release exactly on an edge, or after dragging
                        // off the header, leaves the section unchanged.
                        if(x>0&&x<options.getWidth()&&y>0&&y<options.getHeight()) {
                            if (optionsContent.getVisibility() == View.GONE) {
                                optionsContent.setVisibility(View.VISIBLE);
                                // The sign drawable is found by name at run time through
                                // getIdentifier instead of an R.drawable constant.
                                plusMinusSignOptions.setImageResource(context.getResources().getIdentifier("minus_sign", "drawable", context.getPackageName()));
                                // Asks the scroll view to bring the options wrapper into view now
                                // that its content has expanded.
                                scrollView.requestChildFocus(optionsWrapper,optionsWrapper);
                            } else {
                                optionsContent.setVisibility(View.GONE);
                                plusMinusSignOptions.setImageResource(context.getResources().getIdentifier("plus_sign", "drawable", context.getPackageName()));
                            }
                        }
                        options.setBackgroundResource(R.drawable.instructions_button_border);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        if(x<0||x>options.getWidth()||y<0||y>options.getHeight()){
                            options.setBackgroundResource(R.drawable.instructions_button_border);
                        }else{
                            options.setBackgroundResource(R.drawable.instructions_button_border_selected);

                        }
                    }
                }
                // Consuming every event, including DOWN, keeps MOVE and UP for this gesture coming
                // to this listener.
                return true;
            }
        });
        //// END Options Button ////

        //// Connecting Button ////
        final LinearLayout connecting = (LinearLayout) rootView.findViewById(R.id.connecting);
        final ImageView plusMinusSignConnecting = (ImageView) rootView.findViewById(R.id.plusMinusSignConnecting);
        TextView connectingText = (TextView) rootView.findViewById(R.id.connectingText);
        //Make Image container Square
        RelativeLayout connectingImageContainer = (RelativeLayout) rootView.findViewById(R.id.imageContainerConnecting);
        connectingImageContainer.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(MainActivity.width/10.0), (int) Math.round(MainActivity.width/10.0)));

        // The same params instance as the options sign, so every sign gets the same size and
        // centring rule.
        plusMinusSignConnecting.setLayoutParams(plusMinusSignParams);
        // Uses the size fitted to the options label, not to this header's own text.
        connectingText.setTextSize(textSize);
        // Same press, drag and release handling as the options header, applied to the connecting
        // section and its wrapper.
        connecting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        connecting.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        currentTouchedInstructionsButton = connecting;

                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        if(x>0&&x<connecting.getWidth()&&y>0&&y<connecting.getHeight()) {
                            if (connectingContent.getVisibility() == View.GONE) {
                                connectingContent.setVisibility(View.VISIBLE);
                                plusMinusSignConnecting.setImageResource(context.getResources().getIdentifier("minus_sign", "drawable", context.getPackageName()));
                                scrollView.requestChildFocus(connectingWrapper,connectingWrapper);
                            } else {
                                connectingContent.setVisibility(View.GONE);
                                plusMinusSignConnecting.setImageResource(context.getResources().getIdentifier("plus_sign", "drawable", context.getPackageName()));

                            }
                        }
                        connecting.setBackgroundResource(R.drawable.instructions_button_border);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        if(x<0||x>connecting.getWidth()||y<0||y>connecting.getHeight()){
                            connecting.setBackgroundResource(R.drawable.instructions_button_border);
                        }else{
                            connecting.setBackgroundResource(R.drawable.instructions_button_border_selected);

                        }
                    }
                }
                return true;
            }
        });
        //// END Connecting Button ////

        //// Controller Button ////
        final LinearLayout controller = (LinearLayout) rootView.findViewById(R.id.controller);
        final ImageView plusMinusSignController = (ImageView) rootView.findViewById(R.id.plusMinusSignController);
        TextView controllerText = (TextView) rootView.findViewById(R.id.controllerText);
        //Make Image container Square
        RelativeLayout controllerImageContainer = (RelativeLayout) rootView.findViewById(R.id.imageContainerController);
        controllerImageContainer.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(MainActivity.width/10.0), (int) Math.round(MainActivity.width/10.0)));

        plusMinusSignController.setLayoutParams(plusMinusSignParams);

        controllerText.setTextSize(textSize);
        // Same handling as the options header, for the controller section; expanding it scrolls
        // controllerWrapper into view.
        controller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        controller.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        currentTouchedInstructionsButton = controller;
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        if(x>0&&x<controller.getWidth()&&y>0&&y<controller.getHeight()) {
                            if (controllerContent.getVisibility() == View.GONE) {
                                controllerContent.setVisibility(View.VISIBLE);
                                plusMinusSignController.setImageResource(context.getResources().getIdentifier("minus_sign", "drawable", context.getPackageName()));
                                scrollView.requestChildFocus(controllerWrapper,controllerWrapper);

                            } else {
                                controllerContent.setVisibility(View.GONE);
                                plusMinusSignController.setImageResource(context.getResources().getIdentifier("plus_sign", "drawable", context.getPackageName()));

                            }
                        }
                        controller.setBackgroundResource(R.drawable.instructions_button_border);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        if(x<0||x>controller.getWidth()||y<0||y>controller.getHeight()){
                            controller.setBackgroundResource(R.drawable.instructions_button_border);
                        }else{
                            controller.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        }
                    }
                }
                return true;
            }
        });
        //// END Controller Button ////

        //// HotKeys Button ////
        final LinearLayout hotKeys = (LinearLayout) rootView.findViewById(R.id.hotKeys);
        final ImageView plusMinusSignHotKeys = (ImageView) rootView.findViewById(R.id.plusMinusSignHotKeys);
        TextView hotKeysText = (TextView) rootView.findViewById(R.id.hotKeysText);
        //Make Image container Square
        RelativeLayout hotKeysImageContainer = (RelativeLayout) rootView.findViewById(R.id.imageContainerHotKeys);
        hotKeysImageContainer.setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(MainActivity.width/10.0), (int) Math.round(MainActivity.width/10.0)));

        plusMinusSignHotKeys.setLayoutParams(plusMinusSignParams);

        hotKeysText.setTextSize(textSize);
        // Same handling as the options header, for the hot keys section; expanding it scrolls
        // hotKeysWrapper into view.
        hotKeys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        hotKeys.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        currentTouchedInstructionsButton = hotKeys;

                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        if(x>0&&x<hotKeys.getWidth()&&y>0&&y<hotKeys.getHeight()) {
                            if (hotKeysContent.getVisibility() == View.GONE) {
                                hotKeysContent.setVisibility(View.VISIBLE);
                                plusMinusSignHotKeys.setImageResource(context.getResources().getIdentifier("minus_sign", "drawable", context.getPackageName()));
                                scrollView.requestChildFocus(hotKeysWrapper,hotKeysWrapper);


                            } else {
                                hotKeysContent.setVisibility(View.GONE);
                                plusMinusSignHotKeys.setImageResource(context.getResources().getIdentifier("plus_sign", "drawable", context.getPackageName()));

                            }
                        }
                        hotKeys.setBackgroundResource(R.drawable.instructions_button_border);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        if(x<0||x>hotKeys.getWidth()||y<0||y>hotKeys.getHeight()){
                            hotKeys.setBackgroundResource(R.drawable.instructions_button_border);
                        }else{
                            hotKeys.setBackgroundResource(R.drawable.instructions_button_border_selected);
                        }
                    }
                }
                return true; // returning true when I want to consume event
            }
        });
        //// END HotKeys Button ////
        //Advertisement starter
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Advertisement
        AdView mAdView = (AdView)rootView.findViewById(R.id.adView);
        // A default request with no extra targeting options.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Link
        TextView link = (TextView)rootView.findViewById(R.id.link);
        // The HTML anchor becomes a link span, and LinkMovementMethod on the next line is what
        // makes tapping it open the link.
        link.setText(Html.fromHtml("Must Download Computer Program first:<br>" +
                "<a href=\"http://www.mouse-remote.example/computer-remote\n\">http://www.mouse-remote.example/computer-remote<br>\n</a> "));
        link.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only the shared button reference is cleared here; startScroll keeps its value across
        // views.
        super.onDestroyView();
        // The static would otherwise keep the destroyed view tree and its activity alive.
        currentTouchedInstructionsButton = null;
    }

    //This method determines what the maximum text size can be
    private float MaximumTextSize(TextView tv,Double availableWidth)
    {
        // Finds the largest whole text size whose measured label width still fits availableWidth.
        // It grows the size from 1 one step at a time and measures the text with a copy of the
        // view's paint at each step. As a side effect the TextView is left at the first size that
        // is too wide, so callers must set the final size themselves.
        float thisWidth;
        int size = 1; // start with 1
        tv.setTextSize(size);
        // Copies the paint so the measurement uses the text size just applied to the view.
        Paint myPaint = new Paint(tv.getPaint());
        thisWidth = myPaint.measureText(tv.getText().toString());
        // The loop ends after the first size whose width exceeds availableWidth. Because size++
        // applies a value and then increments it, size is one past that value when the loop exits.
        while(thisWidth <= availableWidth)
        {
            tv.setTextSize(size++);
            myPaint = new Paint(tv.getPaint());
            thisWidth = myPaint.measureText(tv.getText().toString());
        }
        // Example: if sizes 1 to 30 fit and 31 does not, the last pass sets 31, leaving size at
        // 32, and 32 − 2 returns 30. If even size 1 is too wide, the result is −1.
        return size-=2;
    }
}
