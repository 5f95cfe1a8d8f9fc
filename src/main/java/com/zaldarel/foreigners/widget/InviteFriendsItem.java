/*
 * Fills one row of an invite ranking list: its position number, avatar, name, rank text and a
 * progress bar. bind parses the user's segment_rate as a percentage. hideDivider lets the caller
 * drop the separator line, for example on a final row.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.InviteUser;
import com.zaldarel.foreigners.image.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;

public class InviteFriendsItem extends RelativeLayout{
    private Context context;

    private View rootView; // item_invite_friend
    private TextView numberText;
    private ImageView headerImage;
    private TextView nameText;
    private TextView rankText;
    private ProgressBar rankProgress;
    private View divider;

    public InviteFriendsItem(Context context) {
        super(context);
        init(context);
    }

    public InviteFriendsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InviteFriendsItem(Context context,
                                   AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent and then added as a full-width child whose height wraps its
        // content.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_invite_friend, null);
        numberText = (TextView) rootView.findViewById(R.id.item_number);
        headerImage = (ImageView) rootView.findViewById(R.id.item_user_header);
        nameText = (TextView) rootView.findViewById(R.id.item_user_name);
        rankText = (TextView) rootView.findViewById(R.id.item_user_rank);
        rankProgress = (ProgressBar) rootView.findViewById(R.id.item_user_rank_progress);
        divider = rootView.findViewById(R.id.item_user_divider);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);
    }

    public void bind(int number, InviteUser inviteUser) {
        // The int is joined into a String so setText shows the number rather than treating it as a
        // resource id.
        numberText.setText(number + "");
        ImageLoader.loadAvatar(context, inviteUser.header, headerImage);
        nameText.setText(inviteUser.name);
        rankText.setText(inviteUser.segment_rank);

        // 计算进度
        if (!TextUtils.isEmpty(inviteUser.segment_rate)) {
            NumberFormat nf = NumberFormat.getPercentInstance();
            try {
                // A percent string such as "45%" parses to 0.45, and the line below turns it into
                // progress 45. If parsing fails, only the stack trace is printed and the progress
                // stays as it was.
                Number rate = nf.parse(inviteUser.segment_rate);
                rankProgress.setProgress((int) Math.round(rate.doubleValue() * 100));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏分割线
     */
    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

}
