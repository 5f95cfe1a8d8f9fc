/*
 * Lets the user choose a grade within a profession before seeing its books. onPreCreate reads the
 * profession number and the grade list from the Intent and finishes for a number outside 1 to 6;
 * initViews gathers six grade views and sets the title with the profession's icon; onPostCreate
 * binds the grades and slides the views in. A tap reports the chosen grade's profession value to
 * the server and opens the recommend screen with that grade's books, after which this activity is
 * stored in ProfileData.previousActivity so the recommend screen can finish it.
 */
package com.zaldarel.foreigners.module.profile;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.GradeInfo;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalGradeActivity extends NewBaseActivity {

    private int professionType;
    private ArrayList<GradeInfo> gradeList;
    private TitleView titleView;
    private TextView recommendTitle;
    /**
     * Six fixed grade slots; slot i shows entry i of gradeList.
     */
    private ArrayList<TextView> gradeViews = new ArrayList<>();

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        // Fully transparent title bar with no divider.
        titleView.setTitleBackground(Color.parseColor("#00000000"));
        titleView.setDivideShow(false);

        recommendTitle = findViewById(R.id.recommend_title);
        gradeViews.clear();
        gradeViews.add(findViewById(R.id.grade_item_1));
        gradeViews.add(findViewById(R.id.grade_item_2));
        gradeViews.add(findViewById(R.id.grade_item_3));
        gradeViews.add(findViewById(R.id.grade_item_4));
        gradeViews.add(findViewById(R.id.grade_item_5));
        gradeViews.add(findViewById(R.id.grade_item_6));

        initPresenter();
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onPreCreate() {
        professionType = getIntent().getIntExtra("PROFESSION_TYPE_KEY", 0);
        // The unchecked cast expects the ArrayList of GradeInfo put by ProfessionalActivity under
        // the same key.
        gradeList = (ArrayList<GradeInfo>) getIntent().getSerializableExtra("PROFESSION_GRADE_LIST_KEY");
        // The number later indexes ProfileData's lists at professionType - 1, so only 1 to 6 are
        // kept.
        if (professionType <= 0 || professionType > 6)
            finish();
    }

    @Override
    protected void onPostCreate() {
        bindGrades(gradeList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professional_grade;
    }

    private void initPresenter() {
        recommendTitle.setText("请选择你的年级");
        // Profession numbers start at 1, so number 1 picks the first icon.
        Drawable drawable = getResources().getDrawable(ProfileData.professionIcons.get(professionType - 1));
        recommendTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * The list must be non-null and hold at most six grades, one per slot; slots past the end of
     * the list only keep whatever visibility the layout gives them, since only used slots are set
     * to VISIBLE.
     */
    private void bindGrades(List<GradeInfo> grades) {

        for (int i = 0; i < grades.size(); i++) {
            GradeInfo grade = grades.get(i);
            TextView gradeView = gradeViews.get(i);

            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText(grade.name);
            // The tag stores the list index, which the click listener uses to find the grade
            // again.
            gradeView.setTag(i);
            gradeView.setOnClickListener(gradeClickListener);

        }

        animateGradesIn();
    }

    private void animateGradesIn() {

        // The start offset is the screen width, so the views begin just off the right edge; on a
        // 1080 pixel wide screen they start 1080 pixels to the right.
        int from = ScreenUtils.getScreenWidth(this);

        for (int i = 0; i < gradeViews.size(); i++) {
            TextView gradeView = gradeViews.get(i);
            gradeView.setTranslationX(from);

            ObjectAnimator anim = ObjectAnimator.ofFloat(gradeView, "translationX", from, 0);
            anim.setInterpolator(new OvershootInterpolator(0.8f));
            anim.setDuration(400);
            // Delays are 100 ms apart, from 100 for the first slot to 600 for the sixth; all six
            // slots animate, used or not.
            anim.setStartDelay((i + 1) * 100);
            anim.start();
        }
    }

    private View.OnClickListener gradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index set in bindGrades maps directly back into gradeList.
            int index = (int) v.getTag();
            GradeInfo info = gradeList.get(index);

            if (info != null) {
                // The report's reply is not awaited; the recommend screen opens at once.
                reportProfession(info.profession + "");
                startRecommendActivity(professionType, info.book_list);
            }
        }
    };

    private void startRecommendActivity(int professionType, ArrayList<CourseTable> recommendList) {
        Intent intent = new Intent(activity, ProfessionalRecommendActivity.class);
        intent.putExtra("PROFESSION_TYPE_KEY", professionType);
        intent.putExtra("PROFESSION_BOOK_LIST_KEY", recommendList);
        startActivity(intent);
        // Stored after starting so the recommend screen can finish this chooser together with the
        // first screen.
        ProfileData.previousActivity = this;
    }

    private void reportProfession(String grade) {
        // Runs on the io scheduler; the reply and any error are received but change nothing on
        // screen.
        ForeignersApiService.INSTANCE.reportProfession(grade)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData respData) {
                        handleResponse(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(RespData resp) {

                    }
                });
    }
}
