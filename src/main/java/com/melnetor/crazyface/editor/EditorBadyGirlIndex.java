/*
 * Maps editor tab numbers to fixed, ordered arrays of resource names. The static block builds the
 * arrays once and getPath reads them. Only the four tab constants declared here have entries, so
 * any other number, such as 1 or 4, yields null.
 */
package com.melnetor.crazyface.editor;

import java.util.HashMap;
import java.util.Map;

public class EditorBadyGirlIndex {
    public static final int CHIN_TAB = 2;
    public static final int HAIR_TAB = 3;
    public static final int BG_BASE_TAB = 6;
    public static final int BG_SB_TAB = 7;

    /**
     * Keyed by the tab constants; filled only during class initialization and never written
     * afterwards, so later lookups only read it.
     */
    private static final Map<Integer, String[] > RES_MAP = new HashMap<Integer, String[] >();
    static{
        String[] mChinGoup = {
                "caiman_badygirl_chin_thin1","caiman_badygirl_chin_thin2", "caiman_badygirl_chin_thin3" ,

                "caiman_badygirl_chin_wide1","caiman_badygirl_chin_wide2","caiman_badygirl_chin_wide3",
                "caiman_badygirl_chin_wide4","caiman_badygirl_chin_wide5","caiman_badygirl_chin_wide6",
                "caiman_badygirl_chin_wide7"
        };
        String[] mHairGoup = {
                "caiman_badygirl_hair_long1",
                "caiman_badygirl_hair_short1","caiman_badygirl_hair_short2","caiman_badygirl_hair_short3",
                "caiman_badygirl_hair_short7","caiman_badygirl_hair_short16","caiman_badygirl_hair_short8",
                "caiman_badygirl_hair_short10","caiman_badygirl_hair_short17","caiman_badygirl_hair_short11",
                "caiman_badygirl_hair_short12"
        };
        String[] mBgBaseGoup = {
                "caiman_badygirl_bg_base_bijini",
                "caiman_badygirl_bg_base_zizhifu",
                "caiman_badygirl_bg_base_baituzi",
                "caiman_badygirl_bg_base_mozhang",
                "caiman_badygirl_bg_base_jujue"
        };
        String[] mBgSbGoup = {
                "caiman_badygirl_bg_sb_tiaowu",
                "caiman_badygirl_bg_sb_paohuo",
                "caiman_badygirl_bg_sb_yuyang",
        };

        // Each put stores the array itself, not a copy; with 10 chin entries, index 9 is the last
        // valid position.
        RES_MAP.put(CHIN_TAB, mChinGoup);
        RES_MAP.put(HAIR_TAB, mHairGoup);
        RES_MAP.put(BG_BASE_TAB, mBgBaseGoup);
        RES_MAP.put(BG_SB_TAB, mBgSbGoup);
    }

    /**
     * Returns the stored array directly, or null for an unmapped tab; a caller that writes into
     * the returned array changes what every later call sees.
     */
    public static String[] getPath(int tab){
        return RES_MAP.get(tab);
    }
}
