/*
 * Static lookup tables for a ladder of 17 ranks: an ordered list of rank names, two maps keyed by
 * those names (an icon resource and a starting threshold for each), and a map from positions 0 to
 * 16 to a second icon set. The shared key strings tie the first three together. Since levelIcons
 * has one key per list position, rankNames.indexOf(name) gives a valid levelIcons key for every
 * listed name.
 */
package com.zaldarel.foreigners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RankTable {
    public static ArrayList<String> rankNames = new ArrayList<>(Arrays.asList(
            "青铜Ⅰ", "青铜Ⅱ","青铜Ⅲ","青铜Ⅳ","青铜Ⅴ",
            "白银Ⅰ", "白银Ⅱ","白银Ⅲ",
            "黄金Ⅰ", "黄金Ⅱ","黄金Ⅲ",
            "铂金Ⅰ", "铂金Ⅱ","铂金Ⅲ",
            "钻石",
            "大师",
            "超凡大师"
    ));

    public static Map<String, Integer> rankIcons = new HashMap<String, Integer>() {
        {
            put("青铜Ⅰ", R.mipmap.rank_1_1);
            put("青铜Ⅱ", R.mipmap.rank_1_2);
            put("青铜Ⅲ", R.mipmap.rank_1_3);
            put("青铜Ⅳ", R.mipmap.rank_1_4);
            put("青铜Ⅴ", R.mipmap.rank_1_5);
            put("白银Ⅰ", R.mipmap.rank_2_1);
            put("白银Ⅱ", R.mipmap.rank_2_2);
            put("白银Ⅲ", R.mipmap.rank_2_3);
            put("黄金Ⅰ", R.mipmap.rank_3_1);
            put("黄金Ⅱ", R.mipmap.rank_3_2);
            put("黄金Ⅲ", R.mipmap.rank_3_3);
            put("铂金Ⅰ", R.mipmap.rank_4_1);
            put("铂金Ⅱ", R.mipmap.rank_4_2);
            put("铂金Ⅲ", R.mipmap.rank_4_3);
            put("钻石",   R.mipmap.rank_5_1);
            put("大师",   R.mipmap.rank_6_1);
            put("超凡大师", R.mipmap.rank_7_1);
        }
    };

    /**
     * Values rise strictly in rankNames order, so the rank for a score is the last name whose
     * threshold does not exceed it. For example, 500 falls between 343 and 504 and lands on the
     * seventh name, while anything from 13276 up lands on the last.
     */
    public static Map<String, Integer> rankThresholds = new HashMap<String, Integer>() {
        {
            put("青铜Ⅰ", 0);
            put("青铜Ⅱ", 16);
            put("青铜Ⅲ", 30);
            put("青铜Ⅳ", 46);
            put("青铜Ⅴ", 121);

            put("白银Ⅰ", 192);
            put("白银Ⅱ", 343);
            put("白银Ⅲ", 504);

            put("黄金Ⅰ", 686);
            put("黄金Ⅱ", 987);
            put("黄金Ⅲ", 1288);

            put("铂金Ⅰ", 1678);
            put("铂金Ⅱ", 2178);
            put("铂金Ⅲ", 2674);

            put("钻石", 3335);

            put("大师", 6634);
            put("超凡大师", 13276);
        }
    };

    public static Map<Integer, Integer> levelIcons = new HashMap<Integer, Integer>() {
        {
            put(0,  R.mipmap.start_preload_rank_0);
            put(1,  R.mipmap.start_preload_rank_1);
            put(2,  R.mipmap.start_preload_rank_2);
            put(3,  R.mipmap.start_preload_rank_3);
            put(4,  R.mipmap.start_preload_rank_4);
            put(5,  R.mipmap.start_preload_rank_5);
            put(6,  R.mipmap.start_preload_rank_6);
            put(7,  R.mipmap.start_preload_rank_7);
            put(8,  R.mipmap.start_preload_rank_8);
            put(9,  R.mipmap.start_preload_rank_9);
            put(10, R.mipmap.start_preload_rank_10);
            put(11, R.mipmap.start_preload_rank_11);
            put(12, R.mipmap.start_preload_rank_12);
            put(13, R.mipmap.start_preload_rank_13);
            put(14, R.mipmap.start_preload_rank_14);
            put(15, R.mipmap.start_preload_rank_15);
            put(16, R.mipmap.start_preload_rank_16);
        }
    };

}
