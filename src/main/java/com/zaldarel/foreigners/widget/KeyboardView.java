/*
 * Shows a 26-letter on-screen keyboard with delete and mode buttons and reports presses to a
 * KeyboardInputListener. setup sizes the buttons from the screen width, then disables and wires
 * every letter key. setInputStr stores the current word and calls refreshModeState, which reads
 * the saved mode from preferences and enables either all letters (hard mode) or only the word's
 * letters (simple mode). Touching a letter shows an enlarged copy in a ClickLetterPopupWindow
 * above the key, while the click itself delivers the letter. The mode button's tag and the saved
 * preference hold the current mode and are kept in step.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class KeyboardView extends ConstraintLayout {

    /**
     * Parallel to keyLetters: the view at index i is the key for the letter at index i, so both
     * lists must keep the same order and the same 26 entries.
     */
    private static final List<Integer> keyIds = new ArrayList<Integer>(Arrays.asList(
            R.id.q, R.id.w, R.id.e, R.id.r, R.id.t, R.id.y, R.id.u, R.id.i, R.id.o, R.id.p,
            R.id.a, R.id.s, R.id.d, R.id.f, R.id.g, R.id.h, R.id.j, R.id.k, R.id.l,
            R.id.z, R.id.x, R.id.c, R.id.v, R.id.b, R.id.n, R.id.m));

    private static final List<String> keyLetters = new ArrayList<String>(Arrays.asList(
            "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l",
            "z", "x", "c", "v", "b", "n", "m"));

    private Context context;
    private View rootView;
    private RelativeLayout deleteButton;
    private RelativeLayout modeButton;
    private ImageView modeImage;

    /**
     * keyUnit is a tenth of the screen width left after taking off 60dp, and keyWidth is 4/3 of
     * it. On a 1080-pixel screen at 3 pixels per dp, keyUnit = (1080 - 180) / 10 = 90 and keyWidth
     * = 120.
     */
    private double keyWidth;
    private double keyUnit;

    private boolean simpleMode;
    long[] vibratePattern = {0L, 20L};
    /**
     * Maps each letter to its key view; setup fills it and updateKeysEnabled reads it.
     */
    private HashMap<String, TextView> keyViews = new HashMap<>();

    private KeyboardInputListener inputListener;
    /**
     * The word last passed to setInputStr. Simple mode enables only its letters, so it must be
     * non-null before simple mode is applied.
     */
    private String inputText;


    public KeyboardView(Context context) {
        super(context);
        setup(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Sends the key's visible text as the typed letter.
     */
    private OnClickListener keyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputListener != null) {
                inputListener.onLetterInput(((TextView) v).getText().toString());
            }
        }
    };

    /**
     * True between ACTION_DOWN and ACTION_UP on a letter key; dismissPopupIfReleased reads it.
     */
    private boolean touching;
    private ClickLetterPopupWindow letterPopup;
    private double popupHeight;
    private double popupWidth;
    private int leftOffsetX;
    private int centerOffsetX;
    private int rightOffsetX;
    private int popupOffsetY;
    /**
     * Returning false lets the event continue to the click listener, which is what delivers the
     * letter.
     */
    private View.OnTouchListener keyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                showLetterPopup(v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                // Dismissal waits 50ms. If another key goes down in that time, touching is true
                // again and the popup is left for showLetterPopup to move.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopupIfReleased();
                    }
                }, 50);
            }
            return false;
        }
    };

    private void showLetterPopup(View v) {
        // The popup is built and measured on the first touch only; later touches reuse that size
        // and those offsets.
        if (letterPopup == null) {
            letterPopup = new ClickLetterPopupWindow(context);
            letterPopup.setAnimationStyle(0);
            popupHeight = keyWidth * 1.5;
            popupWidth = keyUnit * 1.5;

            leftOffsetX = 0;
            // With keyUnit 90, popupWidth is 135, rightOffsetX = (int)(90 - 135) = -45 and
            // centerOffsetX = (int)(-22.5) = -22. These shift the popup left relative to the key's
            // left edge so that it sits over the key's right end or its middle.
            rightOffsetX = (int) (keyUnit - popupWidth);
            centerOffsetX = (int) ((keyUnit - popupWidth) / 2);

            // showAsDropDown places the popup below its anchor, so a negative offset of the
            // popup's height plus keyWidth plus 4dp lifts it above the key. With the numbers above
            // at 3 pixels per dp, that is -(180 + 120 + 12) = -312.
            popupOffsetY = -(int) (popupHeight + keyWidth + DensityUtils.dp2px(context, 4.0f));

            letterPopup.setLetterSize(popupWidth, popupHeight);
        } else {
            // A popup still showing from the previous key is closed before it is shown at the new
            // key.
            if (letterPopup.isShowing()) {
                letterPopup.dismiss();
            }
        }

        String letter = ((TextView) v).getText().toString();
        letterPopup.setLetter(letter);
        // q and p, first and last in the top row of keyLetters, use the left and right alignments;
        // every other letter is centred.
        if ("q".equals(letter)) {
            PopupWindowCompat.showAsDropDown(letterPopup, v, leftOffsetX, popupOffsetY, Gravity.START);
        } else if ("p".equals(letter)) {
            PopupWindowCompat.showAsDropDown(letterPopup, v, rightOffsetX, popupOffsetY, Gravity.START);
        } else {
            PopupWindowCompat.showAsDropDown(letterPopup, v, centerOffsetX, popupOffsetY, Gravity.START);
        }
    }

    private void dismissPopupIfReleased() {
        // Closes the popup only if no key has gone down since the release that scheduled this
        // check.
        if (!touching && letterPopup.isShowing()) {
            letterPopup.dismiss();
        }
    }

    public interface KeyboardInputListener {
        void onLetterInput(String letter);

        void onDelete();

        /**
         * simple is true for simple mode. byUser is true when the mode button was clicked and
         * false when refreshModeState applied the saved mode.
         */
        void onModeChanged(boolean simple, boolean byUser);
    }

    public void setmInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    private void setup(final Context context) {
        this.context = context;
        // The same preference is read again in refreshModeState, and hard mode is the default.
        simpleMode = (boolean) PreferenceUtil.get(context, "INPUT_KEYBOARD_MODE_SIMPLE", false);
        keyUnit = (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 60.0f)) / 10d;
        keyWidth = keyUnit * 4 / 3;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_key_board, null);
        for (int i = 0; i < keyIds.size(); i++) {
            TextView keyView = rootView.findViewById(keyIds.get(i));
            // Keys stay disabled until refreshModeState or the mode button calls
            // updateKeysEnabled.
            keyView.setEnabled(false);
            keyView.setOnClickListener(keyClickListener);
            keyView.setOnTouchListener(keyTouchListener);
            keyViews.put(keyLetters.get(i), keyView);
        }
        deleteButton = rootView.findViewById(R.id.delete);
        ConstraintLayout.LayoutParams deleteLayoutParams = (ConstraintLayout.LayoutParams) deleteButton.getLayoutParams();
        // The delete and mode buttons are square, keyWidth on each side.
        deleteLayoutParams.width = (int) (keyWidth);
        deleteLayoutParams.height = (int) (keyWidth);
        deleteButton.setLayoutParams(deleteLayoutParams);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onDelete();
                }
            }
        });
        modeButton = rootView.findViewById(R.id.mode);
        modeImage = rootView.findViewById(R.id.mode_image);
        // Hidden until setModeVisible(true) is called.
        modeButton.setVisibility(GONE);

        ConstraintLayout.LayoutParams modeLayoutParams = (ConstraintLayout.LayoutParams) modeButton.getLayoutParams();
        modeLayoutParams.width = (int) (keyWidth);
        modeLayoutParams.height = (int) (keyWidth);
        modeButton.setLayoutParams(modeLayoutParams);

        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the tag is true while the hard mode is shown
                boolean currentIsHard = (boolean) modeButton.getTag();
                // Only refreshModeState and this handler set the tag, so refreshModeState must run
                // before the first click for the cast to boolean to have a value to unbox.
                if (currentIsHard) {
                    modeButton.setTag(false);
                    modeImage.setImageResource(R.mipmap.input_mode_simple);
                    // Switching to simple mode enables only the letters of inputText and saves the
                    // choice.
                    updateKeysEnabled(inputText, true);
                    PreferenceUtil.put(context, "INPUT_KEYBOARD_MODE_SIMPLE", true);
                    if (inputListener != null) {
                        inputListener.onModeChanged(true, true);
                    }
                } else {
                    modeButton.setTag(true);
                    modeImage.setImageResource(R.mipmap.input_mode_hard);
                    // Switching to hard mode enables all 26 letters. The empty string is never
                    // searched, because simpleMode is passed as false.
                    updateKeysEnabled("", false);
                    PreferenceUtil.put(context, "INPUT_KEYBOARD_MODE_SIMPLE", false);
                    if (inputListener != null) {
                        inputListener.onModeChanged(false, true);
                    }
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    /**
     * In simple mode a letter is enabled only if the lowercased input contains it: for the input
     * Apple, only a, p, l and e are enabled. With simpleMode false, every key is enabled and input
     * is never read.
     */
    public void updateKeysEnabled(String input, boolean simpleMode) {
        for (String letter : keyLetters) {
            if (simpleMode && !input.toLowerCase().contains(letter)) {
                keyViews.get(letter).setEnabled(false);
            } else {
                keyViews.get(letter).setEnabled(true);
            }
        }
    }

    public void setInputStr(String inputStr) {
        this.inputText = inputStr;
        refreshModeState();
    }

    /**
     * Applies the saved mode to the tag, the icon and the keys, and tells the listener with byUser
     * false. It does not write the preference.
     */
    public void refreshModeState() {
        simpleMode = (boolean) PreferenceUtil.get(context, "INPUT_KEYBOARD_MODE_SIMPLE", false);
        if (simpleMode) {
            modeButton.setTag(false);
            modeImage.setImageResource(R.mipmap.input_mode_simple);
            updateKeysEnabled(inputText, true);
            if (inputListener != null) {
                inputListener.onModeChanged(true, false);
            }
        } else {
            modeButton.setTag(true);
            modeImage.setImageResource(R.mipmap.input_mode_hard);
            updateKeysEnabled("", false);
            if (inputListener != null) {
                inputListener.onModeChanged(false, false);
            }
        }
    }

    public void setModeVisible(boolean visible) {
        if (visible) {
            modeButton.setVisibility(VISIBLE);
        } else {
            modeButton.setVisibility(GONE);
        }
    }
}
