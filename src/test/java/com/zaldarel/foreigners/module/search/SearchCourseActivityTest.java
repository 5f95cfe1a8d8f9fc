package com.zaldarel.foreigners.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.module.course.MyCourseListActivity;
import com.zaldarel.foreigners.module.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Nothing in the app opens the book search or my books, so both start from their intents. A
     * book found by name is chosen and becomes the current course (its words can't load:
     * ZipUtils.unzip's hidden charset name); my books then list it as the one being studied.
     */
    @Test
    public void aBookFoundByNameBecomesTheCurrentCourseInMyBooks() throws Exception {
        AppTestSupport.home();
        Activity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edit);
        // Robolectric keeps the activity's focus itself: the box the user types in has it.
        shadowOf(search).setCurrentFocus(box);
        box.setText("职场");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recycler_view_list);
        AppTestSupport.idleUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.course_study).performClick();
        AppTestSupport.idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", CourseDao.loadCourse().course_id);

        Activity mine = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(mine.getWindow().getDecorView()).contains("职场英语"));
        List<String> texts = AppTestSupport.texts(mine.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("当前学习", "职场英语", "学这本", "小学核心词汇")));
        assertTrue(texts.indexOf("职场英语") < texts.indexOf("小学核心词汇"));
    }
}
