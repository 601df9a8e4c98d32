/*
 * Maps editor tab numbers for this asset set to ordered arrays of resource names, prepared once in
 * the static block and handed out by getPath. Six tabs are registered: chin, hair and four
 * background groups. The action tab is registered with an empty array, so asking for it gives a
 * length-zero array. An unregistered number such as 4 gives null, so callers must tell these two
 * cases apart.
 */
package com.melnetor.crazyface.editor;

import java.util.HashMap;
import java.util.Map;

public class EditorFemaleIndex {
    public static final int CHIN_TAB = 2;
    public static final int HAIR_TAB = 3;

    /**
     * Background tabs start at 6; numbers 4 and 5 have no entry here.
     */
    public static final int BG_BASE_TAB = 6;
    public static final int BG_SB_TAB = 7;
    public static final int BG_AVATAR_TAB = 8;
    public static final int BG_ACTION_TAB = 9;

    private static final Map<Integer, String[] > RES_MAP = new HashMap<Integer, String[] >();
    static{
        // Nine chin names, five thin followed by four wide; entry order is array order, so index 5
        // holds the first wide one.
        String[] mChinGoup = {
                "caiman_female_chin_thin1","caiman_female_chin_thin2", "caiman_female_chin_thin3",
                "caiman_female_chin_thin4", "caiman_female_chin_thin5",

                "caiman_female_chin_wide2","caiman_female_chin_wide3",
                "caiman_female_chin_wide6","caiman_female_chin_wide7"

        };
        // Thirty-eight hair names in the order listed, not in numeric suffix order; adding one in
        // the middle shifts the index of every later name.
        String[] mHairGoup = {
                "caiman_female_hair_short29","caiman_female_hair_short30",
                "caiman_female_hair_short25","caiman_female_hair_short26",
                "caiman_female_hair_short27","caiman_female_hair_short28",
                "caiman_female_hair_short23","caiman_female_hair_short24",
                "caiman_female_hair_short19","caiman_female_hair_short20",
                "caiman_female_hair_short21","caiman_female_hair_short22",
                "caiman_female_hair_short15","caiman_female_hair_short16",
                "caiman_female_hair_short17","caiman_female_hair_short18",
                "caiman_female_hair_short13","caiman_female_hair_short14",
                "caiman_female_hair_short12","caiman_female_hair_short11",

                "caiman_female_hair_short9","caiman_female_hair_short8",
                "caiman_female_hair_short7","caiman_female_hair_long4",
                "caiman_female_hair_long6","caiman_female_hair_long7",
                "caiman_female_hair_short10","caiman_female_hair_long8",

                "caiman_female_hair_short3","caiman_female_hair_short4",
                "caiman_female_hair_short5","caiman_female_hair_short6",
                "caiman_female_hair_long9",

                "caiman_female_hair_short1",
                "caiman_female_hair_long1","caiman_female_hair_short2",
                "caiman_female_hair_long2","caiman_female_hair_long3"
        };

        String[] mBgBaseGoup = {
                "caiman_female_bg_base_qiqixi",
                "caiman_female_bg_base_kuihuanv",
                "caiman_female_bg_base_tangguowu",
                "caiman_female_bg_base_youyichuan",
                "caiman_female_bg_base_chunwan",
                "caiman_female_bg_base_baituzi"
        };
        String[] mBgSbGoup = {
                "caiman_female_bg_sb_kaifeiji",
                "caiman_female_bg_sb_nianfan",
                "caiman_female_bg_sb_zuojianbang",
                "caiman_female_bg_sb_chaocai",
                "caiman_female_bg_sb_maishuang"
        };
        String[] mBgAvatarGoup = {
                "caiman_female_bg_avatar_gouxiong",
                "caiman_female_bg_avatar_wanli",
                "caiman_female_bg_avatar_zhengtou",
                "caiman_female_bg_avatar_shoutao",
                "caiman_female_bg_avatar_sleep"
        };
        // Empty but still put into the map, which is what makes getPath(BG_ACTION_TAB) return a
        // zero-length array rather than null.
        String[] mBgActionGroup = {
        };

        RES_MAP.put(CHIN_TAB, mChinGoup);
        RES_MAP.put(HAIR_TAB, mHairGoup);
        RES_MAP.put(BG_BASE_TAB, mBgBaseGoup);
        RES_MAP.put(BG_SB_TAB, mBgSbGoup);
        RES_MAP.put(BG_AVATAR_TAB, mBgAvatarGoup);
        RES_MAP.put(BG_ACTION_TAB, mBgActionGroup);
    }

    /**
     * Returns the shared array itself, not a copy, or null when the tab was never put.
     */
    public static String[] getPath(int tab){
        return RES_MAP.get(tab);
    }
}
