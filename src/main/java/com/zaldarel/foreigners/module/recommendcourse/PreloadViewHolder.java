/*
 * Holds the views of one dialogue row that has a read-aloud area: English text that can shift
 * colour, Chinese text, a progress view, a result icon and the speaker's avatar and name. The
 * constructor looks up each view once so binding code can reach them as fields. It also builds a
 * pulsing animator for the progress view but does not start it.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.widget.ColorMoveTextView;
import com.zaldarel.foreigners.widget.DotProgressTextView;

class PreloadViewHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public ImageView header;
    public ColorMoveTextView contentEn;
    public TextView contentZh;
    public RelativeLayout readLayout;
    public ImageView readResult;
    public ObjectAnimator pulseAnimator;
    public DotProgressTextView readProgress;

    public PreloadViewHolder(View itemView) {
        super(itemView);
        contentZh = (TextView) itemView.findViewById(R.id.content_zh);
        contentEn = (ColorMoveTextView) itemView.findViewById(R.id.content_en);
        readLayout = (RelativeLayout) itemView.findViewById(R.id.content_read_layout);
        readProgress = (DotProgressTextView) itemView.findViewById(R.id.content_read);
        readResult = (ImageView) itemView.findViewById(R.id.content_read_result);
        header = (ImageView) itemView.findViewById(R.id.header);
        name = (TextView) itemView.findViewById(R.id.name);

        //跟读进度闪烁动画
        pulseAnimator = ObjectAnimator.ofFloat(readProgress, "alpha", 1f, 0.5f);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        pulseAnimator.setDuration(1200);
    }
}
