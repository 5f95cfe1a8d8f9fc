/*
 * Drives Home's course menu through three steps that share one Home activity and the app's
 * database, so they must run in order. First, a synthetic drag on the goal dialog's number picker
 * changes the goal, and the new goal is read back from the user table and from Home's days-left
 * label. Next, the book's words are saved with five marked tested, the restart is confirmed, and
 * the word counts are checked. Finally, both word pages are reported as tested and a fresh
 * MainActivity raises the finished-book dialog, whose confirm switches the current course.
 */
package com.zaldarel.foreigners.module.course;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseModifyDialogHelperTest {

    /**
     * Runs once before the class's test, so the server setup from AppTestSupport is in place
     * before Home is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Home's course menu. The goal picked in the goal picker is saved and Home counts the days left
     * with it. Restarting the book is reported, then every studied word is new again and the study
     * screen opens. A finished book offers the next one, which becomes the current course (its
     * words can't load: ZipUtils.unzip's hidden charset name).
     */
    @Test
    public void theGoalIsSavedTheBookRestartsAndAFinishedBookLeadsToTheNext() throws Exception {
        Activity main = AppTestSupport.home();

        main.findViewById(R.id.new_main_course_alter).performClick();
        // Each dialog lookup must follow its click: tapping the goal entry opens a new dialog,
        // which then becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.course_modify_goal).performClick();
        Dialog goal = ShadowDialog.getLatestDialog();
        View picker = goal.findViewById(R.id.number_pv);
        // All events share one timestamp; the drag starts at y=100 and moves up in 5-pixel steps
        // through 12 moves (95 down to 40), then lifts at 40.
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 95; y >= 40; y -= 5) {
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 40, 0));
        TextView finishDate = goal.findViewById(R.id.tv_complete_date);
        // The old finish date is captured so the wait below ends only after the picker's new value
        // has reached the dialog; pressing select earlier could save the old goal.
        String before = finishDate.getText().toString();
        AppTestSupport.idleUntil(() -> !before.equals(finishDate.getText().toString()));
        goal.findViewById(R.id.tv_select).performClick();
        assertEquals(25, UserDao.loadUser().daily_goals);
        assertEquals("剩余1天", ((TextView) main.findViewById(R.id.new_main_course_study_surplus_days)).getText().toString());

        // The book's words as a session leaves them, five tested, saved through the app's DAO: the
        // book download can't unzip them into the word table.
        WordRespData book = (WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 0));
        // Only the first five words get -1; the rest keep the learn_type the server sent.
        for (WordTable word : book.list.subList(0, 5)) {
            word.learn_type = -1;
        }
        WordRepository.saveWords(book.list);
        main.findViewById(R.id.new_main_course_alter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.course_modify_restart).performClick();
        // After the confirm, no word is removed and every word is learning, so the five tested
        // words went back along with the others.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_btn).performClick();
        assertEquals(StudyActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
        assertEquals(0, WordRepository.countRemoved());
        assertEquals(book.list.size(), WordRepository.countLearning());

        // Every word of the book tested, as the result screen reports them: the book is finished.
        List<StudyInfoTable> results = new ArrayList<>();
        // Page 0 plus page 1 of the list covers every word of the book; each result carries the
        // same flag and result values.
        List<WordTable> words = new ArrayList<>(book.list);
        words.addAll(((WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 1))).list);
        for (WordTable word : words) {
            StudyInfoTable result = new StudyInfoTable();
            result.word_id = word.word_id;
            result.study_flag = 2;
            result.study_result = 1;
            results.add(result);
        }
        AppTestSupport.answer(ForeignersApiService.INSTANCE.reportStudyInfo("2", GsonUtils.toJson(results)));
        // A fresh MainActivity reloads the course state; the wait lasts until its completion
        // dialog with the confirm button is showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.study_complete_sure) != null);
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("初中必备词汇", ((TextView) next.findViewById(R.id.study_complete_course_name)).getText().toString());
        next.findViewById(R.id.study_complete_sure).performClick();
        // The toast ends the switch's load attempt, so the course is read only after the switch
        // has run; both the DAO and the in-memory user then hold course "2".
        AppTestSupport.idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", CourseDao.loadCourse().course_id);
        assertEquals("2", ForeignersApp.user.last_course.course_id);
    }
}
