/*
 * Binds one recommended entry in a RecyclerView into a card with a cover, a name, count text, a
 * VIP badge and star ratings. The entry is either a course chapter or a whole recommended course.
 * bind picks the branch by runtime type, and both known types then pass through bindInfo. bindInfo
 * makes the card visible and reloads the cover only when its URL changed. Chapters also go through
 * setAchievement for the stars. An entry of any other type leaves the card hidden and unclickable
 * until a later bind of a known type restores it.
 */
package com.zaldarel.foreigners.module.course.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.CompositeRecommend;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.image.ImageLoader;

public class RecommendCourseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept only for the ImageLoader calls in bindInfo.
     */
    Context context;
    View container;
    View leftPlace;
    View rightPlace;
    ImageView coverView;
    TextView nameView;
    TextView descriptionView;
    RelativeLayout achievementLayout;
    ImageView star1View, star2View, star3View;
    ImageView vipView;

    public RecommendCourseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.container = itemView;
        leftPlace = itemView.findViewById(R.id.left_place);
        rightPlace = itemView.findViewById(R.id.right_place);
        coverView = (ImageView) itemView.findViewById(R.id.recommend_course_cover);
        nameView = (TextView) itemView.findViewById(R.id.recommend_course_name);
        descriptionView = (TextView) itemView.findViewById(R.id.recommend_course_description);
        achievementLayout = (RelativeLayout) itemView.findViewById(R.id.recommend_course_achievement);
        star1View = (ImageView) itemView.findViewById(R.id.achievement_star_1);
        star2View = (ImageView) itemView.findViewById(R.id.achievement_star_2);
        star3View = (ImageView) itemView.findViewById(R.id.achievement_star_3);
        vipView = (ImageView) itemView.findViewById(R.id.recommend_course_vip);
    }

    /**
     * The entry is stored as the container's tag, so the listener can read it back from the view
     * it receives. Position parity picks the spacer: even positions show leftPlace and odd
     * positions show rightPlace, so position 3 shows only the right one.
     */
    public void bind(CompositeRecommend compositeRecommend, View.OnClickListener listener, int position) {
        container.setOnClickListener(listener);
        container.setTag(compositeRecommend);
        if (position % 2 == 0) {
            leftPlace.setVisibility(View.VISIBLE);
            rightPlace.setVisibility(View.GONE);
        } else {
            leftPlace.setVisibility(View.GONE);
            rightPlace.setVisibility(View.VISIBLE);
        }
        if (compositeRecommend instanceof CourseChapter) {
            CourseChapter courseChapter = (CourseChapter) compositeRecommend;
            // A chapter's text is its dialogue count; for example, count 8 gives "8句对话".
            String num = courseChapter.count + "句对话";
            bindInfo(courseChapter.name, num, courseChapter.imageurl);
            // A charge of 1 shows the VIP badge, and any other value hides it.
            if (courseChapter.charge == 1) {
                vipView.setVisibility(View.VISIBLE);
                vipView.setBackgroundResource(R.mipmap.home_chapter_vip);
            } else {
                vipView.setVisibility(View.GONE);
                vipView.setBackgroundResource(R.mipmap.home_chapter_free);
            }
            // Stars appear only for a positive achievement; 0 or a negative value hides the whole
            // layout.
            if (courseChapter.achievement > 0) {
                achievementLayout.setVisibility(View.VISIBLE);
                setAchievement(courseChapter.achievement);
            } else {
                achievementLayout.setVisibility(View.GONE);
            }
        } else if (compositeRecommend instanceof RecommendCourse) {
            RecommendCourse recommendCourse = (RecommendCourse) compositeRecommend;
            // The text reads "共N节", with the learned count put in front when it is positive. For
            // example, chapterNum 12 and learned 3 give "已学3节/共12节".
            String num = "共" + recommendCourse.chapterNum + "节";
            if (recommendCourse.learned > 0) {
                num = "已学" + recommendCourse.learned + "节" + "/" + num;
            }
            bindInfo(recommendCourse.name, num, recommendCourse.imageurl);
            // Whole courses never show the badge or the stars. Hiding them here undoes anything a
            // recycled chapter binding left visible.
            vipView.setVisibility(View.GONE);
            achievementLayout.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.GONE);
            container.setClickable(false);
        }
    }

    /**
     * Maps a score to highlighted stars, checking thresholds from the top: 80 and above lights
     * three, 60 to 79 lights two, 40 to 59 lights one, and below 40 lights none. For example, 65
     * fails the first test and passes the second, giving two. Each branch sets all three stars, so
     * nothing from a recycled row remains.
     */
    private void setAchievement(int achievement) {
        if (achievement >= 80.0) {
            star1View.setBackgroundResource(R.mipmap.complete_star_highlight);
            star2View.setBackgroundResource(R.mipmap.complete_star_highlight);
            star3View.setBackgroundResource(R.mipmap.complete_star_highlight);
        } else if (achievement >= 60.0) {
            star1View.setBackgroundResource(R.mipmap.complete_star_highlight);
            star2View.setBackgroundResource(R.mipmap.complete_star_highlight);
            star3View.setBackgroundResource(R.mipmap.complete_star_default);
        } else if (achievement >= 40.0) {
            star1View.setBackgroundResource(R.mipmap.complete_star_highlight);
            star2View.setBackgroundResource(R.mipmap.complete_star_default);
            star3View.setBackgroundResource(R.mipmap.complete_star_default);
        } else {
            star1View.setBackgroundResource(R.mipmap.complete_star_default);
            star2View.setBackgroundResource(R.mipmap.complete_star_default);
            star3View.setBackgroundResource(R.mipmap.complete_star_default);
        }
    }

    /**
     * Restores the visibility and clickability that bind's fallback branch may have turned off,
     * then fills in both texts.
     */
    private void bindInfo(String name, String num, String imageUrl) {
        container.setVisibility(View.VISIBLE);
        container.setClickable(true);
        nameView.setText(name);
        descriptionView.setText(num);
        // The last loaded URL is kept in a view tag, so rebinding the same URL skips the reload.
        // An empty URL always loads and clears the tag.
        String tag = (String)coverView.getTag(R.id.tag_recommend_cover);
        if (TextUtils.isEmpty(imageUrl)) {
            coverView.setTag(R.id.tag_recommend_cover, null);
            ImageLoader.load(context, "", coverView, 4, 0, 4, 0);
        } else if (!imageUrl.equals(tag)) {
            coverView.setTag(R.id.tag_recommend_cover, imageUrl);
            ImageLoader.load(context, imageUrl, coverView, 4, 0, 4, 0);
        }
    }
}
