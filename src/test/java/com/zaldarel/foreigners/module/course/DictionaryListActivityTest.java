/*
 * Walks from Home's course name to the word-book list and finds the middle-school book by the
 * CourseTable that each row carries as its tag. It taps that row, then checks that the local
 * course, the server's user info and Home's label all move to course "2".
 */
package com.zaldarel.foreigners.module.course;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictionaryListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's test, so the server setup is ready before Home is built.
        AppTestSupport.useServerStandIn();
    }

    /**
     * Home's book name opens the word books by category; picking the middle school book reports
     * the plan and makes it the current course (its words can't be loaded: ZipUtils.unzip's
     * hidden charset name), and Home shows it.
     */
    @Test
    public void aBookPickedInTheListBecomesTheCurrentCourse() throws Exception {
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.new_main_course_name).performClick();
        // open turns the started intent into a running activity whose views can be searched.
        Activity books = AppTestSupport.open(AppTestSupport.nextStarted(main));
        // The category's fragment comes with the server's categories.
        AppTestSupport.idleUntil(() -> books.findViewById(R.id.course_category_list) != null
                && ((RecyclerView) books.findViewById(R.id.course_category_list)).getChildCount() > 0);
        // Only rows the list has laid out are scanned, and rows whose tag is not a CourseTable are
        // skipped; if no row matches, middleSchool stays null and the click below throws.
        RecyclerView list = books.findViewById(R.id.course_category_list);
        View middleSchool = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object course = list.getChildAt(i).getTag();
            if (course instanceof CourseTable && "初中必备词汇".equals(((CourseTable) course).name)) {
                middleSchool = list.getChildAt(i);
            }
        }
        middleSchool.performClick();

        AppTestSupport.idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", CourseDao.loadCourse().course_id);
        // A fresh userInfo answer checks the server's record rather than the cached
        // ForeignersApp.user.
        assertEquals("2", ((UserTable) AppTestSupport.answer(ForeignersApiService.INSTANCE.userInfo())).last_course.course_id);
        // Home is resumed first so its course label is refreshed before it is read.
        AppTestSupport.backHome(main);
        assertEquals("初中必备词汇", ((TextView) main.findViewById(R.id.new_main_course_name)).getText().toString());
    }
}
