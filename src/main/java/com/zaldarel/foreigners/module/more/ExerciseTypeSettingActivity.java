/*
 * Seven switches mirror seven boolean preferences, all defaulting to true: initData reads them
 * into the switches and checkedListener writes each change back under the matching key. onResume
 * shows the group-size row only when the extra from_type_key equals from_type_exercise_start, and
 * reads the stored number on every resume, so a value picked in SelectNumActivity appears on
 * return. The views are looked up in initListeners, which has to run before initData and onResume
 * touch them.
 */
package com.zaldarel.foreigners.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.module.vocab.SelectNumActivity;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

/**
 * Chooses which exercise types are enabled and, when opened from the exercise start, how many
 * items form a group. Every change is stored at once through PreferenceUtil.
 */
public class ExerciseTypeSettingActivity extends BaseActivity {

    private TitleView titleView;
    private Switch wordSelectExplainSwitch;
    private Switch explainSelectWordSwitch;
    private Switch auditionSelectWordSwitch;
    private Switch wordSpellSwitch;
    private Switch auditionSpellSwitch;
    private Switch wordSelectImageSwitch;
    private Switch allWordSpellSwitch;
    private RelativeLayout exerciseNumLayout;
    private TextView exerciseNum;
    private TextView numTitle;
    /**
     * initData overwrites this empty default with the intent extra, which may be null; a null
     * value just hides the group-size row.
     */
    private String fromType= "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if("from_type_exercise_start".equals(fromType)){
            numTitle.setVisibility(View.VISIBLE);
            exerciseNumLayout.setVisibility(View.VISIBLE);
            // Group size defaults to 15 when nothing is stored; the cast expects an Integer under
            // that key.
            int num = (int) PreferenceUtil.get(ForeignersApp.appContext,"exercise_num_per_group",15);
            exerciseNum.setText(""+ num);
        }else {
            numTitle.setVisibility(View.GONE);
            exerciseNumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        fromType = getIntent().getStringExtra("from_type_key");
        boolean isWordSelectExplainSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"word_select_explain_switch",true);
        // explainSelectWordSwitch is read from image_select_word_switch, the same key
        // checkedListener writes it to, so the two stay consistent.
        boolean isExplainSelectWordSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"image_select_word_switch",true);
        boolean isAuditionSelectWordSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"audition_select_word_switch",true);
        boolean isWordSpellSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"word_spell_switch",true);
        boolean isAuditionSpellSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"audition_spell_switch",true);
        boolean isWordSelectImageSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"word_select_image_switch",true);
        boolean isAllWordSpellSwitchOpen = (boolean) PreferenceUtil.get(ForeignersApp.appContext,"all_word_spell_switch",true);

        wordSelectExplainSwitch.setChecked(isWordSelectExplainSwitchOpen);
        explainSelectWordSwitch.setChecked(isExplainSelectWordSwitchOpen);
        auditionSelectWordSwitch.setChecked(isAuditionSelectWordSwitchOpen);
        wordSpellSwitch.setChecked(isWordSpellSwitchOpen);
        auditionSpellSwitch.setChecked(isAuditionSpellSwitchOpen);
        wordSelectImageSwitch.setChecked(isWordSelectImageSwitchOpen);
        allWordSpellSwitch.setChecked(isAllWordSpellSwitchOpen);

    }

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent(getString(R.string.more_title));
    }

    @Override
    public void initListeners() {
        wordSelectExplainSwitch = (Switch) findViewById(R.id.word_select_explain_switch);
        explainSelectWordSwitch = (Switch) findViewById(R.id.explain_select_word_switch);
        auditionSelectWordSwitch = (Switch) findViewById(R.id.audition_select_word_switch);
        wordSpellSwitch = (Switch) findViewById(R.id.word_spell_switch);
        auditionSpellSwitch = (Switch) findViewById(R.id.audition_spell_switch);
        wordSelectImageSwitch = (Switch) findViewById(R.id.word_select_image_switch);
        allWordSpellSwitch = (Switch) findViewById(R.id.all_word_spell_switch);
        numTitle = (TextView) findViewById(R.id.num_title);
        exerciseNumLayout = (RelativeLayout) findViewById(R.id.exercise_num_layout);
        exerciseNum = (TextView) findViewById(R.id.exercise_num);

        wordSelectExplainSwitch.setOnCheckedChangeListener(checkedListener);
        explainSelectWordSwitch.setOnCheckedChangeListener(checkedListener);
        auditionSelectWordSwitch.setOnCheckedChangeListener(checkedListener);
        wordSpellSwitch.setOnCheckedChangeListener(checkedListener);
        auditionSpellSwitch.setOnCheckedChangeListener(checkedListener);
        wordSelectImageSwitch.setOnCheckedChangeListener(checkedListener);
        allWordSpellSwitch.setOnCheckedChangeListener(checkedListener);
        // Only the group-size row gets a click listener; the switches are handled by
        // checkedListener alone.
        exerciseNumLayout.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.exercise_num_layout:
                Intent intent = new Intent(activity, SelectNumActivity.class);
                // SelectNumActivity gets EXERCISE_FROM_TYPE 1 and is not started for a result, so
                // the new group size is picked up by onResume.
                intent.putExtra("EXERCISE_FROM_TYPE",1);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Runs after the switch has already changed, so when isChecked is false the switch that fired
     * is itself unchecked.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // At least one exercise type must stay enabled
            if(!isChecked && !wordSelectExplainSwitch.isChecked() && !explainSelectWordSwitch.isChecked() &&
                    !auditionSelectWordSwitch.isChecked() && !wordSpellSwitch.isChecked() && !auditionSpellSwitch.isChecked() &&
                    !wordSelectImageSwitch.isChecked() && !allWordSpellSwitch.isChecked()){
                // Example: with only wordSpellSwitch on, turning it off leaves all seven
                // unchecked, so it is checked again here; that setChecked(true) runs this listener
                // once more with isChecked true, storing true under word_spell_switch before this
                // call shows the toast.
                buttonView.setChecked(true);
                Toasts.show("至少选择一种题型");
                return;
            }
            // Ids outside the seven switches leave the key empty, and the check below then skips
            // the write.
            String key = "";
            switch (buttonView.getId()){
                case R.id.word_select_explain_switch:
                    key = "word_select_explain_switch";
                    break;
                case R.id.explain_select_word_switch:
                    key = "image_select_word_switch";
                    break;
                case R.id.audition_select_word_switch:
                    key = "audition_select_word_switch";
                    break;
                case R.id.word_spell_switch:
                    key = "word_spell_switch";
                    break;
                case R.id.audition_spell_switch:
                    key = "audition_spell_switch";
                    break;
                case R.id.word_select_image_switch:
                    key = "word_select_image_switch";
                    break;
                case R.id.all_word_spell_switch:
                    key = "all_word_spell_switch";
                    break;
                default:
                    break;
            }
            if(!TextUtils.isEmpty(key)){
                // The stored value is the new switch state, so after the guard above the
                // preference matches what the switch shows.
                PreferenceUtil.put(ForeignersApp.appContext,key,isChecked);
            }


        }
    };
}
