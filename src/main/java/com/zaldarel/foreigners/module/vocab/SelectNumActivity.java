/*
 * Lets the user pick a word count from a wheel of 5 to 200 in steps of 5, then acts on the
 * EXERCISE_FROM_TYPE extra read in onPreCreate. For type 1 the pick is saved as the per-group
 * preference and the screen closes. For any other type it loads that many vocabulary words (type
 * 2) or mistaken words, then hands them to ExerciseActivity through the static
 * ExerciseWordCache.words instead of the Intent. The load runs on an IO thread, with its
 * subscription held in a CompositeDisposable that onDestroy disposes.
 */
package com.zaldarel.foreigners.module.vocab;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.PickerView;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectNumActivity extends NewBaseActivity {

    private TitleView titleView;
    private TextView selectNumText;
    private PickerView picker;
    private TextView startText;

    // 1: setting the group size, 2: vocabulary words, 3: mistaken words
    private int fromType;
    /**
     * Starting pick for word loading; for type 1 onPostCreate replaces it with the stored
     * per-group count.
     */
    private String selectedNum = "20";
    private ArrayList<String> numList = new ArrayList<>();
    protected CompositeDisposable disposables;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_num;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("选择词数");
        titleView.setTitleBackground(getResources().getColor(R.color.new_main_foreground));
        titleView.setDivideColor(Color.parseColor("#1affffff"));
        selectNumText = findViewById(R.id.select_num);
        picker = findViewById(R.id.select_num_pv);
        startText = findViewById(R.id.start);
        picker.setIsLoop(false);
        picker.setIsLoop(false);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedNum = text;
                selectNumText.setText(selectedNum);
            }
        });
        startText.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                if (fromType == 1) {
                    // selectedNum always holds either a picker entry or a stored int turned into
                    // text, so it parses as an integer.
                    int num = Integer.parseInt(selectedNum);
                    PreferenceUtil.put(ForeignersApp.appContext, "exercise_num_per_group", num);
                    finish();
                } else {
                    // Every type other than 1 goes on to load words, so a type-3 request and an
                    // unknown type take the same path.
                    initPresenter();
                }
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.new_main_foreground);
    }

    @Override
    protected void onPreCreate() {
        // With no extra the screen behaves as the vocabulary case.
        fromType = getIntent().getIntExtra("EXERCISE_FROM_TYPE", 2);
    }

    @Override
    protected void onPostCreate() {
        disposables = new CompositeDisposable();
        // i runs from 1 to 40, giving the entries "5", "10", up to "200".
        for (int i = 1; i < 41; i++) {
            numList.add(5 * i + "");
        }
        picker.setData(numList);
        if (fromType == 1) {
            // When no per-group count is stored this uses 15, which is the third entry of the
            // list.
            selectedNum = (Integer) PreferenceUtil.get(ForeignersApp.appContext, "exercise_num_per_group", 15) + "";
        }
        picker.setSelected(selectedNum);
        selectNumText.setText(selectedNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Type 2 loads vocabulary words; every other type loads mistaken words. Both calls are given 0
     * and the chosen count, and the type handed to ExerciseActivity is 2 or 3 to match.
     */
    private void initPresenter() {
        try {
            int num = Integer.parseInt(selectedNum);
            int eFromType = 3;
            Observable<List<WordTable>> observable;
            if (fromType == 2) {
                observable = WordRepository.getInstance().loadVocabWords(0, num);
                eFromType = 2;
            } else {
                observable = WordRepository.getInstance().loadErrorWords(0, num);
            }
            // The anonymous observer can capture only a final local, so the chosen type is copied
            // here.
            final int finalEFromType = eFromType;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<WordTable>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the subscription lets onDestroy dispose it, so a load
                            // still running when the screen is destroyed does not go on to start
                            // ExerciseActivity.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<WordTable> wordTables) {
                            // A null or empty result does nothing: no toast is shown and the
                            // picker stays open.
                            if (wordTables != null && wordTables.size() > 0) {
                                ArrayList<WordTable> tables = new ArrayList<>(wordTables);
                                Intent intent = new Intent(activity, ExerciseActivity.class);
                                // The list goes through the static cache, and the boolean extra
                                // marks that the cache holds it.
                                ExerciseWordCache.words = tables;
                                intent.putExtra("EXERCISE_WORD_LIST_KEY", true);
                                intent.putExtra("EXERCISE_FROM_TYPE", finalEFromType);
                                activity.startActivity(intent);
                                // Closing the picker means going back from the exercise skips this
                                // screen.
                                activity.finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toasts.show("加载数据失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building and subscribing land here; load failures go to
            // onError and show a toast.
            e.printStackTrace();
        }
    }
}
