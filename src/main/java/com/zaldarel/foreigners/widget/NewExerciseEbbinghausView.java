/*
 * Shows up to five review groups from an Ebbinghaus record as "List<n>" tiles across two rows,
 * marking each one as complete, as the current review group, or neither. setEbbinghausRecordTable
 * resets the current review index and then calls updateGroups. updateGroups splits the record's
 * comma-separated review_group_num, looks up each group's own record for its study date, and sets
 * the visibility of each tile's parts. playReviewAnimation depends on that pass, because it only
 * flashes the tile that updateGroups stored in currentReviewIndex, so it does nothing until a
 * record has been set. Tapping the detail text opens EbbinghausActivity.
 */
package com.zaldarel.foreigners.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;
import com.zaldarel.foreigners.data.source.local.EbbinghausRecordSource;
import com.zaldarel.foreigners.module.learn.exercise.EbbinghausActivity;
import com.zaldarel.foreigners.util.CountDownUtil;

import java.util.ArrayList;
import java.util.List;

public class NewExerciseEbbinghausView extends RelativeLayout {

    private EbbinghausRecordTable recordTable;
    /**
     * These six lists run in parallel and are indexed by tile position 0 to 4: entry i of each
     * list belongs to the same tile, because initViews fills them in matching order.
     */
    private List<RelativeLayout> groupLayouts;
    private List<TextView> groupNameViews;
    private List<TextView> groupDateViews;
    private List<ImageView> groupCompleteIcons;
    private List<View> groupStudyingViews;
    private List<View> groupStudyingBgs;

    private Context context;
    private LinearLayout rootLayout;
    private View rootView;
    private LinearLayout line1;
    private LinearLayout line2;
    private TextView noDataText;
    private TextView detailText;

    /**
     * Holds the tile whose group equals current_review_group_num and is not complete; -1 means
     * there is no such tile, and then playReviewAnimation returns at once.
     */
    private int currentReviewIndex;

    public NewExerciseEbbinghausView(Context context) {
        super(context);
        initViews(context);
    }

    public NewExerciseEbbinghausView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewExerciseEbbinghausView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so it is given explicit MATCH_PARENT params
        // when it is added at the end of this method.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_exercise_ebbinghaus_view, null);
        rootLayout = (LinearLayout)rootView.findViewById(R.id.exercise_ebbinghaus_root_layout);
        detailText = (TextView)rootView.findViewById(R.id.eb_detail);
        line1 = (LinearLayout) rootView.findViewById(R.id.eb_line_1);
        line2 = (LinearLayout) rootView.findViewById(R.id.eb_line_2);
        noDataText = (TextView) rootView.findViewById(R.id.no_ebbinghaus_view);

        detailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EbbinghausActivity.class);
                context.startActivity(intent);
            }
        });

        groupLayouts = new ArrayList<>();
        groupLayouts.add((RelativeLayout) rootView.findViewById(R.id.eb_group_1));
        groupLayouts.add((RelativeLayout) rootView.findViewById(R.id.eb_group_2));
        groupLayouts.add((RelativeLayout) rootView.findViewById(R.id.eb_group_3));
        groupLayouts.add((RelativeLayout) rootView.findViewById(R.id.eb_group_4));
        groupLayouts.add((RelativeLayout) rootView.findViewById(R.id.eb_group_5));

        groupNameViews = new ArrayList<>();
        groupNameViews.add((TextView) rootView.findViewById(R.id.eb_group_name_1));
        groupNameViews.add((TextView) rootView.findViewById(R.id.eb_group_name_2));
        groupNameViews.add((TextView) rootView.findViewById(R.id.eb_group_name_3));
        groupNameViews.add((TextView) rootView.findViewById(R.id.eb_group_name_4));
        groupNameViews.add((TextView) rootView.findViewById(R.id.eb_group_name_5));

        groupDateViews = new ArrayList<>();
        groupDateViews.add((TextView) rootView.findViewById(R.id.eb_group_date_1));
        groupDateViews.add((TextView) rootView.findViewById(R.id.eb_group_date_2));
        groupDateViews.add((TextView) rootView.findViewById(R.id.eb_group_date_3));
        groupDateViews.add((TextView) rootView.findViewById(R.id.eb_group_date_4));
        groupDateViews.add((TextView) rootView.findViewById(R.id.eb_group_date_5));

        groupCompleteIcons = new ArrayList<>();
        groupCompleteIcons.add((ImageView) rootView.findViewById(R.id.eb_group_complete_1));
        groupCompleteIcons.add((ImageView) rootView.findViewById(R.id.eb_group_complete_2));
        groupCompleteIcons.add((ImageView) rootView.findViewById(R.id.eb_group_complete_3));
        groupCompleteIcons.add((ImageView) rootView.findViewById(R.id.eb_group_complete_4));
        groupCompleteIcons.add((ImageView) rootView.findViewById(R.id.eb_group_complete_5));

        groupStudyingViews = new ArrayList<>();
        groupStudyingViews.add(rootView.findViewById(R.id.eb_group_studying_1));
        groupStudyingViews.add(rootView.findViewById(R.id.eb_group_studying_2));
        groupStudyingViews.add(rootView.findViewById(R.id.eb_group_studying_3));
        groupStudyingViews.add(rootView.findViewById(R.id.eb_group_studying_4));
        groupStudyingViews.add(rootView.findViewById(R.id.eb_group_studying_5));

        groupStudyingBgs = new ArrayList<>();
        groupStudyingBgs.add(rootView.findViewById(R.id.group_studying_bg_1));
        groupStudyingBgs.add(rootView.findViewById(R.id.group_studying_bg_2));
        groupStudyingBgs.add(rootView.findViewById(R.id.group_studying_bg_3));
        groupStudyingBgs.add(rootView.findViewById(R.id.group_studying_bg_4));
        groupStudyingBgs.add(rootView.findViewById(R.id.group_studying_bg_5));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        addView(rootView, params);
    }

    public void setEbbinghausRecordTable(EbbinghausRecordTable recordTable) {
        // The index is reset before the refresh so that a record with no current group, or a null
        // record, cannot leave the index of a previous record's tile behind.
        currentReviewIndex = -1;
        this.recordTable = recordTable;
        updateGroups(this.recordTable);
    }

    public void setContentVisible(boolean visible) {
        if (visible) {
            rootLayout.setVisibility(VISIBLE);
        }else {
            rootLayout.setVisibility(GONE);
        }
    }

    private void updateGroups(EbbinghausRecordTable recordTable) {
        // A null record leaves the rows and tiles exactly as the last call left them.
        if (recordTable == null) {
            return;
        }

        ArrayList<String> reviewGroupNum = splitReviewGroups(recordTable);
        // splitReviewGroups returns null only for an empty or null review_group_num, and then the
        // no-data text replaces both rows.
        if (reviewGroupNum == null) {
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            noDataText.setVisibility(VISIBLE);
            return;
        }else {
            // Four or more groups show both rows, and three or fewer show only line1: for example,
            // "2,5,7" hides line2 and "2,5,7,9" shows it.
            if (reviewGroupNum.size() > 3) {
                noDataText.setVisibility(GONE);
                line1.setVisibility(VISIBLE);
                line2.setVisibility(VISIBLE);
            }else {
                noDataText.setVisibility(GONE);
                line1.setVisibility(VISIBLE);
                line2.setVisibility(GONE);
            }
        }

        int groupCount = reviewGroupNum.size();
        // The loop runs over the five tiles, not over the groups. Unused tiles become INVISIBLE so
        // they keep their space, and any groups past the fifth are not shown.
        for (int i = 0; i < groupLayouts.size(); i++) {
            if (i < groupCount) {
                ImageView completeIcon = groupCompleteIcons.get(i);

                RelativeLayout layout = groupLayouts.get(i);
                layout.setVisibility(VISIBLE);

                // the "List" prefix is shown in grey
                TextView nameView = groupNameViews.get(i);
                SpannableString span = new SpannableString("List" + reviewGroupNum.get(i));
                // The span covers characters 0 to 4, which is exactly the "List" prefix.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(span);

                // parseInt throws on any entry that is not a plain integer. For example, "1,,2"
                // splits into "1", "" and "2". If the lookup finds nothing, the date view keeps
                // its earlier text.
                EbbinghausRecordTable he = EbbinghausRecordSource.getByGroupNum(Integer.parseInt(reviewGroupNum.get(i)));
                if (he != null) {
                    String date = CountDownUtil.formatDate(he.study_time);
                    TextView dateView = groupDateViews.get(i);
                    dateView.setText(date + "单词");
                }

                // Completed groups are matched as ",number," inside "," + complete_group_num + ",", so
                // "3,5" and "3,5," both mark 3 and 5, and 13 never marks 3.
                if (!TextUtils.isEmpty(recordTable.complete_group_num) && ("," + recordTable.complete_group_num + ",").contains("," + reviewGroupNum.get(i) + ",")) {
                    completeIcon.setVisibility(VISIBLE);
                    groupStudyingViews.get(i).setVisibility(GONE);
                }else {
                    completeIcon.setVisibility(GONE);
                    // The comparison is by string, so "3" matches 3 but "03" does not. Because the
                    // complete branch is checked first, a group that is both complete and current
                    // shows the check mark and never sets currentReviewIndex.
                    if (reviewGroupNum.get(i).equals(recordTable.current_review_group_num+"")) {
                        currentReviewIndex = i;
                        groupStudyingViews.get(i).setVisibility(VISIBLE);
                    }else {
                        groupStudyingViews.get(i).setVisibility(GONE);
                    }
                }

                // The flash background is hidden on every refresh; only playReviewAnimation makes
                // it visible.
                groupStudyingBgs.get(i).setVisibility(GONE);

            }else {
                groupLayouts.get(i).setVisibility(INVISIBLE);
            }
        }
    }

    private ArrayList<String> splitReviewGroups(EbbinghausRecordTable recordTable) {
        if (TextUtils.isEmpty(recordTable.review_group_num)) {
            return null;
        }
        // split keeps the order and any duplicates but drops trailing empty entries, so "4,6,"
        // gives ["4","6"].
        String[] groupText = recordTable.review_group_num.split(",");
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < groupText.length; i++) {
            groups.add(groupText[i]);
        }
        return groups;
    }

    /**
     * Makes the background of the current tile visible at alpha 1, then animates alpha 1→0→1→0
     * over 1000 ms, about 333 ms for each leg. Calling this again while an animation runs starts a
     * second animator on the same view.
     */
    public void playReviewAnimation() {
        if (currentReviewIndex < 0) {
            return;
        }

        final View groupBg = groupStudyingBgs.get(currentReviewIndex);
        groupBg.setVisibility(VISIBLE);
        groupBg.setAlpha(1);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(groupBg, "alpha", 1,0,1,0);
        alpha.setDuration(1000);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also runs after a cancel. Setting GONE restores the hidden state
                // that updateGroups expects.
                groupBg.setVisibility(GONE);
            }
        });
        alpha.start();
    }

}
