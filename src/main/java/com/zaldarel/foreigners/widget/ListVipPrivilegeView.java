/*
 * Shows up to four VIP privileges in the fixed slots of the view_vip_privilege_list layout. setup
 * collects the four row layouts and their text views into two lists with matching indexes.
 * setVipPrivileges writes each privilege into the slot with the same index and makes that row
 * visible.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipPrivilege;

import java.util.ArrayList;
import java.util.List;

public class ListVipPrivilegeView extends VipPrivilegeView {

    private Context context;
    private View rootView;

    private List<VipPrivilege> vipPrivileges;
    /**
     * privilegeItems.get(i) is the row that holds privilegeContents.get(i), and both lists have
     * exactly four entries.
     */
    private List<LinearLayout> privilegeItems;
    private List<TextView> privilegeContents;

    public ListVipPrivilegeView(Context context) {
        super(context);
        setup(context);
    }

    public ListVipPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ListVipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_vip_privilege_list, null);

        privilegeItems = new ArrayList<>();
        privilegeItems.add((LinearLayout) rootView.findViewById(R.id.privilege_1));
        privilegeItems.add((LinearLayout) rootView.findViewById(R.id.privilege_2));
        privilegeItems.add((LinearLayout) rootView.findViewById(R.id.privilege_3));
        privilegeItems.add((LinearLayout) rootView.findViewById(R.id.privilege_4));

        privilegeContents = new ArrayList<>();
        privilegeContents.add((TextView) rootView.findViewById(R.id.privilege_1_content));
        privilegeContents.add((TextView) rootView.findViewById(R.id.privilege_2_content));
        privilegeContents.add((TextView) rootView.findViewById(R.id.privilege_3_content));
        privilegeContents.add((TextView) rootView.findViewById(R.id.privilege_4_content));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    public void setVipPrivileges(List<VipPrivilege> vipPrivileges) {
        this.vipPrivileges = vipPrivileges;

        // A null list is stored but leaves every slot untouched.
        if (vipPrivileges == null) {
            return;
        }
        for (int i = 0; i < this.vipPrivileges.size(); i++) {
            // Entries past the fourth are ignored, so with six privileges only the first four are
            // shown. With two, slots 3 and 4 are not touched and keep whatever visibility they
            // already had.
            if (i >= privilegeItems.size()) {
                break;
            }
            VipPrivilege vipPrivilege = this.vipPrivileges.get(i);
            // The row text is the title, a colon, then the content: title A with content B shows
            // A:B.
            privilegeContents.get(i).setText(vipPrivilege.title + ":" + vipPrivilege.content);
            privilegeItems.get(i).setVisibility(VISIBLE);
        }
    }
}
