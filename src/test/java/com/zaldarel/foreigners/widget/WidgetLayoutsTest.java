package com.zaldarel.foreigners.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each widget in the build inflates its layout and finds the views it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutsTest {

    @Test
    public void widgetsInflateTheirLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup[] views = {
                new CustomerSwitchView(activity), new EtymaHeaderView(activity), new EtymaView(activity),
                new ExerciseReadingSentenceItemTitleView(activity), new ExerciseReadingWordItemTitleView(activity),
                new ExerciseWordItemTitleView(activity), new GridVipPrivilegeView(activity),
                new HotCommentItemView(activity), new IndicatorTitle(activity), new LearnUnitItemTitleView(activity),
                new ListVipPrivilegeView(activity), new LoadMoreFooterView(activity),
                new NewExerciseWordItemTitleView(activity), new RankItemView(activity),
                new RecordSoundWaveView(activity), new ReviewSoundWaveView(activity),
                new SimplenessPromoteView(activity), new SpokenFooterView(activity), new TitleView(activity),
                new VipProductView(activity), new WordPhraseView(activity), new WordSentenceMoreView(activity)
        };
        for (ViewGroup view : views) {
            assertTrue(view.getClass().getSimpleName(), view.getChildCount() > 0);
        }
        // Dialogs and popups inflate theirs when made.
        new BuyVipCancelDialog(activity);
        new CommonDialog(activity);
        new ListenerCloseDialog(activity);
        new LoadingDialog(activity, R.style.loading_dialog);
        new SubscribeDialog(activity);
        new SwitchNextGroupDialog(activity);
        new UpdateDialog(activity);
        new GoalPickerDialog(activity, "10", "50", 1000, null);
        new CustomPicker(activity, CustomPicker.PICKER_TYPE.NUM, "1", "10", null);
        new ClickLetterPopupWindow(activity);
        new WordSortPopupWindow(activity);
        new RankIntroducePopupWindow(activity);
    }
}
