/*
 * Header view that inflates its own layout into itself and shows a course's title, introduction,
 * thumbnail and video. bindCourse fills these views and starts playback. onWindowVisibilityChanged
 * later releases the player when the window goes GONE while the player state is 2, but ignores
 * changes within 500 ms of binding.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;

class RecommendCourseHeaderView extends RelativeLayout {

    private Context context;

    private RecommendCourse course;

    private View contentView;

    //---------------------------------课程视频
    private MyJZVideoPlayer videoPlayer;
    /**
     * Time of the last non-null bindCourse call; it stays zero until then, so the 500 ms guard
     * does not block visibility changes before any course is bound.
     */
    private long lastShowTime;

    //---------------------------与课程相关的View
    private TextView titleView;
    private TextView introduceView;

    public RecommendCourseHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RecommendCourseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendCourseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent and added with match-parent size, so the layout fills this
        // view.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_recommend_course_header, null);
        videoPlayer = (MyJZVideoPlayer) contentView.findViewById(R.id.course_video);
        titleView = (TextView) contentView.findViewById(R.id.course_title);
        introduceView = (TextView) contentView.findViewById(R.id.course_introduce);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
    }

    public void bindCourse(RecommendCourse recommendCourse) {
        this.course = recommendCourse;
        // A null course is stored but leaves the views and lastShowTime unchanged.
        if (course == null) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        titleView.setText(course.name);
        introduceView.setText(course.introduce);
        // A new thumbnail view is built on each bind and is loaded only when the URL is non-empty.
        ImageView mThumbImageView = new ImageView(context);
        mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(course.thumbnailurl)) {
            ImageLoader.load(context, course.thumbnailurl, mThumbImageView);
        }
        videoPlayer.setUrls(course.videourl);
        videoPlayer.setThumbImageView(mThumbImageView);
        videoPlayer.startOrResume();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 刚绑定课程后的短时间内忽略可见性变化
        if (System.currentTimeMillis() - lastShowTime < 500){
            return;
        }
        // The player is released only for GONE, not INVISIBLE, and only in player state 2.
        if (visibility == GONE && videoPlayer.getCurrentState() == 2) {
            videoPlayer.releasePlayer();
        }
    }
}
