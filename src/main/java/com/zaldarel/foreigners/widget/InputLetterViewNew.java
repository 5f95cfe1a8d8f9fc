/*
 * A spelling-input board: setInputContent builds one UnderlineTextView cell per character of the
 * target word, sized by word length, and pre-fills punctuation as fixed cells. Letters arrive
 * through inputLetter (next empty cell) or setLetterAt (a given cell), and once every cell is
 * filled checkAnswer compares the entry with the word and reports to the InputResultListener. A
 * wrong answer clears the non-fixed cells half a second later. revealRandomLetters and
 * getReduceDifficult share reducedIndices, one contiguous run of half the word, so the revealed
 * letters and the shortened string match.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class InputLetterViewNew extends LinearLayout {

    private Context context;
    private View contentView;
    private LinearLayout letterLayout;
    private ImageView rightAnimView;
    /**
     * Set true for each new word and cleared by a wrong full answer or resetCompleted, so onResult
     * gets true only if no check has failed since setInputContent.
     */
    private boolean completed;
    private String content;
    private final int bigSize = 36;
    private final int smallSize = 30;

    /**
     * Positions of the run chosen to reveal or remove; emptied by setInputContent and filled on
     * first use.
     */
    private List<Integer> reducedIndices;
    private InputResultListener resultListener;

    public interface InputResultListener {
        void onWrongPositions(ArrayList<Integer> wrongPositions);
        void onResult(boolean result);
    }

    public InputLetterViewNew(Context context) {
        super(context);
        initView(context);
    }

    public InputLetterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputLetterViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setmInputResultListener(InputResultListener l) {
        resultListener = l;
    }

    private void initView(Context context) {
        this.context = context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_input_letter_new,
                null);
        letterLayout = (LinearLayout) this.contentView.findViewById(R.id.input_letter_layout);
        rightAnimView = (ImageView) this.contentView.findViewById(R.id.input_right_animation);
        rightAnimView.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    /**
     * For a word of length n this picks n/2 consecutive positions starting at random in [0, n −
     * n/2): "apple" gets 2 cells starting at 0, 1 or 2. Each chosen cell gets its true letter as
     * fixed, except when the board is already full, since setLetterAt then does nothing.
     */
    public void revealRandomLetters() {
        if(TextUtils.isEmpty(content)) {
            return;
        }
        if(this.reducedIndices == null) {
            this.reducedIndices = new ArrayList<>();
        }
        // A one-letter word gives n/2 = 0, so the list stays empty and nothing is revealed or
        // removed.
        if(this.reducedIndices.size() == 0) {
            int reduceNum = content.length() / 2;
            Random random = new Random();
            int start = random.nextInt(content.length() - reduceNum);
            for(int i = 0; i < reduceNum; i++) {
                this.reducedIndices.add(start + i);
            }
            Collections.sort(this.reducedIndices);
        }
        StringBuilder stringBuilder = new StringBuilder(content);
        for(Integer index : this.reducedIndices) {
            char c =stringBuilder.charAt(index);
            setLetterAt(index, "" + c, true);
        }
    }

    /**
     * Returns the word with the revealed run cut out, e.g. "apple" with indices 1 and 2 gives
     * "ale"; an empty or null word is returned as is.
     */
    public String getReduceDifficult() {
        if(TextUtils.isEmpty(content)) {
            return content;
        }

        if(this.reducedIndices == null) {
            this.reducedIndices = new ArrayList<>();
        }

        if(this.reducedIndices.size() == 0) {
            int reduceNum = content.length() / 2;
            Random random = new Random();
            int start = random.nextInt(content.length() - reduceNum);
            for(int i = 0; i < reduceNum; i++) {
                this.reducedIndices.add(start + i);
            }
            Collections.sort(this.reducedIndices);
        }

        StringBuilder stringBuilder = new StringBuilder(content);
        // Deleting from the highest index down keeps the lower indices pointing at the same
        // characters.
        for(int i = this.reducedIndices.size()-1; i >=0; i--) {
            stringBuilder.deleteCharAt(this.reducedIndices.get(i));
        }

        return stringBuilder.toString();
    }

    /**
     * Clears and unlocks every cell, fixed ones included, then restores punctuation; revealed
     * letters are not restored.
     */
    public void resetLetters() {
        if(TextUtils.isEmpty(content)) {
            return;
        }
        for(int i = 0; i < letterLayout.getChildCount(); i++) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            inputLetter.setTextContent("");
            inputLetter.setImmutable(false);
        }
        fillPunctuation();
    }

    /**
     * Reads content directly, so it needs setInputContent to have stored a word; punctuation cells
     * are fixed, so deleteLetter and clearInput leave them.
     */
    public void fillPunctuation() {
        Map<Integer,String> map = new HashMap<>();
        for(int i = 0; i < content.length(); i++) {
            String ch = "" + content.charAt(i);
            if(isPunctuation(ch)) {
                map.put(i, ch);
            }
        }
        for (Integer key : map.keySet()) {
            setLetterAt(key, map.get(key), true);
        }
    }

    private boolean isPunctuation(String charString) {
        if("'".equals(charString)
                || ".".equals(charString)
                || "-".equals(charString)
                || " ".equals(charString)) {
            return true;
        }
        return false;
    }

    public void setInputContent(String content) {
        this.reducedIndices = new ArrayList<>();
        letterLayout.removeAllViews();
        rightAnimView.setVisibility(View.INVISIBLE);
        completed = true;
        this.content = content;

        if(TextUtils.isEmpty(content)) {
            return;
        }

        int big = bigSize;
        int small = smallSize;
        // Longer words get smaller text: length 10 gives 30 − 5 = 25, length 16 gives 30 − 14 =
        // 16, and words of five or fewer letters keep 36 for capitals and 30 otherwise.
        if(this.content.length() > 14) {
            big = 30 - (this.content.length() - 2);
            small = 30 - (this.content.length() - 2);
        } else if(this.content.length() > 5) {
            big = 30 - (this.content.length() - 5);
            small = 30 - (this.content.length() - 5);
        }

        // one empty letter cell per character
        for (int i = 0; i < this.content.length(); i++) {
            UnderlineTextView inputLetter = new UnderlineTextView(context);
            // An upper-case character marks its cell big, which makes inputLetter upper-case
            // whatever it writes there.
            if(Character.isUpperCase(this.content.charAt(i))) {
                inputLetter.setBig(true);
            } else {
                inputLetter.setBig(false);
            }
            inputLetter.setTextSizes(big, small);
            letterLayout.addView(inputLetter);
        }
        // set punctuation
        fillPunctuation();

    }

    /**
     * Fills the first empty cell from the left; a guide letter is locked so delete and clear skip
     * it. The answer is checked only on the call that fills the last cell.
     */
    public void inputLetter(String letter, boolean isGuide) {
        if(letterLayout.getChildCount() <= 0) {
            return;
        }

        if(isFull()) {
            return;
        }

        // setTextContent for first empty letter
        for (int i = 0; i < letterLayout.getChildCount(); i++) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            if(TextUtils.isEmpty(inputLetter.getTextContent())){
                if(inputLetter.isBig()) {
                    inputLetter.setTextContent(letter.toUpperCase());
                } else {
                    inputLetter.setTextContent(letter);
                }
                inputLetter.setImmutable(isGuide);
                break;
            }
        }

        if(isFull()) {
            checkAnswer();
        }
    }

    /**
     * An index at or beyond the cell count writes nothing but still runs the full check.
     */
    public void setLetterAt(int index, String letter, boolean isFixed) {
        if(letterLayout.getChildCount() <= 0) {
            return;
        }

        if(isFull()) {
            return;
        }

        if(index < letterLayout.getChildCount()) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(index);
            inputLetter.setTextContent(letter);
            inputLetter.setImmutable(isFixed);
        }

        if(isFull()) {
            checkAnswer();
        }
    }

    /**
     * Counts filled cells from the left and stops at the first empty one, so the board is full
     * only when no cell is empty.
     */
    private boolean isFull() {
        int num = 0;
        for(int i = 0; i < letterLayout.getChildCount(); i++) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            if(TextUtils.isEmpty(inputLetter.getTextContent())) {
                break;
            }
            num++;
        }
        return num == letterLayout.getChildCount();
    }

    /**
     * Clears the right-most filled cell that is not fixed.
     */
    public void deleteLetter() {
        for(int i = letterLayout.getChildCount() - 1; i >= 0; i--) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            if(!TextUtils.isEmpty(inputLetter.getTextContent()) && !inputLetter.getImmutable()) {
                inputLetter.setTextContent("");
                break;
            }
        }
    }

    public void clearInput() {
        for(int i = letterLayout.getChildCount() - 1; i >= 0; i--) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            if(!inputLetter.getImmutable()) {
                inputLetter.setTextContent("");
            }
        }
    }

    private void checkAnswer() {
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < letterLayout.getChildCount(); i++) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            answer.append(inputLetter.getTextContent());
        }

        String userInput = answer.toString();
        ArrayList<Integer> wrongPositions = new ArrayList<>();
        for (int i = 0; i < userInput.length(); i++) {
            // Comparison is exact, case included, position by position; it relies on each cell
            // holding one character so userInput lines up with content.
            if(userInput.charAt(i) != content.charAt(i)) {
                wrongPositions.add(i);
            }
        }

        if(wrongPositions.size() == 0) {
            SoundPlayer.getInstance().play(101);
            markLettersCorrect();
            playRightAnimation();
            if(resultListener != null) {
                resultListener.onResult(completed);
            }
        } else {
            this.completed = false;
            SoundPlayer.getInstance().play(103);
            if(resultListener != null) {
                resultListener.onWrongPositions(wrongPositions);
            }
            // The wrong entry stays visible for 500 ms before the non-fixed cells are cleared.
            letterLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearInput();
                }
            }, 500);
        }
    }

    private void markLettersCorrect() {
        for (int i = 0; i < letterLayout.getChildCount(); i++) {
            UnderlineTextView inputLetter = (UnderlineTextView) letterLayout.getChildAt(i);
            inputLetter.showCorrect();
        }
    }

    private void playRightAnimation() {
        rightAnimView.setVisibility(View.VISIBLE);
        // The background is cast to AnimationDrawable, so the layout must give this view an
        // animation-list background; it plays once.
        AnimationDrawable drawable = (AnimationDrawable) rightAnimView.getBackground();
        if(drawable != null) {
            drawable.setOneShot(true);
            drawable.start();
        }
    }

    /**
     * The next correct answer then reports false to onResult until setInputContent starts a new
     * word.
     */
    public void resetCompleted() {
        completed = false;
    }

}
