package com.zaldarel.foreigners.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The first run of a user who has not studied opens the profession picker over Home: high
     * school, second grade, the second book recommended. The plan is reported and the book saved
     * as the current course; its words can't be loaded (ZipUtils.unzip's hidden charset name), so
     * the load ends in its failure toast instead of the study screen, and Home shows the new book.
     */
    @Test
    public void theBookChosenForTheProfessionBecomesTheCurrentCourseOnHome() throws Exception {
        Activity main = AppTestSupport.open(AppTestSupport.nextStarted(AppTestSupport.launch()));
        Activity professions = AppTestSupport.open(AppTestSupport.nextStarted(main));
        professions.findViewById(R.id.professional_3).performClick();
        Activity grades = AppTestSupport.open(AppTestSupport.nextStarted(professions));
        assertEquals("高二", ((TextView) grades.findViewById(R.id.grade_item_2)).getText().toString());
        grades.findViewById(R.id.grade_item_2).performClick();
        Activity books = AppTestSupport.open(AppTestSupport.nextStarted(grades));
        assertEquals("职场英语", ((TextView) books.findViewById(R.id.recommend_item_layout_2)
                .findViewById(R.id.recommend_item_name)).getText().toString());
        books.findViewById(R.id.recommend_item_layout_2).performClick();

        AppTestSupport.idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(books).getNextStartedActivity());
        assertEquals("3", CourseDao.loadCourse().course_id);
        assertEquals("3", ((UserTable) AppTestSupport.answer(ForeignersApiService.INSTANCE.userInfo())).last_course.course_id);
        AppTestSupport.backHome(main);
        assertEquals("职场英语", ((TextView) main.findViewById(R.id.new_main_course_name)).getText().toString());
    }
}
