/*
 * Holds app-wide static state: previous and current Activity references plus two lists of
 * profession names and icons.
 */
package com.zaldarel.foreigners.module.profile;

import android.app.Activity;

import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileData {
  /**
   * 上一个Activity.
   */
  public static Activity previousActivity;
  public static Activity currentActivity;

  // 职业
  public static ArrayList<String> professionNames =
      new ArrayList<>(Arrays.asList("小学及学前", "初中生", "高中生", "大学生", "上班族", "自由派"));

  /**
   * Six icons in the same order as professionNames, so index i gives profession i's icon.
   */
  public static ArrayList<Integer> professionIcons = new ArrayList<>(
      Arrays.asList(R.mipmap.professional_1, R.mipmap.professional_2, R.mipmap.professional_3,
          R.mipmap.professional_4, R.mipmap.professional_5, R.mipmap.professional_6));
}
