/*
 * Hosts one ExerciseFragment and decides what happens when it ends, using fromType read from the
 * launching Intent in onPreCreate. When the fragment calls onWordsFinished, types 2 and 3 forward
 * the words to VocabExerciseCompleteActivity and every other case closes. When it calls
 * showComplete, types 1 and 4 lay a blurred results overlay over the screen and every other case
 * closes. The overlay fades in and then fills in its counters, and it can play a star sequence
 * driven by chained Handler messages. While the overlay is up, touches do not pass through it and
 * Back is ignored. The confirm button returns the CompleteInfo with result code 2.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.vocab.VocabExerciseCompleteActivity;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.StackBlur;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.NumberRunningTextView;

import java.util.ArrayList;
import java.util.List;

public class ExerciseActivity extends NewBaseFragmentActivity {
    /**
     * Set in createFragment and cast to ExerciseFragment by the button handlers, so clicks rely on
     * createFragment having run.
     */
    private Fragment fragment;
    private RelativeLayout completeView;
    private ImageView completeBackground;
    private NumberRunningTextView rightNumView, masterNumView, maxRightNumView, studyTimeView;
    private LinearLayout masterLayout;
    private TextView sureButton;
    private TextView sentenceReadingButton;
    private ImageView closeButton;

    private String addRecordDate;
    /**
     * Defaults to 0 when the Intent has no type, which makes both onWordsFinished and showComplete
     * simply close.
     */
    private int fromType;
    /**
     * Set by showComplete and handed back by the confirm button as the result extra.
     */
    private CompleteInfo completeInfo;
    private View rootView;
    private ImageView star1,star2,star3;
    private LinearLayout starLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // isShown is false unless the view and all its ancestors are visible and
                    // attached, so an INVISIBLE starLayout also blocks the animation.
                    if (star1==null||!star1.isShown()){
                        SoundPlayer.getInstance().play(104);
                    }else {
                        animateStar(star1);
                        SoundPlayer.getInstance().play(105);
                        handler.sendEmptyMessageDelayed(1,500);
                    }
                    break;
                case 1:
                    if (star2==null||!star2.isShown()){
                        break;
                    }else {
                        animateStar(star2);
                        SoundPlayer.getInstance().play(105);
                        handler.sendEmptyMessageDelayed(2,500);
                    }
                    break;
                case 2:
                    if (star3==null || !star3.isShown()){
                        break;
                    }else {
                        animateStar(star3);
                        SoundPlayer.getInstance().play(105);
                        handler.sendEmptyMessageDelayed(3,500);
                    }
                    break;
                case 3:
                    SoundPlayer.getInstance().play(107);
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        closeButton = findViewById(R.id.study_close);
        closeButton.setOnClickListener(this);
        completeView = findViewById(R.id.complete_view);
        starLayout=findViewById(R.id.complete_star_layout);
        star1=findViewById(R.id.complete_star_1);
        star2=findViewById(R.id.complete_star_2);
        star3=findViewById(R.id.complete_star_3);
        rightNumView = findViewById(R.id.right_num);
        masterLayout = findViewById(R.id.grasp_num_layout);
        masterNumView = findViewById(R.id.grasp_num);
        maxRightNumView = findViewById(R.id.max_right_num);
        studyTimeView = findViewById(R.id.study_time);
        sureButton = findViewById(R.id.complete_sure);
        sentenceReadingButton = findViewById(R.id.complete_sentence_reading);
        // Consumes every touch on the overlay, so nothing reaches the exercise underneath while
        // the overlay is visible.
        completeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        completeBackground = findViewById(R.id.complete_bg);
        // The overlay starts hidden; only showComplete reveals it.
        completeView.setVisibility(View.GONE);
        sureButton.setOnClickListener(this);
        sentenceReadingButton.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.complete_sure:
                Intent intent = new Intent();
                intent.putExtra("EXERCISE_RESULT_KEY", completeInfo);
                // The caller tells this outcome apart by result code 2; the CompleteInfo travels
                // as a Serializable extra.
                setResult(2, intent);
                finish();
                break;
            case R.id.complete_sentence_reading:
                ((ExerciseFragment)fragment).startSentenceReading();
                break;
            case R.id.study_close:
                ((ExerciseFragment)fragment).isFastClick();
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        boolean wordListFlag = getIntent().getBooleanExtra("EXERCISE_WORD_LIST_KEY", false);
        // finish() only schedules the close, so the rest of creation still runs. The special
        // exercises pass their words in an ExerciseParam instead.
        if (!wordListFlag && !getIntent().hasExtra("EXERCISE_PARAM_KEY")) {
            finish();
        }
        fromType = getIntent().getIntExtra("EXERCISE_FROM_TYPE", 0);
        addRecordDate = getIntent().getStringExtra("exercise_add_record_date");
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        switchFragment("exercise");
    }

    @Override
    protected Fragment createFragment(String s) {
        // Each call builds a new fragment and overwrites the field, so the field always holds the
        // most recently created one.
        fragment = ExerciseFragment.newInstance(fromType, addRecordDate);
        return fragment;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * A null list and type 1 close at once. Types 2 and 3 pass the words through the static
     * ExerciseWordCache.words instead of the Intent, start VocabExerciseCompleteActivity and then
     * close this activity. Any other type just closes.
     */
    public void onWordsFinished(ArrayList<WordTable> words) {
        if (words != null && fromType != 1) {
            if (fromType == 2) {
                Intent intent = new Intent(activity, VocabExerciseCompleteActivity.class);
                ExerciseWordCache.words = words;
                intent.putExtra("EXERCISE_FROM_TYPE", fromType);
                activity.startActivity(intent);
                finish();
            } else if (fromType == 3) {
                Intent intent = new Intent(activity, VocabExerciseCompleteActivity.class);
                ExerciseWordCache.words = words;
                intent.putExtra("EXERCISE_FROM_TYPE", fromType);
                activity.startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Only types 1 and 4 get the overlay. isShowAmin chooses between playing the star sequence and
     * hiding the star row as INVISIBLE, so the row keeps its space.
     */
    public void showComplete(CompleteInfo completeInfo,boolean isShowAmin) {
        if (fromType == 1 || fromType == 4) {
            VideoPlayerHelper.releaseAll();
            this.completeInfo = completeInfo;
            // The screen is captured before the overlay is made visible, so the snapshot shows
            // only the exercise. It is then shrunk and blurred to become the overlay background.
            Bitmap bitmap = captureView(rootView.getRootView());
            completeBackground.setImageBitmap(StackBlur.blur(BitmapUtils.scale(bitmap, 0.25f, 0.25f), 10, true));
            completeView.setVisibility(View.VISIBLE);
            animateNumbers(completeInfo);
            if (isShowAmin){
                starLayout.setVisibility(View.VISIBLE);
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);

                // Alpha 0 keeps each star invisible while it still counts as shown, so the
                // Handler's isShown checks pass and animateStar can fade it in.
                star1.setAlpha(0f);
                star2.setAlpha(0f);
                star3.setAlpha(0f);
                handler.sendEmptyMessage(0);
            }else {
                starLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            finish();
        }

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because Bitmap.createBitmap rejects a width or height of zero.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Fades the overlay from half to full opacity over 300 ms. The counters are written only when
     * that fade ends, so they start running after the overlay is fully shown.
     */
    public void animateNumbers(final CompleteInfo info) {
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(completeView, "alpha", 0.5f, 1f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rightNumView.setContent(info.rightNum + "");
                // The mastered row is shown only when masterNum is positive; otherwise it is
                // removed from the layout.
                if (info.masterNum > 0) {
                    masterLayout.setVisibility(View.VISIBLE);
                    masterNumView.setContent(info.masterNum + "");
                } else {
                    masterLayout.setVisibility(View.GONE);
                }
                maxRightNumView.setContent(info.maxContinuousNum + "");
                // A duration of 0 is displayed as 1, so the screen never shows zero study time.
                studyTimeView.setContent("" + (info.studyDuration == 0 ? 1 : info.studyDuration));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shrinks the star from three times its size to normal while fading it in over 400 ms. The
     * three animators are started side by side, not grouped in an AnimatorSet.
     */
    private void animateStar(final View view){
        ObjectAnimator animatorScaleX= ObjectAnimator.ofFloat(view,"scaleX",3,1);
        ObjectAnimator animatorScaleY=ObjectAnimator.ofFloat(view,"scaleY",3,1);
        ObjectAnimator animatorAlpha=ObjectAnimator.ofFloat(view,"alpha",0,1);
        animatorScaleX.setDuration(400);
        animatorScaleY.setDuration(400);
        animatorAlpha.setDuration(400);
        animatorScaleX.start();
        animatorScaleY.start();
        animatorAlpha.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the overlay is shown, so Back cannot dismiss the results screen
        // before the result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && completeView.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
