/*
 * Holds the resource name lists that are not split by character type: glasses, base text,
 * decoration and filter, keyed by tabs 1 to 4. The static block builds each array once during
 * class initialization and puts it in the map; getPath afterwards only reads. Tab numbers overlap
 * with the other index classes, where 2 and 3 mean chin and hair. A tab number therefore only
 * makes sense together with the class it is passed to.
 */
package com.melnetor.crazyface.editor;

import java.util.HashMap;
import java.util.Map;

public class EditorGeneralIndex {

    /**
     * Valid keys are 1 to 4; 0, 5 and above are not registered, and getPath returns null for them.
     */
    public static final int GLASSES_TAB = 1;
    public static final int BASE_TXT_TAB = 2;
    public static final int DECORATION_TAB = 3;
    public static final int FILTER_TAB = 4;

    private static final Map<Integer, String[] > RES_MAP = new HashMap<Integer, String[] >();
    static{
        // Nineteen glasses names: glasses0 comes first, then 18 to 26, then a second group of
        // lower numbers. Suffix number and array index therefore differ, although glasses10
        // happens to sit at index 10.
        String[] mGlassesGoup = {
                "caiman_general_glasses0",
                "caiman_general_glasses18", "caiman_general_glasses19",
                "caiman_general_glasses20", "caiman_general_glasses21",
                "caiman_general_glasses22", "caiman_general_glasses23",
                "caiman_general_glasses24", "caiman_general_glasses25",
                "caiman_general_glasses26",

                "caiman_general_glasses10",
                "caiman_general_glasses11",
                "caiman_general_glasses13", "caiman_general_glasses14",
                "caiman_general_glasses16",
                "caiman_general_glasses9", "caiman_general_glasses8",
                "caiman_general_glasses4", "caiman_general_glasses5"
        };

        // Nine text names whose suffix matches their index, text0 at 0 through text8 at 8.
        String[] mBaseTextGoup = {
                "caiman_general_text0","caiman_general_text1",
                "caiman_general_text2","caiman_general_text3",
                "caiman_general_text4","caiman_general_text5",
                "caiman_general_text6","caiman_general_text7",
                "caiman_general_text8"
        };
        // Twenty-five decoration names; nothing else in this class depends on their order.
        String[] mDecorateGoup = {
                "caiman_general_decoration_hongbao",
                "caiman_general_decoration_niantu",
                "caiman_general_decoration_one",
                "caiman_general_decoration_whitestar",
                "caiman_general_decoration_face",
                "caiman_general_decoration_xigua",
                "caiman_general_decoration_panadahead",
                "caiman_general_decoration_eyeround",
                "caiman_general_decoration_heise",
                "caiman_general_decoration_cake",
                "caiman_general_decoration_blue",
                "caiman_general_decoration_hello",
                "caiman_general_decoration_zise",
                "caiman_general_decoration_xiayu",
                "caiman_general_decoration_water",
                "caiman_general_decoration_star",
                "caiman_general_decoration_shine",
                "caiman_general_decoration_shandian",
                "caiman_general_decoration_red",
                "caiman_general_decoration_pig",
                "caiman_general_decoration_mouse",
                "caiman_general_decoration_huzi",
                "caiman_general_decoration_guan",
                "caiman_general_decoration_eye",
                "caiman_general_decoration_cat"
        };
        // Eleven filter names, with filter_null at index 0.
        String[] mFilterGoup = {
                "caiman_general_filter_null", "caiman_general_filter_labi",
                "caiman_general_filter_sumiao", "caiman_general_filter_1896",
                "caiman_general_filter_manhua", "caiman_general_filter_qianbi",
                "caiman_general_filter_caiqian", "caiman_general_filter_pro",
                "caiman_general_filter_valencia", "caiman_general_filter_qiutian",
                "caiman_general_filter_caihong"
        };

        RES_MAP.put(GLASSES_TAB, mGlassesGoup);
        RES_MAP.put(BASE_TXT_TAB, mBaseTextGoup);
        RES_MAP.put(DECORATION_TAB, mDecorateGoup);
        RES_MAP.put(FILTER_TAB, mFilterGoup);
    }

    /**
     * Returns the stored array without copying, or null for an unregistered tab.
     */
    public static String[] getPath(int tab){
        return RES_MAP.get(tab);
    }
}
