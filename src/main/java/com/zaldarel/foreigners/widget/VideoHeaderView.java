/*
 * Shows a course header made of a cover image, a name, a combined video count and a free-video
 * hint. init inflates the layout, caches the four child views and fills this view with the layout.
 * setCourseTable must then be called with a non-null CourseTable to fill in the fields, and
 * calling it again refreshes every field for another course.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.image.ImageLoader;

public class VideoHeaderView extends RelativeLayout {

	private Context context;
	private View rootView;
	private ImageView bookCover;
	private TextView bookName;
	private TextView bookVideoNum;
	private TextView videoFreeNum;

	private CourseTable courseTable;

	public VideoHeaderView(Context context) {
		super(context);
		init(context);
	}

	public VideoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_video_header, null);
		bookCover = (ImageView) rootView.findViewById(R.id.book_cover);
		bookName = (TextView) rootView.findViewById(R.id.book_name);
		bookVideoNum = (TextView) rootView.findViewById(R.id.book_video_num);
		videoFreeNum = (TextView) rootView.findViewById(R.id.video_free_num);
		// The inflated root is added with MATCH_PARENT in both directions, so it takes the whole
		// area of this view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(rootView, lp);
	}

	public void setCourseTable(CourseTable courseTable) {
		this.courseTable = courseTable;
		// The cover resource is looked up in ImageLoader.courseCovers by course_id. A missing
		// entry falls back to the default mipmap, so load never receives a null resource id.
		Integer coverId = ImageLoader.courseCovers.get(this.courseTable.course_id);
		if (coverId == null) {
			coverId = R.mipmap.default_course_cover;
		}
		// The course's image value, the target ImageView and the resource id chosen above are all
		// handed to ImageLoader.load.
		ImageLoader.load(context, this.courseTable.getImage(), bookCover, coverId);
		bookName.setText(this.courseTable.name);
		// The count shown is the sum of both assist-video fields. For example, 12 and 3 display as
		// 15 followed by the fixed label.
		bookVideoNum.setText((this.courseTable.assist_video_count + this.courseTable.short_assist_video_count) + "个助记视频");
		// the free-video hint is only shown to users without VIP
		if (ForeignersApp.user == null || !ForeignersApp.user.vip) {
			videoFreeNum.setVisibility(VISIBLE);
		} else {
			// A null ForeignersApp.user is handled like a non-VIP user. Visibility is set in both
			// branches, so reusing the header after the user's VIP state changes shows the right
			// state.
			videoFreeNum.setVisibility(GONE);
		}
	}

}
