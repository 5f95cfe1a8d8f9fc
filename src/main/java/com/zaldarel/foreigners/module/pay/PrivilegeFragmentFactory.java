/*
 * Builds the privilege pages as fragments. create stores an image resource id in the fragment's
 * arguments under "image_res", and PrivilegeFragment reads it back in onCreateView to fill a bare
 * ImageView.
 */
package com.zaldarel.foreigners.module.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The pages of VipPrivilegeActivity: each shows one privilege image.
 */
public class PrivilegeFragmentFactory {

    public static Fragment create(int imageRes) {
        Bundle args = new Bundle();
        args.putInt("image_res", imageRes);
        Fragment fragment = new PrivilegeFragment();
        // The id travels in the arguments, not in a constructor, so a fragment that the framework
        // recreates through its no-argument constructor still shows the same image.
        fragment.setArguments(args);
        return fragment;
    }

    public static class PrivilegeFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(getArguments().getInt("image_res"));
            return imageView;
        }
    }
}
