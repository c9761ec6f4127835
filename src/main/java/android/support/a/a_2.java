/*
 * Holds only compile-time int constants in two nested classes, with no state or logic. Class b
 * pairs int arrays with named index constants into them, and a_3 lists standalone int values.
 * Callers read the values directly.
 */
package android.support.a;

public final class a_2 {
    public static final class b {
        /**
         * Each FontFamily_* constant below is an index into this six-element array, using 0
         * through 5 once each. For example, FontFamily[FontFamily_fontProviderQuery] reads the
         * last element.
         */
        public static final int[] FontFamily = {2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The FontFamilyFont_* indexes do not follow the order of the names below:
         * android_fontWeight is 1 and android_fontStyle is 2. So
         * FontFamilyFont[FontFamilyFont_android_fontStyle] reads the third element, 16844095. Use
         * the constants rather than assuming positions.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903195, 2130903203, 2130903204};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    /**
     * Standalone values with no array or index relation. They are distinct and strictly increase
     * in declaration order.
     */
    public static final class a_3 {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230740;
        public static final int action_text = 2131230752;
        public static final int actions = 2131230753;
        public static final int async = 2131230760;
        public static final int blocking = 2131230764;
        public static final int chronometer = 2131230795;
        public static final int forever = 2131230830;
        public static final int icon = 2131230839;
        public static final int icon_group = 2131230840;
        public static final int info = 2131230845;
        public static final int italic = 2131230847;
        public static final int line1 = 2131230867;
        public static final int line3 = 2131230868;
        public static final int normal = 2131230893;
        public static final int notification_background = 2131230894;
        public static final int notification_main_column = 2131230895;
        public static final int notification_main_column_container = 2131230896;
        public static final int right_icon = 2131230914;
        public static final int right_side = 2131230915;
        public static final int tag_transition_group = 2131230970;
        public static final int text = 2131230971;
        public static final int text2 = 2131230972;
        public static final int time = 2131230978;
        public static final int title = 2131230979;
    }
}
