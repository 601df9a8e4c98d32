/*
 * Maps editor tab numbers for this asset set to ordered arrays of resource names, built in the
 * static block on first class use and read through getPath. It registers the same six tab numbers
 * as the female index, 2, 3 and 6 to 9, with different names and counts. The action tab holds an
 * empty array, so it returns length zero, not null.
 */
package com.melnetor.crazyface.editor;

import java.util.HashMap;
import java.util.Map;

public class EditorMaleIndex {
    public static final int CHIN_TAB = 2;
    public static final int HAIR_TAB = 3;
    public static final int BG_BASE_TAB = 6;
    public static final int BG_SB_TAB = 7;
    public static final int BG_AVATAR_TAB = 8;
    public static final int BG_ACTION_TAB = 9;

    private static final Map<Integer, String[] > RES_MAP = new HashMap<Integer, String[] >();
    static{
        // Sixteen chin names with thin and wide mixed; for example, thin2 sits at index 10 after
        // ten others.
        String[] mChinGoup = {
                "caiman_male_chin_thin1","caiman_male_chin_thin3",
                "caiman_male_chin_wide9","caiman_male_chin_wide8",
                "caiman_male_chin_wide12","caiman_male_chin_wide13","caiman_male_chin_wide10",
                "caiman_male_chin_wide7","caiman_male_chin_wide11","caiman_male_chin_wide2",

                "caiman_male_chin_thin2",
                "caiman_male_chin_wide3","caiman_male_chin_wide5","caiman_male_chin_wide1",
                "caiman_male_chin_wide6","caiman_male_chin_wide4"
        };
        // Nineteen hair names; the only long style, hair_long1, is at index 8.
        String[] mHairGoup = {
                "caiman_male_hair_short18","caiman_male_hair_short19",
                "caiman_male_hair_short20","caiman_male_hair_short21",
                "caiman_male_hair_short17","caiman_male_hair_short16",
                "caiman_male_hair_short14","caiman_male_hair_short15",
                "caiman_male_hair_long1",
                "caiman_male_hair_short11","caiman_male_hair_short12",
                "caiman_male_hair_short13","caiman_male_hair_short1",

                "caiman_male_hair_short2","caiman_male_hair_short3",
                "caiman_male_hair_short5","caiman_male_hair_short7",
                "caiman_male_hair_short10","caiman_male_hair_short8"
        };
        String[] mBgBaseGoup = {
                "caiman_male_bg_base_qiqixi",
                "caiman_male_bg_base_lvluopan",
                "caiman_male_bg_base_zuomengnan",
                "caiman_male_bg_base_zuojianbang",
                "caiman_male_bg_base_luoluniao"
        };
        String[] mBgSbGoup = {
                "caiman_male_bg_sb_dayaoguai",
                "caiman_male_bg_sb_dabai",
                "caiman_male_bg_sb_xingnan",
                "caiman_male_bg_sb_daozi"
        };
        // Six avatar backgrounds, one more than the female set, so index 5 is valid here but out
        // of range for the female array.
        String[] mBgAvatarGoup = {
                "caiman_male_bg_avatar_chibang",
                "caiman_male_bg_avatar_flower",
                "caiman_male_bg_avatar_jiecai",
                "caiman_male_bg_avatar_normal",
                "caiman_male_bg_avatar_mengren",
                "caiman_male_bg_avatar_qiangpo"
        };
        // Kept empty yet still put, so getPath(BG_ACTION_TAB) gives a zero-length array.
        String[] mBgActionGoup = {
        };

        RES_MAP.put(CHIN_TAB, mChinGoup);
        RES_MAP.put(HAIR_TAB, mHairGoup);
        RES_MAP.put(BG_BASE_TAB, mBgBaseGoup);
        RES_MAP.put(BG_SB_TAB, mBgSbGoup);
        RES_MAP.put(BG_AVATAR_TAB, mBgAvatarGoup);
        RES_MAP.put(BG_ACTION_TAB, mBgActionGoup);
    }

    /**
     * Returns the map's array itself, or null for any tab not put above, such as 1 or 5.
     */
    public static String[] getPath(int tab){
        return RES_MAP.get(tab);
    }
}
