/*
 * Shows a single-page guide over an activity through the com.app.hubert.guide library, with the
 * layout and behaviour chosen by the guide key. For the first-learn key it highlights one view,
 * places a prompt above it and an animated hand and wave over a second view, and registers a click
 * listener for that view that dismisses the guide and then clicks the view. Other keys run a
 * looping slide-up animation. The shared instance tracks whether a guide is up, the caller's
 * listener and the running animation, and these are cleared when the guide goes away.
 */
package com.zaldarel.foreigners.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.b.d;
import com.app.hubert.guide.core.b;
import com.app.hubert.guide.model.HighLight;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.widget.WaveView;

public class GuideHelper {
    /**
     * Created lazily on the first getInstance call and reused for every guide.
     */
    private static GuideHelper instance;
    private b guide;
    /**
     * Set and cleared only by the two builder callbacks; dismiss does nothing while it is false.
     */
    private boolean shown;
    private GuideListener listener;
    /**
     * The animator started for the current page, kept so that it can be cancelled when the guide
     * goes away.
     */
    private AnimatorSet animation;

    public static GuideHelper getInstance() {
        if (instance == null) {
            instance = new GuideHelper();
        }
        return instance;
    }

    public boolean showGuide(final Activity activity, String guideKey, final View highlightView,
                             final View clickView, final String word, GuideListener guideListener) {
        // Only one guide at a time: an earlier guide that is still shown is dismissed before the
        // next is built.
        if (shown) {
            dismiss();
        }

        listener = guideListener;

        com.app.hubert.guide.core.a builder = com.app.hubert.guide.a.a(activity)
                .a(1)
                .a(guideKey)
                .a(new com.app.hubert.guide.b.b() {
                    // Marks the guide as shown and notifies the listener, if one is set.
                    @Override
                    public void a(b controller) {
                        shown = true;
                        if (listener != null) {
                            listener.onGuideShown();
                        }
                    }

                    // Clears the shown flag, notifies the listener, stops the animation and drops
                    // the guide reference, so a later dismiss returns early.
                    @Override
                    public void b(b controller) {
                        shown = false;
                        if (listener != null) {
                            listener.onGuideDismissed();
                        }
                        cancelAnimation();
                        if (guide != null) {
                            guide = null;
                        }
                    }
                });

        int layout = R.layout.view_guide_layout;
        boolean video = false;
        // Both video keys set the video flag and choose their own layout; any other key keeps the
        // default layout with the flag false.
        if ("guide_type_assist_video".equals(guideKey)) {
            video = true;
            layout = R.layout.assist_video_list_guide_layout;
        } else if ("guide_type_chapter_video".equals(guideKey)) {
            video = true;
            layout = R.layout.chapter_video_guide_layout;
        }
        com.app.hubert.guide.model.a page = com.app.hubert.guide.model.a.a()
                .a(activity.getResources().getColor(R.color.guide_background_color))
                .a(video)
                .a(layout, new int[0]);

        if ("guide_type_first_learn".equals(guideKey)) {
            page.a(highlightView, HighLight.Shape.RECTANGLE, 15);
            page.a(clickView,
                    new com.app.hubert.guide.model.b.a().a(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismiss clears listener first, so the dismissed notification is not
                            // delivered for a guide closed this way; the real click then reaches
                            // clickView.
                            dismiss();
                            clickView.performClick();
                        }
                    }).a())
                    .a(new d() {
                        @Override
                        public void a(View guideView, b controller) {
                            int[] location = new int[2];
                            highlightView.getLocationOnScreen(location);

                            RelativeLayout topLayout = guideView.findViewById(R.id.guide_learn_select_top);
                            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                            // Places the prompt above the highlighted view, using its screen
                            // position less the status bar height. Example: a highlight top at 900
                            // px, dp2px(110) of 330 px and a 72 px status bar give a top margin of
                            // 498.
                            topParams.topMargin = location[1] - DensityUtils.dp2px(ForeignersApp.context, 110.0F) - ScreenUtils.getStatusBarHeight(activity);
                            topLayout.setLayoutParams(topParams);

                            TextView wordTv = guideView.findViewById(R.id.guide_learn_word);
                            // The word is placed inside HTML so that fromHtml can color it.
                            wordTv.setText(Html.fromHtml("选出表示单词<font color=\"#fe2626\">" + word + "</font>的图片"));

                            int[] clickLocation = new int[2];
                            clickView.getLocationOnScreen(clickLocation);

                            RelativeLayout clickLayout = guideView.findViewById(R.id.guide_item_click_layout);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clickLayout.getLayoutParams();
                            // Centres the click marker on clickView, less the status bar height.
                            // Example: clickView at (100, 1200), 200 by 160 px, with a 72 px
                            // status bar, gives left 200 and top 1208.
                            params.topMargin = clickLocation[1] + clickView.getHeight() / 2 - ScreenUtils.getStatusBarHeight(activity);
                            params.leftMargin = clickLocation[0] + clickView.getWidth() / 2;
                            clickLayout.setLayoutParams(params);

                            WaveView waveView = guideView.findViewById(R.id.guide_item_click_wave);
                            ImageView handView = guideView.findViewById(R.id.guide_item_click_hand);
                            startHandAnimation(handView);
                            waveView.setColor(Color.parseColor("#ffff34"));
                            waveView.setSpeed(800);
                            waveView.setDuration(3200L);
                            waveView.setVisibility(View.VISIBLE);
                            waveView.start();
                        }
                    });
        } else {
            // Every other key animates the center view and the hand together.
            page.a(new d() {
                @Override
                public void a(View guideView, b controller) {
                    ImageView handView = guideView.findViewById(R.id.guide_hand_view);
                    RelativeLayout centerView = guideView.findViewById(R.id.center_view);
                    startPairAnimation(centerView, handView);
                }
            });
        }

        builder.a(page);

        guide = builder.a();
        // guide keeps the built object so that dismiss can reach it; the method returns whatever
        // its c call reports.
        return guide.c();
    }

    private void startHandAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        // Each axis goes from 0 to 60 and back, and repeats forever because a repeat count of -1
        // is ValueAnimator.INFINITE, so the hand moves diagonally once per second.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", new float[]{0f, 60f, 0f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0f, 60f, 0f});
        animatorX.setRepeatCount(-1);
        animatorY.setRepeatCount(-1);

        set.playTogether(animatorX, animatorY);
        set.setDuration(1000);
        set.start();
        animation = set;
    }

    private void startPairAnimation(View view1, View view2) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both views slide up from 300 px below their layout position every 2 seconds, without
        // end.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view1, "translationY", new float[]{300, 0f});
        animator1.setRepeatCount(-1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view2, "translationY", new float[]{300, 0f});
        animator2.setRepeatCount(-1);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(2000);
        animatorSet.start();
        animation = animatorSet;
    }

    private void cancelAnimation() {
        if (animation != null) {
            // Cancelling is needed because the infinite repeats never stop on their own.
            animation.cancel();
            animation = null;
        }
    }

    public void dismiss() {
        if (!shown) {
            return;
        }

        // The listener is cleared before the guide is touched, so any callback that runs
        // afterwards finds no listener.
        listener = null;
        cancelAnimation();
        if (guide != null) {
            guide.b();
            guide = null;
        }
    }

    public interface GuideListener {
        void onGuideShown();

        void onGuideDismissed();
    }
}
