/*
 * Checks CourseChapterTitleView's progress bar: a plain update sets the percentage of chapters
 * done, and an animated update moves the bar from its current value to the new one.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import static org.junit.Assert.assertEquals;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.zaldarel.foreigners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseChapterTitleViewTest {

    @Test
    public void animatedProgressMovesFromTheBarsValueToTheChaptersDone() {
        CourseChapterTitleView view = new CourseChapterTitleView(RuntimeEnvironment.getApplication());
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.course_chapter_progress);
        view.updateProgress(1, 4, false);
        assertEquals(25, bar.getProgress());

        view.updateProgress(3, 4, true);
        Animation animation = bar.getAnimation();
        Transformation transformation = new Transformation();
        // The first getTransformation call fixes the animation's start at 1000 ms, so the bar
        // still shows 25 there; at the halfway point it is near 50 (within 2), and at the end it
        // is 75.
        animation.getTransformation(1000, transformation);
        assertEquals(25, bar.getProgress());
        animation.getTransformation(1000 + animation.getDuration() / 2, transformation);
        assertEquals(50, bar.getProgress(), 2);
        animation.getTransformation(1000 + animation.getDuration(), transformation);
        assertEquals(75, bar.getProgress());
    }
}
