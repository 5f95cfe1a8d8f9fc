/*
 * Lets the user pick words from units of the user's last course, then starts a drill on the chosen
 * words. On start it fetches the course's unit list, marks the last unit selected, fetches that
 * unit's words and pre-selects every word whose learned flag is not 1. Tapping the title opens
 * SelectUnitActivity, and the unit list it returns triggers a new word fetch. The activity, the
 * adapter and the row click handlers all read wordList and selectedCount, so every toggle must
 * keep the count in step with the isSelected flags. The start button gathers the selected words
 * and, depending on exerciseType, opens a listening screen, loads word tables for a reading
 * screen, or builds an ExerciseParam for ExerciseActivity, closing this screen afterwards.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.DictionaryUnit;
import com.zaldarel.foreigners.data.bean.DictionaryUnitWord;
import com.zaldarel.foreigners.data.bean.ExerciseWord;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseParam.ExercisePatternType;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.listener.ListenerActivity;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.DictionaryUnitListRespData;
import com.zaldarel.foreigners.net.resp.DictionaryUnitWordListRespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.SelectWordStickHeaderDecoration;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectWordActivity extends NewBaseActivity{

    /**
     * Request code for the unit picker; only a result of RESULT_UNIT_SELECTED, with the updated
     * list under UNIT_LIST_KEY, is acted on in onActivityResult.
     */
    public static final int REQUEST_SELECT_UNIT = 1;
    public static final int RESULT_UNIT_SELECTED = 2;
    public static final String UNIT_LIST_KEY = "UNIT_LIST_KEY";
    /**
     * Intent key for exerciseType; initData falls back to 0 when it is absent.
     */
    public static final String EXERCISE_TYPE = "EXERCISE_TYPE";

    private List<DictionaryUnit> unitList; //当前课程下所有单元
    /**
     * Selected unit names with the "unit " prefix removed, each followed by "、"; it becomes a
     * single space when nothing is selected, so showUnitTitle can always drop the last character.
     */
    private String unitNames;
    /**
     * Words of the selected units, read directly by the adapter; stays null until the first
     * non-empty word response arrives.
     */
    private List<DictionaryUnitWord> wordList;
    /**
     * Reused between presses of the start button and cleared each time, so it holds only the words
     * selected at the latest press.
     */
    private List<ExerciseWord> exerciseWordList;
    /**
     * Picks the endpoint, the row layout and the screen opened on start: 15 uses the pronounce
     * list, score column and reading page, 13 opens the listener, and other values go to
     * ExerciseActivity.
     */
    private int exerciseType;
    private WordAdapter adapter;

    private TitleView titleView;
    private TextView selectWordNumView;
    private TextView selectAllView;
    private RecyclerView recyclerView;
    private LinearLayout noDataView;
    private TextView startExerciseView;
    /**
     * Must match the number of words whose isSelected is true; every select path and the row
     * toggle update it.
     */
    private int selectedCount; //已选单元单词个数
    /**
     * When non-empty, openExercise builds an all-pattern parameter with the crown-and-star report
     * type and this date.
     */
    private String recordDate;
    /**
     * Holds the subscriptions of all three requests so onDestroy can drop them together.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_select_word;
    }

    @Override
    protected void initViews(){
        // Created before any request because every observer adds its Disposable here in
        // onSubscribe.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterClick("", new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Before the unit list arrives, or when it is empty, tapping the title does
                // nothing; the list goes out as a Serializable extra and comes back through
                // onActivityResult.
                if(unitList != null && unitList.size() > 0){
                    // Logs an analytics event for the unit-picker tap.
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A16");
                    Intent intent = new Intent(activity, SelectUnitActivity.class);
                    intent.putExtra("DICTIONARY_UNIT_LIST_KEY", (Serializable) unitList);
                    SelectWordActivity.this.startActivityForResult(intent, REQUEST_SELECT_UNIT);
                    activity.overridePendingTransition(R.anim.up_to_bottom_in, R.anim.translate_no_anim);
                }
            }
        });
        titleView.setTitleCenterRight(R.mipmap.title_center_down);
        titleView.setTitleBackground(getResources().getColor(R.color.window_fg_new));

        noDataView = findViewById(R.id.no_date_view);
        noDataView.setVisibility(View.GONE);

        selectWordNumView = findViewById(R.id.select_word_num);

        selectAllView = findViewById(R.id.select_all_word);
        selectAllView.setOnClickListener(this);
        startExerciseView = findViewById(R.id.start_exercise);
        startExerciseView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.addItemDecoration(new SelectWordStickHeaderDecoration(activity));
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WordAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(compositeDisposable != null) {
            // Disposes pending requests so their callbacks do not touch views after the screen is
            // destroyed.
            compositeDisposable.clear();
        }
    }

    @Override
    protected void widgetClick(View v){
        switch(v.getId()){
            case R.id.start_exercise:
                startExercise();
                break;
            case R.id.select_all_word:
                // The button's selected state doubles as the toggle flag, and setSelectAllState
                // updates flag and label before the words change.
                if(v.isSelected()){
                    setSelectAllState(false);
                    deselectAllWords();
                }else{
                    setSelectAllState(true);
                    selectAllWords();
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        super.initData(savedInstanceState);
        // A missing extra gives 0, which leads to ExerciseActivity with pattern ALL through
        // patternTypeFor's default.
        exerciseType = getIntent().getIntExtra(EXERCISE_TYPE, 0);
        recordDate = getIntent().getStringExtra("exercise_add_record_date");
    }

    @Override
    protected void onPostCreate(){
        loadUnitSummary(); //拉取单元数据
    }


    /**
     * Example: with "Unit 3" and "Unit 5" selected the result is "3、5、"; the name is lowercased
     * first, so "UNIT 3" also becomes "3".
     */
    private void buildUnitNames(){
        unitNames = "";
        for(int i = 0; i < unitList.size(); i++){
            DictionaryUnit dictionaryUnit = unitList.get(i);
            if(dictionaryUnit.isSelected){
                unitNames += dictionaryUnit.name.toLowerCase().replace("unit ", "") + "、";
            }
        }
        if(TextUtils.isEmpty(unitNames)){
            // With a single space, showUnitTitle cuts it off and shows "Unit " instead of calling
            // substring with an end of -1 on an empty string.
            unitNames = " ";
        }
    }

    private void showUnitTitle(){
        // Drops the trailing separator, so "3、5、" becomes the title "Unit 3、5".
        titleView.setTitleCenterContent("Unit " + unitNames.substring(0, unitNames.length() - 1));
    }

    private void loadUnitSummary(){
        // Without a user or a last course no request is made, and the no-data view stays hidden.
        if(ForeignersApp.user == null || ForeignersApp.user.last_course == null){
            return;
        }
        ForeignersApiService.INSTANCE.dictionaryUnitSummaryList(ForeignersApp.user.last_course.course_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionaryUnitListRespData>(){
                    @Override
                    public void onSubscribe(Disposable d){
                        // Each request shows the loading indicator on subscribe and hides it on
                        // error or completion; errors are not otherwise reported.
                        compositeDisposable.add(d);
                        showLoading(true);
                    }

                    @Override
                    public void onNext(DictionaryUnitListRespData value){
                        handleUnitList(value);
                    }

                    @Override
                    public void onError(Throwable e){
                        showLoading(false);
                    }

                    @Override
                    public void onComplete(){
                        showLoading(false);
                    }
                });
    }

    /**
     * A null response only hides loading, and an empty list shows the no-data view; a non-empty
     * list selects the last unit, sets the title and starts the word fetch, which shows loading
     * again.
     */
    private void handleUnitList(DictionaryUnitListRespData data){
        if(data == null || data.list == null){
            showLoading(false);
            return;
        }
        unitList = data.list;
        if(unitList.size() > 0){
            noDataView.setVisibility(View.GONE);
            // Only the last unit is marked here; the other entries keep the isSelected value they
            // arrived with.
            DictionaryUnit dictionaryUnit = unitList.get(data.list.size() - 1); //默认加载最后一个单元
            dictionaryUnit.isSelected = true;
            buildUnitNames();
            showUnitTitle();
            loadUnitWords(); //加载单词列表
        }else{
            showLoading(false);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each id is followed by a comma, trailing one included, so ids 7 and 9 give "7,9,"; the
     * string is empty when no unit is selected.
     */
    private String buildSelectedUnitIds(){
        StringBuilder unitIds = new StringBuilder();
        for(int i = 0; i < unitList.size(); i++){
            DictionaryUnit unit = unitList.get(i);
            if(unit.isSelected){
                unitIds.append(unit.id + ",");
            }
        }
        return unitIds.toString();
    }

    private void loadUnitWords(){
        String unitIds = buildSelectedUnitIds();
        // With no unit selected no request is made and the words already shown stay on screen.
        if(TextUtils.isEmpty(unitIds)){
            return;
        }
        Observable<DictionaryUnitWordListRespData> observable;
        // Type 15 fetches from the pronounce endpoint, whose words carry the score shown in the
        // rows.
        if(exerciseType == 15){
            observable = ForeignersApiService.INSTANCE.dictionaryUnitWordPronounceList(unitIds);
        }else{
            observable = ForeignersApiService.INSTANCE.dictionaryUnitWordLearnList(unitIds);
        }
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionaryUnitWordListRespData>(){
                    @Override
                    public void onSubscribe(Disposable d){
                        compositeDisposable.add(d);
                        showLoading(true);
                    }

                    @Override
                    public void onNext(DictionaryUnitWordListRespData value){
                        handleWordList(value);
                    }

                    @Override
                    public void onError(Throwable e){
                        showLoading(false);
                    }

                    @Override
                    public void onComplete(){
                        showLoading(false);
                    }
                });
    }

    /**
     * A null or empty response leaves the previous wordList and selection as they were; otherwise
     * the new list replaces it and the default selection is applied.
     */
    private void handleWordList(DictionaryUnitWordListRespData data){
        showLoading(false);
        if(data == null || data.list == null || data.list.size() <= 0){
            return;
        }
        wordList = data.list;
        selectUnlearnedWords();
    }

    /**
     * The selected state set here is the flag widgetClick reads to decide between selecting and
     * deselecting all words.
     */
    public void setSelectAllState(boolean isSelected){
        selectAllView.setSelected(isSelected);
        if(isSelected){
            selectAllView.setText("取消全选");
        }else{
            selectAllView.setText("全选");
        }
    }

    public void updateSelectedCount(){
        selectWordNumView.setText("已选" + selectedCount + "个单词");
    }

    /**
     * Example: with 5 words of which 2 have learned == 1, 3 end up selected and select-all is off;
     * it turns on only when no word is learned.
     */
    public void selectUnlearnedWords(){
        if(wordList == null){
            return;
        }
        selectedCount = 0;
        for(DictionaryUnitWord word : wordList){
            if(word.learned != 1){ //未学的单词为选中状态
                word.isSelected = true;
                selectedCount++;
            }else{
                word.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectedCount();
        setSelectAllState(selectedCount == wordList.size());
    }

    public void selectAllWords(){
        if(wordList == null){
            return;
        }
        // The count is set to the list size at once rather than counted, since every word becomes
        // selected.
        selectedCount = wordList.size();
        for(DictionaryUnitWord word : wordList){
            word.isSelected = true;
        }
        adapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    public void deselectAllWords(){
        if(wordList == null){
            return;
        }
        selectedCount = 0;
        for(DictionaryUnitWord word : wordList){
            word.isSelected = false;
        }
        adapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Gathers selected words both as a comma-terminated id string for the listener and reading
     * paths and as ExerciseWord entries (word id and right count) for openExercise; a null list or
     * an empty selection only shows a toast.
     */
    private void startExercise(){
        if(wordList == null){
            Toasts.show("无复习数据");
            return;
        }
        StringBuilder wordIds = new StringBuilder();
        if(exerciseWordList == null){
            exerciseWordList = new ArrayList<>();
        }
        exerciseWordList.clear();
        for(int i = 0; i < wordList.size(); i++){
            DictionaryUnitWord word = wordList.get(i);
            if(word.isSelected){
                wordIds.append(word.word_id + ",");
                ExerciseWord exerciseWord = new ExerciseWord();
                exerciseWord.wid = word.word_id;
                exerciseWord.right = word.right;
                exerciseWordList.add(exerciseWord);
            }
        }
        // Hides the loading indicator before branching, so each branch starts with it off.
        showLoading(false);
        String wordStr = wordIds.toString();
        if(TextUtils.isEmpty(wordStr)){
            Toasts.show("请选择复习数据");
        }else if(exerciseType == 13){
            openListener(wordStr);
        }else if(exerciseType == 15){
            loadWordTables(wordStr);
        }else{
            openExercise();
        }
    }

    private void loadWordTables(String selectedIds){
        // No subscribeOn is applied here, so the request runs on whatever scheduler the
        // repository's Observable uses; results are handled on the main thread.
        Observable<List<WordTable>> observable = WordRepository.getInstance().loadWordListFromServer(selectedIds);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>(){
                    @Override
                    public void onSubscribe(Disposable d){
                        showLoading(true);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> value){
                        handleWordTables(value);
                    }

                    @Override
                    public void onError(Throwable e){
                        showLoading(false);
                    }

                    @Override
                    public void onComplete(){
                        showLoading(false);
                    }
                });
    }

    private void handleWordTables(List<WordTable> wordTables){
        showLoading(false);
        openReadingPage(wordTables);
    }

    /**
     * The word tables go to ReadingActivity through the static ReadingWords.words field rather
     * than the intent; when the list is null or empty nothing opens and this screen stays.
     */
    private void openReadingPage(List<WordTable> wordTables){
        Intent intent = new Intent(activity, ReadingActivity.class);
        intent.putExtra("READING_TYPE", ReadingType.WORD);
        ReadingWords.words = wordTables;
        if(ReadingWords.words != null && ReadingWords.words.size() > 0){
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * With a record date the drill uses every pattern and the crown-and-star report for that date;
     * otherwise it uses the special-exercise report, shows the right count unless the type is 12,
     * and takes its pattern from patternTypeFor.
     */
    private void openExercise(){
        Intent intent = new Intent(activity, ExerciseActivity.class);
        ExerciseParam exerciseParam = new ExerciseParam().buildExerciseWordList(exerciseWordList);
        if(!TextUtils.isEmpty(recordDate)){
            exerciseParam.buildExercisePatternType(ExercisePatternType.ALL)
                    .buildReportExerciseStarType(ExerciseParam.ReportExerciseStarType.CROWN_AND_STAR)
                    .buildExerciseStarDate(recordDate);
        }else{
            exerciseParam.buildReportInfoType(ExerciseParam.ReportInfoType.SPECIAL_EXERCISE)
                    .buildShowRightCount(exerciseType != 12)
                    .buildExercisePatternType(patternTypeFor(exerciseType));
        }
        intent.putExtra("EXERCISE_PARAM_KEY", exerciseParam);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Passes the id string with its trailing comma and the current exerciseType as the from-type.
     */
    private void openListener(String wordIds){
        Intent intent = new Intent(activity, ListenerActivity.class);
        intent.putExtra("WORD_IDS_KEY", wordIds);
        intent.putExtra("LISTENER_FROM_TYPE", exerciseType);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Types 9 to 12 map to single patterns; 14 and any other value give ALL, and 13 and 15 never
     * reach here because startExercise branches them off first.
     */
    private ExercisePatternType patternTypeFor(int exerciseType){
        ExercisePatternType patternType = ExercisePatternType.ALL;
        switch(exerciseType){
            case 9:
                patternType = ExercisePatternType.AUDITION_SPELL_WORD;
                break;
            case 10:
                patternType = ExercisePatternType.WORD_SELECT_EXPLAIN;
                break;
            case 11:
                patternType = ExercisePatternType.EXPLAIN_SELECT_WORD;
                break;
            case 12:
                patternType = ExercisePatternType.AUDITION_SELECT_WORD;
                break;
            case 14:
                patternType = ExercisePatternType.ALL;
                break;
        }
        return patternType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as leaving the picker with back, leaves the current units,
        // title and words unchanged.
        if(requestCode == REQUEST_SELECT_UNIT){
            if(resultCode == RESULT_UNIT_SELECTED){
                // Replaces unitList with the list the picker returned, then rebuilds the title and
                // fetches words for the new selection.
                unitList = (List<DictionaryUnit>) data.getSerializableExtra(UNIT_LIST_KEY);
                buildUnitNames();
                showUnitTitle();
                loadUnitWords();
            }
        }
    }

    /**
     * Row taps open the word detail screen for the word that bindItem stored as the row's tag.
     */
    private View.OnClickListener wordClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            DictionaryUnitWord unitWord = (DictionaryUnitWord)v.getTag();
            if(unitWord != null){
                Intent intent = new Intent(activity, WordDetailActivity.class);
                intent.putExtra("DETAIL_WORD_ID_KEY", unitWord.word_id);
                intent.putExtra("source_key", "单词选择");
                startActivity(intent);
            }
        }
    };

    /**
     * Draws one row per entry of the activity's wordList and supplies the header data derived from
     * each word's header_name.
     */
    public class WordAdapter extends RecyclerView.Adapter{

        /**
         * Five icons indexed by right count 0 to 4; setRightNum clamps larger counts to the last
         * one.
         */
        private int[] rightNumIcons = new int[]{R.mipmap.exercise_right_num_0, R.mipmap.exercise_right_num_1,
                R.mipmap.exercise_right_num_2, R.mipmap.exercise_right_num_3, R.mipmap.exercise_right_num_4};

        LayoutInflater inflater;

        public WordAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            // The cast holds because createItemHolder builds only WordViewHolder instances.
            bindItem((WordViewHolder)holder, position);
        }

        public WordViewHolder createItemHolder(ViewGroup parent, int viewType){
            return new WordViewHolder(inflater.inflate(R.layout.item_exercise_unit_word, parent, false));
        }

        public void bindItem(WordViewHolder holder, int position){
            DictionaryUnitWord unitWord = wordList.get(position);
            // Both views carry the word as their tag so the shared click listeners can find it
            // without a position lookup.
            holder.itemLayout.setTag(unitWord);
            holder.selectedIcon.setTag(unitWord);
            holder.wordNameView.setText(unitWord.word_name);
            holder.selectedIcon.setSelected(unitWord.isSelected);
            // Type 13 hides both the right-count icon and the score, type 15 shows only the score,
            // and all other types show only the icon.
            if(exerciseType == 13){
                holder.rightNumIcon.setVisibility(View.GONE);
                holder.readingScoreView.setVisibility(View.GONE);
            }else if(exerciseType == 15){
                holder.readingScoreView.setVisibility(View.VISIBLE);
                holder.rightNumIcon.setVisibility(View.GONE);
                // A positive score shows as "N分" and zero or below as a dash.
                if(unitWord.score > 0){
                    holder.readingScoreView.setText(unitWord.score + "分");
                }else{
                    holder.readingScoreView.setText("—");
                }
            }else{
                holder.readingScoreView.setVisibility(View.GONE);
                holder.rightNumIcon.setVisibility(View.VISIBLE);
                setRightNum(holder, unitWord.right);
            }
        }

        @Override
        public int getItemCount(){
            return wordList == null ? 0 : wordList.size();
        }

        /**
         * Counts above 4 share the top icon, so a right count of 7 shows the index 4 image.
         */
        private void setRightNum(WordViewHolder holder, int rightNum){
            if(rightNum > 4){
                rightNum = 4;
            }
            holder.rightNumIcon.setImageResource(rightNumIcons[rightNum]);
        }

        /**
         * True where a new header group starts: at position 0 when its header_name is non-empty,
         * elsewhere when it differs from the previous row's; headers "A","A","B" give true at 0
         * and 2.
         */
        public boolean hasHeader(int position){
            String headerName;
            if(position < 0){
                return false;
            }
            if(position < wordList.size()){
                headerName = wordList.get(position).header_name;
            }else{
                // Positions past the end compare an empty name against the last row's header_name.
                headerName = "";
            }
            if(position == 0){
                return !TextUtils.isEmpty(headerName);
            }else{
                String prevHeaderName = wordList.get(position - 1).header_name;
                return !prevHeaderName.equals(headerName);
            }
        }

        /**
         * Negative positions return an empty string instead of reading the list.
         */
        public String getHeaderName(int position){
            if(position < 0){
                return "";
            }
            return wordList.get(position).header_name;
        }
    }

    /**
     * Finds the row's views once and attaches the listeners, which read the bound word from each
     * view's tag.
     */
    private class WordViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout itemLayout;
        public ImageView selectedIcon;
        public TextView wordNameView;
        public ImageView rightNumIcon;
        public TextView readingScoreView;

        public WordViewHolder(View itemView){
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_exercise_layout);
            selectedIcon = itemView.findViewById(R.id.item_exercise_selected);
            wordNameView = itemView.findViewById(R.id.item_exercise_word_name);
            rightNumIcon = itemView.findViewById(R.id.item_exercise_right_num);
            readingScoreView = itemView.findViewById(R.id.item_exercise_reading_score);

            itemLayout.setOnClickListener(wordClickListener);
            selectedIcon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Deselecting always clears select-all; selecting turns it on only once the
                    // count reaches the list size, e.g. 3 of 4 selected plus one tap gives 4 and
                    // the button switches on.
                    DictionaryUnitWord unitWord = (DictionaryUnitWord) v.getTag();
                    if(unitWord.isSelected){
                        selectedCount--;
                        unitWord.isSelected = false;
                        setSelectAllState(false);
                    }else{
                        selectedCount++;
                        unitWord.isSelected = true;
                        if(selectedCount >= wordList.size()){
                            setSelectAllState(true);
                        }
                    }
                    updateSelectedCount();
                    // Refreshes every row, not only the tapped one, so icons reflect the changed
                    // flags.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
