package com.obrinor.gps;

public final class R {
    public static final class styleable {
        public static final int[] ArbitrayLayout = { 2130772009, 2130772010 };
        public static final int ArbitrayLayout_x = 0;
        public static final int ArbitrayLayout_y = 1;
        public static final int[] CircleImageView = { 2130772011, 2130772012 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;

        public static final int[] CommonTabLayout = { 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017 };
        public static final int CommonTabLayout_tl_divider_color = 0;
        public static final int CommonTabLayout_tl_divider_padding = 1;
        public static final int CommonTabLayout_tl_divider_width = 2;
        public static final int CommonTabLayout_tl_indicator_anim_duration = 3;
        public static final int CommonTabLayout_tl_indicator_anim_enable = 4;
        public static final int CommonTabLayout_tl_indicator_bounce_enable = 5;
        public static final int CommonTabLayout_tl_indicator_color = 6;
        public static final int CommonTabLayout_tl_indicator_corner_radius = 7;
        public static final int CommonTabLayout_tl_indicator_gravity = 8;
        public static final int CommonTabLayout_tl_indicator_height = 9;
        public static final int CommonTabLayout_tl_indicator_margin_bottom = 10;
        public static final int CommonTabLayout_tl_indicator_margin_left = 11;
        public static final int CommonTabLayout_tl_indicator_margin_right = 12;
        public static final int CommonTabLayout_tl_indicator_margin_top = 13;
        public static final int CommonTabLayout_tl_indicator_style = 14;
        public static final int CommonTabLayout_tl_indicator_width = 15;
        public static final int CommonTabLayout_tl_tab_padding = 16;
        public static final int CommonTabLayout_tl_tab_space_equal = 17;
        public static final int CommonTabLayout_tl_tab_width = 18;
        public static final int CommonTabLayout_tl_textAllCaps = 19;
        public static final int CommonTabLayout_tl_textBold = 20;
        public static final int CommonTabLayout_tl_textSelectColor = 21;
        public static final int CommonTabLayout_tl_textUnselectColor = 22;
        public static final int CommonTabLayout_tl_textsize = 23;
        public static final int CommonTabLayout_tl_underline_color = 24;
        public static final int CommonTabLayout_tl_underline_gravity = 25;
        public static final int CommonTabLayout_tl_underline_height = 26;
        public static final int CommonTabLayout_tl_iconWidth = 27;
        public static final int CommonTabLayout_tl_iconHeight = 28;
        public static final int CommonTabLayout_tl_iconVisible = 29;
        public static final int CommonTabLayout_tl_iconGravity = 30;
        public static final int CommonTabLayout_tl_iconMargin = 31;
        public static final int[] CommonTitle = { 2130772018, 2130772019, 2130772020 };
        public static final int CommonTitle_centerTitle = 2;
        public static final int CommonTitle_leftDrawable = 0;
        public static final int CommonTitle_rightDrawable = 1;
        //自定文文字
        public static final int[] CustomizedTextView = { 2130772021 };
        public static final int CustomizedTextView_customized_width = 0;
        public static final int[] JazzyListView = { 2130772022, 2130772023, 2130772024, 2130772025, 2130772026 };
        public static final int JazzyListView_effect = 0;
        public static final int JazzyListView_max_velocity = 4;
        public static final int JazzyListView_only_animate_fling = 2;
        public static final int JazzyListView_only_animate_new_items = 1;
        public static final int JazzyListView_simulate_grid_with_list = 3;
        //magicTextView属性
        public static final int[] MagicTextView = { 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041 };
        public static final int MagicTextView_bkground = 10;
        public static final int MagicTextView_foreground = 9;
        public static final int MagicTextView_innerShadowColor = 0;
        public static final int MagicTextView_innerShadowDx = 2;
        public static final int MagicTextView_innerShadowDy = 3;
        public static final int MagicTextView_innerShadowRadius = 1;
        public static final int MagicTextView_outerShadowColor = 4;
        public static final int MagicTextView_outerShadowDx = 6;
        public static final int MagicTextView_outerShadowDy = 7;
        public static final int MagicTextView_outerShadowRadius = 5;
        public static final int MagicTextView_strokeColor = 13;
        public static final int MagicTextView_strokeJoinStyle = 14;
        public static final int MagicTextView_strokeMiter = 12;
        public static final int MagicTextView_strokeWidth = 11;
        public static final int MagicTextView_typeface = 8;
        public static final int[] PtrClassicHeader = { 2130772042 };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = { 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050 };
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] PullToRefresh = { 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073 };
        public static final int PullToRefresh_adapterViewBackground = 19;
        public static final int PullToRefresh_headerTextColor = 21;
        public static final int PullToRefresh_mode = 22;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_pullheaderBackground = 20;
        public static final int[] RoundFrameLayout = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int RoundFrameLayout_rv_backgroundColor = 0;
        public static final int RoundFrameLayout_rv_backgroundPressColor = 1;
        public static final int RoundFrameLayout_rv_cornerRadius = 2;
        public static final int RoundFrameLayout_rv_cornerRadius_BL = 3;
        public static final int RoundFrameLayout_rv_cornerRadius_BR = 4;
        public static final int RoundFrameLayout_rv_cornerRadius_TL = 5;
        public static final int RoundFrameLayout_rv_cornerRadius_TR = 6;
        public static final int RoundFrameLayout_rv_isRadiusHalfHeight = 7;
        public static final int RoundFrameLayout_rv_isWidthHeightEqual = 8;
        public static final int RoundFrameLayout_rv_strokeColor = 9;
        public static final int RoundFrameLayout_rv_strokePressColor = 10;
        public static final int RoundFrameLayout_rv_strokeWidth = 11;
        public static final int[] RoundLinearLayout = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int RoundLinearLayout_rv_backgroundColor = 0;
        public static final int RoundLinearLayout_rv_backgroundPressColor = 1;
        public static final int RoundLinearLayout_rv_cornerRadius = 2;
        public static final int RoundLinearLayout_rv_cornerRadius_BL = 3;
        public static final int RoundLinearLayout_rv_cornerRadius_BR = 4;
        public static final int RoundLinearLayout_rv_cornerRadius_TL = 5;
        public static final int RoundLinearLayout_rv_cornerRadius_TR = 6;
        public static final int RoundLinearLayout_rv_isRadiusHalfHeight = 7;
        public static final int RoundLinearLayout_rv_isWidthHeightEqual = 8;
        public static final int RoundLinearLayout_rv_strokeColor = 9;
        public static final int RoundLinearLayout_rv_strokePressColor = 10;
        public static final int RoundLinearLayout_rv_strokeWidth = 11;
        public static final int[] RoundRelativeLayout = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int RoundRelativeLayout_rv_backgroundColor = 0;
        public static final int RoundRelativeLayout_rv_backgroundPressColor = 1;
        public static final int RoundRelativeLayout_rv_cornerRadius = 2;
        public static final int RoundRelativeLayout_rv_cornerRadius_BL = 3;
        public static final int RoundRelativeLayout_rv_cornerRadius_BR = 4;
        public static final int RoundRelativeLayout_rv_cornerRadius_TL = 5;
        public static final int RoundRelativeLayout_rv_cornerRadius_TR = 6;
        public static final int RoundRelativeLayout_rv_isRadiusHalfHeight = 7;
        public static final int RoundRelativeLayout_rv_isWidthHeightEqual = 8;
        public static final int RoundRelativeLayout_rv_strokeColor = 9;
        public static final int RoundRelativeLayout_rv_strokePressColor = 10;
        public static final int RoundRelativeLayout_rv_strokeWidth = 11;
        public static final int[] RoundTextView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980 };
        public static final int RoundTextView_rv_backgroundColor = 0;
        public static final int RoundTextView_rv_backgroundPressColor = 1;
        public static final int RoundTextView_rv_cornerRadius = 2;
        public static final int RoundTextView_rv_cornerRadius_BL = 3;
        public static final int RoundTextView_rv_cornerRadius_BR = 4;
        public static final int RoundTextView_rv_cornerRadius_TL = 5;
        public static final int RoundTextView_rv_cornerRadius_TR = 6;
        public static final int RoundTextView_rv_isRadiusHalfHeight = 7;
        public static final int RoundTextView_rv_isWidthHeightEqual = 8;
        public static final int RoundTextView_rv_strokeColor = 9;
        public static final int RoundTextView_rv_strokePressColor = 10;
        public static final int RoundTextView_rv_strokeWidth = 11;
        public static final int RoundTextView_rv_textPressColor = 12;

        //圆形图片
        public static final int[] RoundedImageView = { 2130772074, 2130772075 };
        public static final int RoundedImageView_roundHeight = 1;
        public static final int RoundedImageView_roundWidth = 0;

        public static final int[] ScrollableViewPager = { 2130772076 };
        public static final int ScrollableViewPager_scrollable = 0;

        public static final int[] SegmentTabLayout = {
                 2130771981, 2130771982, 2130771983, 2130771984,
                 2130771985, 2130771986, 2130771987, 2130771988, 2130771990,
                 2130771991, 2130771992, 2130771993, 2130771994, 2130771998,
                 2130771999, 2130772000, 2130772001, 2130772002,
                 2130772003, 2130772004, 2130772005, 2130772077,
                 2130772078, 2130772079
             };
             public static final int SegmentTabLayout_tl_bar_color = 21;
             public static final int SegmentTabLayout_tl_bar_stroke_color = 22;
             public static final int SegmentTabLayout_tl_bar_stroke_width = 23;
             public static final int SegmentTabLayout_tl_divider_color = 0;
             public static final int SegmentTabLayout_tl_divider_padding = 1;
             public static final int SegmentTabLayout_tl_divider_width = 2;
             public static final int SegmentTabLayout_tl_indicator_anim_duration = 3;
             public static final int SegmentTabLayout_tl_indicator_anim_enable = 4;
             public static final int SegmentTabLayout_tl_indicator_bounce_enable = 5;
             public static final int SegmentTabLayout_tl_indicator_color = 6;
             public static final int SegmentTabLayout_tl_indicator_corner_radius = 7;
             public static final int SegmentTabLayout_tl_indicator_height = 8;
             public static final int SegmentTabLayout_tl_indicator_margin_bottom = 9;
             public static final int SegmentTabLayout_tl_indicator_margin_left = 10;
             public static final int SegmentTabLayout_tl_indicator_margin_right = 11;
             public static final int SegmentTabLayout_tl_indicator_margin_top = 12;
             public static final int SegmentTabLayout_tl_tab_padding = 13;
             public static final int SegmentTabLayout_tl_tab_space_equal = 14;
             public static final int SegmentTabLayout_tl_tab_width = 15;
             public static final int SegmentTabLayout_tl_textAllCaps = 16;
             public static final int SegmentTabLayout_tl_textBold = 17;
             public static final int SegmentTabLayout_tl_textSelectColor = 18;
             public static final int SegmentTabLayout_tl_textUnselectColor = 19;
             public static final int SegmentTabLayout_tl_textsize = 20;

        public static final int[] SlidingTabLayout = {
                 2130771981, 2130771982, 2130771983, 2130771987, 
                 2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
                 2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
                 2130771998, 2130771999, 2130772000, 2130772001,
                 2130772002, 2130772003, 2130772004, 2130772005,
                 2130772006, 2130772007, 2130772008
             };
             public static final int SlidingTabLayout_tl_divider_color = 0;
             public static final int SlidingTabLayout_tl_divider_padding = 1;
             public static final int SlidingTabLayout_tl_divider_width = 2;
             public static final int SlidingTabLayout_tl_indicator_color = 3;
             public static final int SlidingTabLayout_tl_indicator_corner_radius = 4;
             public static final int SlidingTabLayout_tl_indicator_gravity = 5;
             public static final int SlidingTabLayout_tl_indicator_height = 6;
             public static final int SlidingTabLayout_tl_indicator_margin_bottom = 7;
             public static final int SlidingTabLayout_tl_indicator_margin_left = 8;
             public static final int SlidingTabLayout_tl_indicator_margin_right = 9;
             public static final int SlidingTabLayout_tl_indicator_margin_top = 10;
             public static final int SlidingTabLayout_tl_indicator_style = 11;
             public static final int SlidingTabLayout_tl_indicator_width = 12;
             public static final int SlidingTabLayout_tl_indicator_width_equal_title = 13;
             public static final int SlidingTabLayout_tl_tab_padding = 14;
             public static final int SlidingTabLayout_tl_tab_space_equal = 15;
             public static final int SlidingTabLayout_tl_tab_width = 16;
             public static final int SlidingTabLayout_tl_textAllCaps = 17;
             public static final int SlidingTabLayout_tl_textBold = 18;
             public static final int SlidingTabLayout_tl_textSelectColor = 19;
             public static final int SlidingTabLayout_tl_textUnselectColor = 20;
             public static final int SlidingTabLayout_tl_textsize = 21;
             public static final int SlidingTabLayout_tl_underline_color = 22;
             public static final int SlidingTabLayout_tl_underline_gravity = 23;
             public static final int SlidingTabLayout_tl_underline_height = 24;


             //自定义开关
        public static final int[] Switch = { 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087 };
        public static final int Switch_Switch_switchMinWidth = 6;
        public static final int Switch_Switch_switchPadding = 7;
        public static final int Switch_Switch_switchTextAppearance = 5;
        public static final int Switch_Switch_textOff = 3;
        public static final int Switch_Switch_textOn = 2;
        public static final int Switch_Switch_thumb = 0;
        public static final int Switch_Switch_thumbTextPadding = 4;
        public static final int Switch_Switch_track = 1;
        public static final int[] TextAppearance = { 16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907 };
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int[] Theme = { 2130772088 };
        public static final int Theme_switchStyle = 0;
        public static final int[] roundedimageview = { 2130772089, 2130772090, 2130772091 };
        public static final int roundedimageview_border_inside_color = 2;
        public static final int roundedimageview_border_outside_color = 0;
        public static final int roundedimageview_border_thickness = 1;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int Animation_Popup = 2131165194;
        public static final int MyAutoCompleteTextviewStyle = 2131165195;
        public static final int MyDialogStyle = 2131165196;
        public static final int Switch = 2131165197;
        public static final int TextAppearance = 2131165198;
        public static final int Them=2131165199;
        public static final int TitleBackgroundColor = 2131165200;
        public static final int Translucent = 2131165201;
        public static final int TranslucentAppTheme = 2131165202;
        public static final int Transparent = 2131165203;
        public static final int ali_feedback_common_title_left_btn_shadow = 2131165204;
        public static final int ali_feedback_common_title_style = 2131165205;
        public static final int ali_feedback_common_title_text_shadow = 2131165206;
        public static final int ali_feedback_commont_title_right_btn_shadow = 2131165207;
        public static final int ali_feedback_contentoverlay = 2131165208;
        public static final int app_recommend_explain = 2131165186;
        public static final int app_recommend_text = 2131165209;
        public static final int bdp_update_dialog_style = 2131165210;
        public static final int bdp_update_dialog_style_fullscreen = 2131165211;
        public static final int bdp_update_progress_download = 2131165212;
        public static final int button_main_tab_bottom = 2131165213;
        public static final int button_start = 2131165214;
        public static final int circle_item = 2131165215;
        public static final int connect_bluetooth_device = 2131165216;
        public static final int dialog = 2131165217;
        public static final int dialog_title = 2131165218;
        public static final int dot_style = 2131165219;
        public static final int draw_dialog = 2131165220;
        public static final int fiends_item = 2131165187;
        public static final int friend_item = 2131165221;
        public static final int history_text = 2131165222;
        public static final int history_text_black = 2131165223;
        public static final int history_text_gray = 2131165224;
        public static final int left_menu_text = 2131165225;
        public static final int level_map = 2131165226;
        public static final int main_tabbtn_count_view = 2131165227;
        public static final int message_item_text = 2131165228;
        public static final int mode_select = 2131165229;
        public static final int myStyle = 2131165230;
        public static final int myStyle_offlinedownload_text = 2131165231;
        public static final int myStyle_settings_text = 2131165232;
        public static final int myStyle_settings_text_right = 2131165233;
        public static final int myStyle_settings_text_user_info = 2131165234;
        public static final int obtion_contribute = 2131165188;
        public static final int obtion_contribute_button = 2131165189;
        public static final int offlinemapthem = 2131165235;
        public static final int pop_friend_delete = 2131165236;
        public static final int rank_item_button = 2131165190;
        public static final int rank_item_name = 2131165191;
        public static final int record_detail_item = 2131165237;
        public static final int record_detail_item_txt = 2131165238;
        public static final int record_detail_map_data = 2131165192;
        public static final int record_detail_map_unit = 2131165193;
        public static final int settiong_item = 2131165239;
        public static final int settiong_text = 2131165240;
        public static final int share_dialog = 2131165241;
        public static final int share_title_style = 2131165242;
        public static final int sport_page_style = 2131165243;
        public static final int text_blue_item = 2131165244;
        public static final int title_group = 2131165245;
        public static final int title_nnormal_style = 2131165246;
        public static final int title_record = 2131165247;
        public static final int title_style = 2131165248;
        public static final int treadmill_blue_item = 2131165249;
        public static final int umeng_fb_image_dialog_anim = 2131165250;
        public static final int umeng_fb_speech_dialog_style = 2131165251;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131230735;
        public static final int UMBreak_Network = 2131230736;
        public static final int UMDialog_InstallAPK = 2131230737;
        public static final int UMGprsCondition = 2131230738;
        public static final int UMIgnore = 2131230739;
        public static final int UMNewVersion = 2131230740;
        public static final int UMNotNow = 2131230741;
        public static final int UMTargetSize = 2131230742;
        public static final int UMToast_IsUpdating = 2131230743;
        public static final int UMUpdateContent = 2131230744;
        public static final int UMUpdateNow = 2131230745;
        public static final int UMUpdateSize = 2131230746;
        public static final int UMUpdateTitle = 2131230747;
        public static final int about_view_description = 2131230748;
        public static final int account_connect = 2131230749;
    }
}
