package android.support.resources;

public final class R {

    public static final class attr {

        public static final int alpha = 2130837543;
        public static final int font = 2130837620;
        public static final int fontProviderAuthority = 2130837622;
        public static final int fontProviderCerts = 2130837623;
        public static final int fontProviderFetchStrategy = 2130837624;
        public static final int fontProviderFetchTimeout = 2130837625;
        public static final int fontProviderPackage = 2130837626;
        public static final int fontProviderQuery = 2130837627;
        public static final int fontStyle = 2130837628;
        public static final int fontVariationSettings = 2130837629;
        public static final int fontWeight = 2130837630;
        public static final int ttcIndex = 2130837807;
    }

    public static final class id {

        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165214;
        public static final int blocking = 2131165217;
        public static final int chronometer = 2131165226;
        public static final int forever = 2131165245;
        public static final int icon = 2131165249;
        public static final int icon_group = 2131165250;
        public static final int info = 2131165254;
        public static final int italic = 2131165255;
        public static final int line1 = 2131165257;
        public static final int line3 = 2131165258;
        public static final int normal = 2131165267;
        public static final int notification_background = 2131165268;
        public static final int notification_main_column = 2131165269;
        public static final int notification_main_column_container = 2131165270;
        public static final int right_icon = 2131165278;
        public static final int right_side = 2131165279;
        public static final int tag_transition_group = 2131165311;
        public static final int tag_unhandled_key_event_manager = 2131165312;
        public static final int tag_unhandled_key_listeners = 2131165313;
        public static final int text = 2131165314;
        public static final int text2 = 2131165315;
        public static final int time = 2131165318;
        public static final int title = 2131165319;
    }

    public static final class styleable {

        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color;

        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_fontVariationSettings;
        public static final int FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_android_ttcIndex;
        public static final int FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontVariationSettings;
        public static final int FontFamilyFont_fontWeight;
        public static final int FontFamilyFont_ttcIndex;
        public static final int FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery;

        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color;
        public static final int GradientColorItem_android_offset;
        public static final int GradientColor_android_centerColor;
        public static final int GradientColor_android_centerX;
        public static final int GradientColor_android_centerY;
        public static final int GradientColor_android_endColor;
        public static final int GradientColor_android_endX;
        public static final int GradientColor_android_endY;
        public static final int GradientColor_android_gradientRadius;
        public static final int GradientColor_android_startColor;
        public static final int GradientColor_android_startX;
        public static final int GradientColor_android_startY;
        public static final int GradientColor_android_tileMode;
        public static final int GradientColor_android_type;

        static {
            ColorStateListItem = new int[] { 16843173, 16843551, 2130837543 };
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_alpha = 2;

            FontFamily = new int[] { 2130837622, 2130837623, 2130837624, 2130837625, 2130837626, 2130837627 };
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFetchStrategy = 2;
            FontFamily_fontProviderFetchTimeout = 3;
            FontFamily_fontProviderPackage = 4;
            FontFamily_fontProviderQuery = 5;

            FontFamilyFont = new int[] {
                    16844082, 16844083, 16844095, 16844143, 16844144,
                    2130837620, 2130837628, 2130837629, 2130837630, 2130837807
            };
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;

            GradientColor = new int[] {
                    16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                    16843265, 16843275, 16844048, 16844049, 16844050, 16844051
            };
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;

            GradientColorItem = new int[] { 16843173, 16844052 };
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }
    }
}
