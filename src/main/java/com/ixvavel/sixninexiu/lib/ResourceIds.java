/*
 * Defines named integer identifiers and sorts them by kind (strings, animations, styles,
 * attributes, arrays, booleans, colors, dimensions, drawables, view ids, integers and layouts)
 * into nested classes named for each kind. There are no methods and no logic, so there is no call
 * order to follow. Most nested classes hold plain id values. StyleableRes pairs int[] arrays of
 * attribute ids with int constants that are positions into those arrays, so an attribute is
 * reached as Group[Group_name]. Many array entries repeat the numbers declared in AttrRes2, and
 * the constants are shared, read-only values apart from the array elements, which final does not
 * freeze.
 */
package com.ixvavel.sixninexiu.lib;

/**
 * Every value is a static member of a nested class, so a reference must name both the kind and the
 * entry. ResourceIds.StringRes.refresh (2131559304) and ResourceIds.drawable.refresh (2131233227)
 * share a name but are different numbers. Apart from StyleableRes, each nested class's values fall
 * in a band that no other nested class enters, in this rising order: AnimRes, ArrayRes, AttrRes2,
 * BoolRes, ColorRes, dimen, drawable, id, IntegerRes, layout, StringRes, Style. As a result, no
 * plain id here equals one from a different kind.
 */
public final class ResourceIds {

	/**
	 * Text ids. Names are declared in ASCII order, with upper case before lower case and '_'
	 * before letters, and the values rise in that same order, from N_A at 2131558427 to vdec at
	 * 2131559548. The sequence has gaps, so no id can be worked out from its neighbour by adding
	 * an offset.
	 */
	public static final class StringRes {

		/**
		 * Each of these is a static final int set from a literal, which makes it a Java constant
		 * variable. The compiler copies the number into every class that uses it, so a changed
		 * value reaches those classes only when they are recompiled too.
		 */
		public static final int N_A = 2131558427;
		/**
		 * The six TrackType_ names hold consecutive values, 2131558428 to 2131558433. That density
		 * holds only in this listing: the constant for a track kind should be read by name, not
		 * reached as TrackType_audio plus a count.
		 */
		public static final int TrackType_audio = 2131558428;
		public static final int TrackType_metadata = 2131558429;
		public static final int TrackType_subtitle = 2131558430;
		public static final int TrackType_timedtext = 2131558431;
		public static final int TrackType_unknown = 2131558432;
		public static final int TrackType_video = 2131558433;
		/**
		 * The sixteen VideoView_ names run without a break from 2131558434 to 2131558449, and
		 * a_cache follows at 2131558450. The aspect-ratio, error, player and render sub-groups sit
		 * back to back, so inserting a name into one sub-group in sorted order would shift the
		 * numbers of every later entry in this run.
		 */
		public static final int VideoView_ar_16_9_fit_parent = 2131558434;
		public static final int VideoView_ar_4_3_fit_parent = 2131558435;
		public static final int VideoView_ar_aspect_fill_parent = 2131558436;
		public static final int VideoView_ar_aspect_fit_parent = 2131558437;
		public static final int VideoView_ar_aspect_wrap_content = 2131558438;
		public static final int VideoView_ar_match_parent = 2131558439;
		public static final int VideoView_error_button = 2131558440;
		public static final int VideoView_error_text_invalid_progressive_playback = 2131558441;
		public static final int VideoView_error_text_unknown = 2131558442;
		public static final int VideoView_player_AndroidMediaPlayer = 2131558443;
		public static final int VideoView_player_IjkExoMediaPlayer = 2131558444;
		public static final int VideoView_player_IjkMediaPlayer = 2131558445;
		public static final int VideoView_player_none = 2131558446;
		public static final int VideoView_render_none = 2131558447;
		public static final int VideoView_render_surface_view = 2131558448;
		public static final int VideoView_render_texture_view = 2131558449;
		public static final int a_cache = 2131558450;
		/**
		 * The step from a_cache (2131558450) to app_name (2131558496) is 46, the first large gap
		 * in StringRes. The values between these two do not appear in this listing.
		 */
		public static final int app_name = 2131558496;
		public static final int bg_download_check = 2131558509;
		public static final int bg_download_notify = 2131558510;
		public static final int cancel = 2131558530;
		public static final int cancel_install_alipay = 2131558531;
		public static final int cancel_install_msp = 2131558532;
		public static final int close = 2131558539;
		public static final int confirm_title = 2131558543;
		public static final int content_description_icon = 2131558545;
		/**
		 * The nine cube_ptr_ names hold consecutive values, 2131558546 to 2131558554.
		 * refresh_complete (2131558551) comes before refreshing (2131558552) because '_' sorts
		 * before 'i' in ASCII, which is the ordering the values follow.
		 */
		public static final int cube_ptr_hours_ago = 2131558546;
		public static final int cube_ptr_last_update = 2131558547;
		public static final int cube_ptr_minutes_ago = 2131558548;
		public static final int cube_ptr_pull_down = 2131558549;
		public static final int cube_ptr_pull_down_to_refresh = 2131558550;
		public static final int cube_ptr_refresh_complete = 2131558551;
		public static final int cube_ptr_refreshing = 2131558552;
		public static final int cube_ptr_release_to_refresh = 2131558553;
		public static final int cube_ptr_seconds_ago = 2131558554;
		public static final int date = 2131558557;
		public static final int download = 2131558586;
		public static final int download_fail = 2131558587;
		public static final int download_finish_notify = 2131558588;
		public static final int download_netchange_notify = 2131558589;
		public static final int download_traffic_overflow_notify = 2131558590;
		public static final int ensure = 2131558608;
		public static final int exit = 2131558610;
		public static final int fps = 2131558668;
		public static final int hot = 2131558685;
		public static final int hot_ten_thousand = 2131558686;
		public static final int hottest = 2131558687;
		/**
		 * The extra spacing in front of the names from here down to mi_type changes nothing: Java
		 * ignores whitespace between tokens. The values keep the same rising sequence as the lines
		 * above.
		 */
		public static final int    ijkplayer_dummy= 2131558688;
		public static final int    install_alipay= 2131558694;
		public static final int    install_msp= 2131558695;
		public static final int    last_refresh= 2131558697;
		public static final int    last_sync= 2131558698;
		public static final int    latest= 2131558699;
		public static final int    media_information= 2131558862;
		/**
		 * mi__selected_audio_track (2131558863) and mi__selected_video_track (2131558865) are two
		 * apart, while the rest of the mi_ run from 2131558866 to 2131558879 is consecutive. The
		 * double underscore puts both of these names first, because '_' sorts before the letters.
		 */
		public static final int    mi__selected_audio_track= 2131558863;
		public static final int    mi__selected_video_track= 2131558865;
		public static final int    mi_bit_rate= 2131558866;
		public static final int    mi_channels= 2131558867;
		public static final int    mi_codec= 2131558868;
		public static final int    mi_frame_rate= 2131558869;
		public static final int    mi_language= 2131558870;
		public static final int    mi_length= 2131558871;
		public static final int    mi_media= 2131558872;
		public static final int    mi_pixel_format= 2131558873;
		public static final int    mi_player= 2131558874;
		public static final int    mi_profile_level= 2131558875;
		public static final int    mi_resolution= 2131558876;
		public static final int    mi_sample_rate= 2131558877;
		public static final int    mi_stream_fmt1= 2131558878;
		public static final int  mi_type= 2131558879;
		/**
		 * month (2131558884) follows mi_type (2131558879) after a gap of five, and the play_ names
		 * then jump to 2131558987. Gaps like these mean the position of a name in this list says
		 * nothing about its numeric distance from its neighbours.
		 */
		public static final int month = 2131558884;
		public static final int play_hot = 2131558987;
		public static final int play_hot_ten_thousand = 2131558988;
		public static final int processing = 2131558989;
		/**
		 * The pull_to_refresh_, pull_to_sync_ and pull_up_ names form one unbroken run of thirteen
		 * values, 2131558990 to 2131559002. pull_up_last_refresh sits inside that run at
		 * 2131558999 only because of how its name sorts.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 2131558990;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131558991;
		public static final int pull_to_refresh_from_bottom_release_label = 2131558992;
		public static final int pull_to_refresh_pull_label = 2131558993;
		public static final int pull_to_refresh_refreshing_label = 2131558994;
		public static final int pull_to_refresh_release_label = 2131558995;
		public static final int pull_to_sync_from_up_pull_label = 2131558996;
		public static final int pull_to_sync_from_up_refreshing_label = 2131558997;
		public static final int pull_to_sync_from_up_release_label = 2131558998;
		public static final int pull_up_last_refresh = 2131558999;
		public static final int pull_up_to_refresh_pull_label = 2131559000;
		public static final int pull_up_to_refresh_refreshing_label = 2131559001;
		public static final int pull_up_to_refresh_release_label = 2131559002;
		/**
		 * recent is 2131559301, a jump of 299 from pull_up_to_refresh_release_label. This shows
		 * once more that values are spaced by an outside numbering and not by this list.
		 */
		public static final int recent = 2131559301;
		public static final int redo = 2131559303;
		public static final int refresh = 2131559304;
		public static final int sample = 2131559332;
		public static final int server_app_name = 2131559341;
		public static final int server_yingbang_name = 2131559342;
		public static final int settings = 2131559353;
		public static final int show_info = 2131559354;
		public static final int status_bar_notification_info_overflow = 2131559374;
		public static final int toggle_player = 2131559407;
		public static final int toggle_ratio = 2131559408;
		public static final int toggle_render = 2131559409;
		public static final int tracks = 2131559415;
		public static final int v_cache = 2131559547;
		public static final int vdec = 2131559548;
	}

	/**
	 * Five animation ids. The two slide_in_ entries are consecutive (2130772036 and 2130772037),
	 * and so are the two slide_out_ entries (2130772042 and 2130772043). These are the smallest
	 * values among the plain id classes.
	 */
	public static final class AnimRes {

		public static final int pull_refresh_loading = 2130772029;
		public static final int slide_in_from_bottom = 2130772036;
		public static final int slide_in_from_top = 2130772037;
		public static final int slide_out_to_bottom = 2130772042;
		public static final int slide_out_to_top = 2130772043;
	}

	/**
	 * Style ids, the largest values here, from 2131623937 to 2131624380. Within the
	 * TextAppearance_Compat_Notification names the steps are 1, 2, 3 and 2 (231, 232, 234, 237,
	 * 239), so those values are not a dense block either.
	 */
	public static final class Style {

		public static final int AlertDialog = 2131623937;
		public static final int AppBaseTheme = 2131623949;
		public static final int AppTheme = 2131623950;
		public static final int TextAppearance_Compat_Notification = 2131624231;
		public static final int TextAppearance_Compat_Notification_Info = 2131624232;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131624234;
		public static final int TextAppearance_Compat_Notification_Time = 2131624237;
		public static final int TextAppearance_Compat_Notification_Title = 2131624239;
		public static final int Widget_Compat_NotificationActionContainer = 2131624365;
		public static final int Widget_Compat_NotificationActionText = 2131624366;
		public static final int Widget_Support_CoordinatorLayout = 2131624378;
		public static final int ZodiacItem = 2131624380;
	}

	/**
	 * Each group pairs an int[] of attribute ids with int constants that index into it, and the
	 * pair must agree. In every group shown, each array lists its ids in ascending order, and each
	 * position from 0 to length-1 has exactly one index constant. Adding an id therefore means
	 * inserting it in sorted order and renumbering every index constant that follows it.
	 */
	public static final class StyleableRes {

		/**
		 * AutoTextView positions: index 0 (marginLeft) selects 2130968957, equal to
		 * AttrRes2.marginLeft. Index 5 (textSize) selects 2130969320, equal to AttrRes2.textSize.
		 * The six indices cover positions 0 to 5 of the six-entry array.
		 */
		public static final int AutoTextView_marginLeft = 0x00000000;
		public static final int AutoTextView_marginRight = 0x00000001;
		public static final int AutoTextView_paddingLeft = 0x00000002;
		public static final int AutoTextView_paddingRight = 0x00000003;
		public static final int AutoTextView_textColor = 0x00000004;
		public static final int AutoTextView_textSize = 0x00000005;
		/**
		 * The last two ids, 2130969315 and 2130969320, also appear in RoundProgressBar at
		 * positions 8 and 10. So one attribute number can belong to several groups, each reaching
		 * it through its own index constant.
		 */
		public static final int[] AutoTextView = {2130968957, 2130968958, 2130969014, 2130969015, 2130969315, 2130969320};

		/**
		 * Index order here does not follow declaration order: android_orientation is 0 and
		 * android_background is 1, because the array is sorted by id and 16842948 comes before
		 * 16842964. The same 16842964 sits at position 0 in LinePageIndicator and
		 * UnderlinePageIndicator and at 2 in TitlePageIndicator, each time under an
		 * android_background name. The number stays the same across groups, but its index does
		 * not.
		 */
		public static final int CirclePageIndicator_android_background = 0x00000001;
		public static final int CirclePageIndicator_android_orientation = 0x00000000;
		public static final int CirclePageIndicator_centered = 0x00000002;
		public static final int CirclePageIndicator_fillColor = 0x00000003;
		public static final int CirclePageIndicator_pageColor = 0x00000004;
		public static final int CirclePageIndicator_radius = 0x00000005;
		public static final int CirclePageIndicator_snap = 0x00000006;
		public static final int CirclePageIndicator_strokeColor = 0x00000007;
		public static final int CirclePageIndicator_strokeWidth = 0x00000008;
		/**
		 * Nine ids. Positions 2 to 8 equal the AttrRes2 values of centered, fillColor, pageColor,
		 * radius, snap, strokeColor and strokeWidth, in that order. For example,
		 * CirclePageIndicator_radius (5) gives 2130969099, which is AttrRes2.radius.
		 */
		public static final int[] CirclePageIndicator = {16842948, 16842964, 2130968683, 2130968800, 2130969018, 2130969099,
				2130969198, 2130969268, 2130969269};

		/**
		 * border (0), border_color (1) and border_width (2) select 2130968656, 2130968658 and
		 * 2130968659. The four selector_ names take the consecutive ids 2130969184 to 2130969187
		 * at positions 3 to 6. shadow (7) selects 2130969188.
		 */
		public static final int CircularImageView_border = 0x00000000;
		public static final int CircularImageView_border_color = 0x00000001;
		public static final int CircularImageView_border_width = 0x00000002;
		public static final int CircularImageView_selector = 0x00000003;
		public static final int CircularImageView_selector_color = 0x00000004;
		public static final int CircularImageView_selector_stroke_color = 0x00000005;
		public static final int CircularImageView_selector_stroke_width = 0x00000006;
		public static final int CircularImageView_shadow = 0x00000007;
		public static final int[] CircularImageView = {2130968656, 2130968658, 2130968659, 2130969184, 2130969185, 2130969186,
				2130969187, 2130969188};

		/**
		 * Two entries: keylines (0) gives 2130968861 and statusBarBackground (1) gives 2130969265,
		 * both equal to the AttrRes2 constants of the same names.
		 */
		public static final int CoordinatorLayout_keylines = 0x00000000;
		public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
		public static final int[] CoordinatorLayout = {2130968861, 2130969265};

		/**
		 * A separate group with its own seven-entry array. Position 0 holds 16842931 under the
		 * android_layout_gravity name, and the layout_ names at 1 to 6 equal AttrRes2 values; for
		 * example, layout_behavior (3) gives 2130968886. Indices must stay with their own array:
		 * applied to the two-entry CoordinatorLayout array, index 3 would throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
		public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
		public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
		public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
		public static final int[] CoordinatorLayout_Layout = {16842931, 2130968884, 2130968885, 2130968886, 2130968923,
				2130968932, 2130968933};

		/**
		 * One entry: index 0 selects 2130968687, the same number as
		 * AttrRes2.circularImageViewStyle.
		 */
		public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0x00000000;
		public static final int[] CustomCircularImageViewTheme = {2130968687};

		/**
		 * Six consecutive ids, 2130968804 to 2130968809. Here index order and declaration order
		 * agree, so fontProviderQuery (5) gives 2130968809.
		 */
		public static final int FontFamily_fontProviderAuthority = 0x00000000;
		public static final int FontFamily_fontProviderCerts = 0x00000001;
		public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
		public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
		public static final int FontFamily_fontProviderPackage = 0x00000004;
		public static final int FontFamily_fontProviderQuery = 0x00000005;
		public static final int[] FontFamily = {2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809};

		/**
		 * The constants are listed alphabetically, so android_fontStyle (2) appears before
		 * android_fontWeight (1). The array holds 16844083 at 1 and 16844095 at 2, and only
		 * reading through these constants keeps weight and style apart. font, fontStyle and
		 * fontWeight at 3 to 5 select 2130968802, 2130968810 and 2130968811, matching AttrRes2.
		 */
		public static final int FontFamilyFont_android_font = 0x00000000;
		public static final int FontFamilyFont_android_fontStyle = 0x00000002;
		public static final int FontFamilyFont_android_fontWeight = 0x00000001;
		public static final int FontFamilyFont_font = 0x00000003;
		public static final int FontFamilyFont_fontStyle = 0x00000004;
		public static final int FontFamilyFont_fontWeight = 0x00000005;
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968802, 2130968810, 2130968811};

		/**
		 * Ten positions, 0 to 9. anim_duration (2) selects 2130968630, which is
		 * AttrRes2.anim_duration. IntegerRes.anim_duration is 2131361794, a different number with
		 * the same short name, so the enclosing class has to be written out to pick the right one.
		 */
		public static final int HeartLayout_animLength = 0x00000000;
		public static final int HeartLayout_animLengthRand = 0x00000001;
		public static final int HeartLayout_anim_duration = 0x00000002;
		public static final int HeartLayout_bezierFactor = 0x00000003;
		public static final int HeartLayout_heart_height = 0x00000004;
		public static final int HeartLayout_heart_width = 0x00000005;
		public static final int HeartLayout_initX = 0x00000006;
		public static final int HeartLayout_initY = 0x00000007;
		public static final int HeartLayout_xPointFactor = 0x00000008;
		public static final int HeartLayout_xRand = 0x00000009;
		public static final int[] HeartLayout = {2130968628, 2130968629, 2130968630, 2130968654, 2130968827, 2130968828,
				2130968849, 2130968850, 2130969385, 2130969386};

		/**
		 * android_fadingEdgeLength (0), android_divider (1) and android_requiresFadingEdge (2)
		 * select 16842976, 16843049 and 16843685. StickyListHeadersListView holds the same three
		 * numbers at positions 7, 15 and 21. dividerWidth (3) gives 2130968748.
		 */
		public static final int HorizontalListView_android_divider = 0x00000001;
		public static final int HorizontalListView_android_fadingEdgeLength = 0x00000000;
		public static final int HorizontalListView_android_requiresFadingEdge = 0x00000002;
		public static final int HorizontalListView_dividerWidth = 0x00000003;
		public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130968748};

		/**
		 * fadeEnabled (0) selects 2130968777, and style (3) selects 2130969274, the number
		 * declared as AttrRes2.style. outlineColor and outlineEnabled take the consecutive ids
		 * 2130969006 and 2130969007 at 1 and 2.
		 */
		public static final int JazzyViewPager_fadeEnabled = 0x00000000;
		public static final int JazzyViewPager_outlineColor = 0x00000001;
		public static final int JazzyViewPager_outlineEnabled = 0x00000002;
		public static final int JazzyViewPager_style = 0x00000003;
		public static final int[] JazzyViewPager = {2130968777, 2130969006, 2130969007, 2130969274};

		/**
		 * A single entry: ignore_recommend_height (0) gives 2130968840, matching AttrRes2.
		 */
		public static final int KPSwitchPanelLayout_ignore_recommend_height = 0x00000000;
		public static final int[] KPSwitchPanelLayout = {2130968840};

		/**
		 * centered (2130968683), selectedColor (2130969183) and strokeWidth (2130969269) also
		 * occur in other indicator groups, but at different positions. centered is 1 here and 2 in
		 * CirclePageIndicator. selectedColor is 4 here, 12 in TitlePageIndicator and 4 in
		 * UnderlinePageIndicator. strokeWidth is 5 here and 8 in CirclePageIndicator.
		 */
		public static final int LinePageIndicator_android_background = 0x00000000;
		public static final int LinePageIndicator_centered = 0x00000001;
		public static final int LinePageIndicator_gapWidth = 0x00000002;
		public static final int LinePageIndicator_lineWidth = 0x00000003;
		public static final int LinePageIndicator_selectedColor = 0x00000004;
		public static final int LinePageIndicator_strokeWidth = 0x00000005;
		public static final int LinePageIndicator_unselectedColor = 0x00000006;
		public static final int[] LinePageIndicator = {16842964, 2130968683, 2130968820, 2130968942, 2130969183, 2130969269,
				2130969356};

		/**
		 * Twelve consecutive ids from 2130968984, so in this listing each id is 2130968984 plus
		 * its index. For example, mrl_rippleRoundedCorners is 0x0000000b, which is 11, and selects
		 * 2130968995.
		 */
		public static final int MaterialRippleLayout_mrl_rippleAlpha = 0x00000000;
		public static final int MaterialRippleLayout_mrl_rippleBackground = 0x00000001;
		public static final int MaterialRippleLayout_mrl_rippleColor = 0x00000002;
		public static final int MaterialRippleLayout_mrl_rippleDelayClick = 0x00000003;
		public static final int MaterialRippleLayout_mrl_rippleDimension = 0x00000004;
		public static final int MaterialRippleLayout_mrl_rippleDuration = 0x00000005;
		public static final int MaterialRippleLayout_mrl_rippleFadeDuration = 0x00000006;
		public static final int MaterialRippleLayout_mrl_rippleHover = 0x00000007;
		public static final int MaterialRippleLayout_mrl_rippleInAdapter = 0x00000008;
		public static final int MaterialRippleLayout_mrl_rippleOverlay = 0x00000009;
		public static final int MaterialRippleLayout_mrl_ripplePersistent = 0x0000000a;
		public static final int MaterialRippleLayout_mrl_rippleRoundedCorners = 0x0000000b;
		public static final int[] MaterialRippleLayout = {2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
				2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995};

		/**
		 * Seventeen consecutive ids, 2130969050 to 2130969066. The indices run from 0 to
		 * 0x00000010 (16), so pstsUnderlineHeight selects 2130969066 and pstsDividerColor (0)
		 * selects 2130969050.
		 */
		public static final int PagerSlidingTabStrip_pstsDividerColor = 0x00000000;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 0x00000001;
		public static final int PagerSlidingTabStrip_pstsDividerWidth = 0x00000002;
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0x00000003;
		public static final int PagerSlidingTabStrip_pstsIndicatorEndColor = 0x00000004;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 0x00000005;
		public static final int PagerSlidingTabStrip_pstsIndicatorPadding = 0x00000006;
		public static final int PagerSlidingTabStrip_pstsIndicatorStartColor = 0x00000007;
		public static final int PagerSlidingTabStrip_pstsIndicatorWidth = 0x00000008;
		public static final int PagerSlidingTabStrip_pstsRoundConer = 0x00000009;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 0x0000000a;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 0x0000000b;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 0x0000000c;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 0x0000000d;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0x0000000e;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0x0000000f;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 0x00000010;
		public static final int[] PagerSlidingTabStrip = {2130969050, 2130969051, 2130969052, 2130969053, 2130969054,
				2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062,
				2130969063, 2130969064, 2130969065, 2130969066};

		/**
		 * One entry each in PanningView and PtrClassicHeader: 2130969022 and 2130969094. Both
		 * equal the AttrRes2 constants of the same names.
		 */
		public static final int PanningView_panningDurationInMs = 0x00000000;
		public static final int[] PanningView = {2130969022};

		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0x00000000;
		public static final int[] PtrClassicHeader = {2130969094};

		/**
		 * Eight consecutive ids, 2130969086 to 2130969093, at indices 0 to 7. ptr_rotate_ani_time
		 * (2130969094) is the very next number, but it belongs to PtrClassicHeader's own array,
		 * not to this one.
		 */
		public static final int PtrFrameLayout_ptr_content = 0x00000000;
		public static final int PtrFrameLayout_ptr_duration_to_close = 0x00000001;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 0x00000002;
		public static final int PtrFrameLayout_ptr_header = 0x00000003;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 0x00000004;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 0x00000005;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 0x00000006;
		public static final int PtrFrameLayout_ptr_resistance = 0x00000007;
		public static final int[] PtrFrameLayout = {2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
				2130969092, 2130969093};

		/**
		 * header (0), headerHeight (1) and headerVisibleHeight (2) select 2130968823, 2130968824
		 * and 2130968826. The ids skip 2130968825 while the positions stay dense, because an index
		 * counts array slots, not id values.
		 */
		public static final int PullScrollView_header = 0x00000000;
		public static final int PullScrollView_headerHeight = 0x00000001;
		public static final int PullScrollView_headerVisibleHeight = 0x00000002;
		public static final int[] PullScrollView = {2130968823, 2130968824, 2130968826};

		/**
		 * Nineteen consecutive ids, 2130969067 to 2130969085. ptrMode is 0x0000000c (12) and
		 * selects 2130969079. ptrSubHeaderTextAppearance, the last index (0x00000012, which is
		 * 18), selects 2130969085.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
		public static final int PullToRefresh_ptrAnimationStyle = 0x00000001;
		public static final int PullToRefresh_ptrDrawable = 0x00000002;
		public static final int PullToRefresh_ptrDrawableBottom = 0x00000003;
		public static final int PullToRefresh_ptrDrawableEnd = 0x00000004;
		public static final int PullToRefresh_ptrDrawableStart = 0x00000005;
		public static final int PullToRefresh_ptrDrawableTop = 0x00000006;
		public static final int PullToRefresh_ptrHeaderBackground = 0x00000007;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000008;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 0x00000009;
		public static final int PullToRefresh_ptrHeaderTextColor = 0x0000000a;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000b;
		public static final int PullToRefresh_ptrMode = 0x0000000c;
		public static final int PullToRefresh_ptrOverScroll = 0x0000000d;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0000000e;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x00000010;
		public static final int PullToRefresh_ptrShowIndicator = 0x00000011;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x00000012;
		public static final int[] PullToRefresh = {2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
				2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
				2130969081, 2130969082, 2130969083, 2130969084, 2130969085};

		/**
		 * The six round_ names take the consecutive ids 2130969160 to 2130969165 at indices 0 to
		 * 5. stroke_color (6) and stroke_width (7) select 2130969270 and 2130969271, which are
		 * different attributes from strokeColor and strokeWidth (2130969268 and 2130969269) used
		 * by CirclePageIndicator.
		 */
		public static final int RCRelativeLayout_round_as_circle = 0x00000000;
		public static final int RCRelativeLayout_round_corner = 0x00000001;
		public static final int RCRelativeLayout_round_corner_bottom_left = 0x00000002;
		public static final int RCRelativeLayout_round_corner_bottom_right = 0x00000003;
		public static final int RCRelativeLayout_round_corner_top_left = 0x00000004;
		public static final int RCRelativeLayout_round_corner_top_right = 0x00000005;
		public static final int RCRelativeLayout_stroke_color = 0x00000006;
		public static final int RCRelativeLayout_stroke_width = 0x00000007;
		public static final int[] RCRelativeLayout = {2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
				2130969270, 2130969271};

		/**
		 * android_orientation (0) selects 16842948, the same number CirclePageIndicator reaches
		 * through its own android_orientation at index 0. android_descendantFocusability (1)
		 * selects 16842993. spanCount (9) gives 2130969200, and stackFromEnd (0x0000000a, which is
		 * 10) gives 2130969261.
		 */
		public static final int RecyclerView_android_descendantFocusability = 0x00000001;
		public static final int RecyclerView_android_orientation = 0x00000000;
		public static final int RecyclerView_fastScrollEnabled = 0x00000002;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000003;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000004;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000005;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000006;
		public static final int RecyclerView_layoutManager = 0x00000007;
		public static final int RecyclerView_reverseLayout = 0x00000008;
		public static final int RecyclerView_spanCount = 0x00000009;
		public static final int RecyclerView_stackFromEnd = 0x0000000a;
		public static final int[] RecyclerView = {16842948, 16842993, 2130968782, 2130968783, 2130968784, 2130968785,
				2130968786, 2130968883, 2130969130, 2130969200, 2130969261};

		/**
		 * Twenty-four consecutive ids, 2130969103 to 2130969126. rcMax is 0x0000000c (12) and
		 * selects 2130969115. The last index, rcTextProgressWidth at 0x00000017 (23), selects
		 * 2130969126.
		 */
		public static final int RoundCornerProgress_rcAutoTextChange = 0x00000000;
		public static final int RoundCornerProgress_rcBackgroundColor = 0x00000001;
		public static final int RoundCornerProgress_rcBackgroundPadding = 0x00000002;
		public static final int RoundCornerProgress_rcBackgroundRadius = 0x00000003;
		public static final int RoundCornerProgress_rcHeaderColor = 0x00000004;
		public static final int RoundCornerProgress_rcIconPadding = 0x00000005;
		public static final int RoundCornerProgress_rcIconPaddingBottom = 0x00000006;
		public static final int RoundCornerProgress_rcIconPaddingLeft = 0x00000007;
		public static final int RoundCornerProgress_rcIconPaddingRight = 0x00000008;
		public static final int RoundCornerProgress_rcIconPaddingTop = 0x00000009;
		public static final int RoundCornerProgress_rcIconSize = 0x0000000a;
		public static final int RoundCornerProgress_rcIconSrc = 0x0000000b;
		public static final int RoundCornerProgress_rcMax = 0x0000000c;
		public static final int RoundCornerProgress_rcProgress = 0x0000000d;
		public static final int RoundCornerProgress_rcProgressColor = 0x0000000e;
		public static final int RoundCornerProgress_rcReverse = 0x0000000f;
		public static final int RoundCornerProgress_rcSecondaryProgress = 0x00000010;
		public static final int RoundCornerProgress_rcSecondaryProgressColor = 0x00000011;
		public static final int RoundCornerProgress_rcTextProgress = 0x00000012;
		public static final int RoundCornerProgress_rcTextProgressColor = 0x00000013;
		public static final int RoundCornerProgress_rcTextProgressPadding = 0x00000014;
		public static final int RoundCornerProgress_rcTextProgressSize = 0x00000015;
		public static final int RoundCornerProgress_rcTextProgressUnit = 0x00000016;
		public static final int RoundCornerProgress_rcTextProgressWidth = 0x00000017;
		public static final int[] RoundCornerProgress = {2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
				2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
				2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
				2130969124, 2130969125, 2130969126};

		/**
		 * max (0) selects 2130968973, AttrRes2.max. textColor (8) and textSize (10) select
		 * 2130969315 and 2130969320, the same ids that AutoTextView reaches at 4 and 5.
		 * textIsDisplayable (9) takes 2130969319.
		 */
		public static final int RoundProgressBar_max = 0x00000000;
		public static final int RoundProgressBar_n_style = 0x00000001;
		public static final int RoundProgressBar_roundColor = 0x00000002;
		public static final int RoundProgressBar_roundProgressColor = 0x00000003;
		public static final int RoundProgressBar_roundStyle = 0x00000004;
		public static final int RoundProgressBar_roundTextColor = 0x00000005;
		public static final int RoundProgressBar_roundTextSize = 0x00000006;
		public static final int RoundProgressBar_roundWidth = 0x00000007;
		public static final int RoundProgressBar_textColor = 0x00000008;
		public static final int RoundProgressBar_textIsDisplayable = 0x00000009;
		public static final int RoundProgressBar_textSize = 0x0000000a;
		public static final int[] RoundProgressBar = {2130968973, 2130968999, 2130969151, 2130969152, 2130969153, 2130969154,
				2130969155, 2130969158, 2130969315, 2130969319, 2130969320};

		/**
		 * Twenty-five entries, with index constants listed alphabetically, so the index values
		 * jump around. android_scrollbarStyle (0) selects 16842879, android_padding (1) selects
		 * 16842965, and android_fadingEdgeLength (7) selects 16842976. Every position from 0 to 24
		 * is used exactly once. The last three are the non-android ids 2130968822, 2130968854 and
		 * 2130969267.
		 */
		public static final int StickyListHeadersListView_android_cacheColorHint = 0x0000000e;
		public static final int StickyListHeadersListView_android_choiceMode = 0x00000011;
		public static final int StickyListHeadersListView_android_clipToPadding = 0x00000008;
		public static final int StickyListHeadersListView_android_divider = 0x0000000f;
		public static final int StickyListHeadersListView_android_dividerHeight = 0x00000010;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 0x0000000a;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 0x00000007;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 0x00000014;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 0x00000012;
		public static final int StickyListHeadersListView_android_listSelector = 0x00000009;
		public static final int StickyListHeadersListView_android_overScrollMode = 0x00000013;
		public static final int StickyListHeadersListView_android_padding = 0x00000001;
		public static final int StickyListHeadersListView_android_paddingBottom = 0x00000005;
		public static final int StickyListHeadersListView_android_paddingLeft = 0x00000002;
		public static final int StickyListHeadersListView_android_paddingRight = 0x00000004;
		public static final int StickyListHeadersListView_android_paddingTop = 0x00000003;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 0x00000015;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0x00000000;
		public static final int StickyListHeadersListView_android_scrollbars = 0x00000006;
		public static final int StickyListHeadersListView_android_scrollingCache = 0x0000000c;
		public static final int StickyListHeadersListView_android_stackFromBottom = 0x0000000b;
		public static final int StickyListHeadersListView_android_transcriptMode = 0x0000000d;
		public static final int StickyListHeadersListView_hasStickyHeaders = 0x00000016;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 0x00000017;
		public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 0x00000018;
		/**
		 * The twenty-two android-prefixed ids come first because they are all smaller than the
		 * 2130968822 and later values. Keeping the array sorted is what makes the three own
		 * attributes land at positions 22, 23 and 24.
		 */
		public static final int[] StickyListHeadersListView = {16842879, 16842965, 16842966, 16842967, 16842968, 16842969,
				16842974, 16842976, 16842987, 16843003, 16843004, 16843005, 16843006, 16843008, 16843009, 16843049,
				16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130968822, 2130968854, 2130969267};

		/**
		 * Two consecutive ids: stuckShadowDrawable (0) gives 2130969272 and stuckShadowHeight (1)
		 * gives 2130969273.
		 */
		public static final int StickyScrollView_stuckShadowDrawable = 0x00000000;
		public static final int StickyScrollView_stuckShadowHeight = 0x00000001;
		public static final int[] StickyScrollView = {2130969272, 2130969273};

		/**
		 * android_textSize (0), android_textColor (1) and android_background (2) select 16842901,
		 * 16842904 and 16842964. clipPadding (3) is 2130968693. The six footer names select the
		 * consecutive ids 2130968812 to 2130968817 at 4 to 9. topPadding is 0x0000000e (14) and
		 * selects 2130969352.
		 */
		public static final int TitlePageIndicator_android_background = 0x00000002;
		public static final int TitlePageIndicator_android_textColor = 0x00000001;
		public static final int TitlePageIndicator_android_textSize = 0x00000000;
		public static final int TitlePageIndicator_clipPadding = 0x00000003;
		public static final int TitlePageIndicator_footerColor = 0x00000004;
		public static final int TitlePageIndicator_footerIndicatorHeight = 0x00000005;
		public static final int TitlePageIndicator_footerIndicatorStyle = 0x00000006;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x00000007;
		public static final int TitlePageIndicator_footerLineHeight = 0x00000008;
		public static final int TitlePageIndicator_footerPadding = 0x00000009;
		public static final int TitlePageIndicator_linePosition = 0x0000000a;
		public static final int TitlePageIndicator_selectedBold = 0x0000000b;
		public static final int TitlePageIndicator_selectedColor = 0x0000000c;
		public static final int TitlePageIndicator_titlePadding = 0x0000000d;
		public static final int TitlePageIndicator_topPadding = 0x0000000e;
		public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130968693, 2130968812, 2130968813,
				2130968814, 2130968815, 2130968816, 2130968817, 2130968941, 2130969182, 2130969183, 2130969340,
				2130969352};

		/**
		 * fadeDelay (1), fadeLength (2) and fades (3) select 2130968775, 2130968778 and
		 * 2130968779. The 2130968777 between them belongs to JazzyViewPager_fadeEnabled, not to
		 * this group. selectedColor (4) shares 2130969183 with LinePageIndicator and
		 * TitlePageIndicator.
		 */
		public static final int UnderlinePageIndicator_android_background = 0x00000000;
		public static final int UnderlinePageIndicator_fadeDelay = 0x00000001;
		public static final int UnderlinePageIndicator_fadeLength = 0x00000002;
		public static final int UnderlinePageIndicator_fades = 0x00000003;
		public static final int UnderlinePageIndicator_selectedColor = 0x00000004;
		public static final int[] UnderlinePageIndicator = {16842964, 2130968775, 2130968778, 2130968779, 2130969183};

		/**
		 * Six consecutive ids, 2130969361 to 2130969366, with index equal to id minus 2130969361.
		 * For example, vpiUnderlinePageIndicatorStyle (5) gives 2130969366.
		 */
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x00000001;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 0x00000002;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x00000003;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x00000004;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 0x00000005;
		public static final int[] ViewPagerIndicator = {2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
				2130969366};
	}

	/**
	 * Attribute ids, declared in ascending value order, which here also matches ASCII name order:
	 * for example, animLengthRand (2130968629) comes before anim_duration (2130968630) because 'L'
	 * sorts before '_'. The StyleableRes arrays repeat many of these numbers as literals, so
	 * changing a value here leaves any array copy of it unchanged.
	 */
	public static final class AttrRes2 {

		public static final int animLength = 2130968628;
		public static final int animLengthRand = 2130968629;
		public static final int anim_duration = 2130968630;
		public static final int bezierFactor = 2130968654;
		public static final int border = 2130968656;
		public static final int border_color = 2130968658;
		public static final int border_width = 2130968659;
		/**
		 * centered (2130968683) is held by CirclePageIndicator at 2 and LinePageIndicator at 1.
		 * The same number serves both groups, and neither index constant can be swapped for the
		 * other.
		 */
		public static final int centered = 2130968683;
		public static final int circularImageViewStyle = 2130968687;
		public static final int clipPadding = 2130968693;

		public static final int coordinatorLayoutStyle = 2130968729;
		public static final int dividerWidth = 2130968748;
		public static final int fadeDelay = 2130968775;
		public static final int fadeEnabled = 2130968777;
		public static final int fadeLength = 2130968778;
		public static final int fades = 2130968779;
		public static final int fastScrollEnabled = 2130968782;
		public static final int fastScrollHorizontalThumbDrawable = 2130968783;
		public static final int fastScrollHorizontalTrackDrawable = 2130968784;
		public static final int fastScrollVerticalThumbDrawable = 2130968785;
		public static final int fastScrollVerticalTrackDrawable = 2130968786;
		public static final int fillColor = 2130968800;
		public static final int font = 2130968802;
		public static final int fontProviderAuthority = 2130968804;
		public static final int fontProviderCerts = 2130968805;
		public static final int fontProviderFetchStrategy = 2130968806;
		public static final int fontProviderFetchTimeout = 2130968807;
		public static final int fontProviderPackage = 2130968808;
		public static final int fontProviderQuery = 2130968809;
		public static final int fontStyle = 2130968810;
		public static final int fontWeight = 2130968811;
		public static final int footerColor = 2130968812;
		public static final int footerIndicatorHeight = 2130968813;
		public static final int footerIndicatorStyle = 2130968814;
		public static final int footerIndicatorUnderlinePadding = 2130968815;
		public static final int footerLineHeight = 2130968816;
		public static final int footerPadding = 2130968817;
		public static final int gapWidth = 2130968820;
		public static final int hasStickyHeaders = 2130968822;
		public static final int header = 2130968823;
		public static final int headerHeight = 2130968824;
		public static final int headerVisibleHeight = 2130968826;
		public static final int heart_height = 2130968827;
		public static final int heart_width = 2130968828;
		public static final int ignore_recommend_height = 2130968840;
		public static final int initX = 2130968849;
		public static final int initY = 2130968850;
		public static final int isDrawingListUnderStickyHeader = 2130968854;
		public static final int keylines = 2130968861;
		public static final int layoutManager = 2130968883;
		public static final int layout_anchor = 2130968884;
		public static final int layout_anchorGravity = 2130968885;
		public static final int layout_behavior = 2130968886;
		public static final int layout_dodgeInsetEdges = 2130968923;
		public static final int layout_insetEdge = 2130968932;
		public static final int layout_keyline = 2130968933;
		public static final int linePosition = 2130968941;
		public static final int lineWidth = 2130968942;

		/**
		 * marginLeft and marginRight equal AutoTextView positions 0 and 1. paddingLeft and
		 * paddingRight below (2130969014 and 2130969015) equal positions 2 and 3.
		 */
		public static final int marginLeft = 2130968957;

		public static final int marginRight = 2130968958;
		/**
		 * max (2130968973) is RoundProgressBar position 0. rcMax (2130969115) is a separate number
		 * that RoundCornerProgress reaches at index 12, so the two max-like names cannot be
		 * swapped.
		 */
		public static final int max = 2130968973;
		public static final int mrl_rippleAlpha = 2130968984;
		public static final int mrl_rippleBackground = 2130968985;
		public static final int mrl_rippleColor = 2130968986;
		public static final int mrl_rippleDelayClick = 2130968987;
		public static final int mrl_rippleDimension = 2130968988;
		public static final int mrl_rippleDuration = 2130968989;
		public static final int mrl_rippleFadeDuration = 2130968990;
		public static final int mrl_rippleHover = 2130968991;
		public static final int mrl_rippleInAdapter = 2130968992;
		public static final int mrl_rippleOverlay = 2130968993;
		public static final int mrl_ripplePersistent = 2130968994;
		public static final int mrl_rippleRoundedCorners = 2130968995;
		public static final int outlineColor = 2130969006;
		public static final int outlineEnabled = 2130969007;

		public static final int paddingLeft = 2130969014;

		public static final int paddingRight = 2130969015;
		public static final int pageColor = 2130969018;
		public static final int panningDurationInMs = 2130969022;
		public static final int pstsDividerColor = 2130969050;
		public static final int pstsDividerPadding = 2130969051;
		public static final int pstsDividerWidth = 2130969052;
		public static final int pstsIndicatorColor = 2130969053;
		public static final int pstsIndicatorEndColor = 2130969054;
		public static final int pstsIndicatorHeight = 2130969055;
		public static final int pstsIndicatorPadding = 2130969056;
		public static final int pstsIndicatorStartColor = 2130969057;
		public static final int pstsIndicatorWidth = 2130969058;
		public static final int pstsRoundConer = 2130969059;
		public static final int pstsScrollOffset = 2130969060;
		public static final int pstsShouldExpand = 2130969061;
		public static final int pstsTabBackground = 2130969062;
		public static final int pstsTabPaddingLeftRight = 2130969063;
		public static final int pstsTextAllCaps = 2130969064;
		public static final int pstsUnderlineColor = 2130969065;
		public static final int pstsUnderlineHeight = 2130969066;
		public static final int ptrAdapterViewBackground = 2130969067;
		public static final int ptrAnimationStyle = 2130969068;
		public static final int ptrDrawable = 2130969069;
		public static final int ptrDrawableBottom = 2130969070;
		public static final int ptrDrawableEnd = 2130969071;
		public static final int ptrDrawableStart = 2130969072;
		public static final int ptrDrawableTop = 2130969073;
		public static final int ptrHeaderBackground = 2130969074;
		public static final int ptrHeaderSubTextColor = 2130969075;
		public static final int ptrHeaderTextAppearance = 2130969076;
		public static final int ptrHeaderTextColor = 2130969077;
		public static final int ptrListViewExtrasEnabled = 2130969078;
		public static final int ptrMode = 2130969079;
		public static final int ptrOverScroll = 2130969080;
		public static final int ptrRefreshableViewBackground = 2130969081;
		public static final int ptrRotateDrawableWhilePulling = 2130969082;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130969083;
		public static final int ptrShowIndicator = 2130969084;
		public static final int ptrSubHeaderTextAppearance = 2130969085;
		public static final int ptr_content = 2130969086;
		public static final int ptr_duration_to_close = 2130969087;
		public static final int ptr_duration_to_close_header = 2130969088;
		public static final int ptr_header = 2130969089;
		public static final int ptr_keep_header_when_refresh = 2130969090;
		public static final int ptr_pull_to_fresh = 2130969091;
		public static final int ptr_ratio_of_header_height_to_refresh = 2130969092;
		public static final int ptr_resistance = 2130969093;
		public static final int ptr_rotate_ani_time = 2130969094;
		public static final int radius = 2130969099;
		public static final int rcAutoTextChange = 2130969103;
		public static final int rcBackgroundColor = 2130969104;
		public static final int rcBackgroundPadding = 2130969105;
		public static final int rcBackgroundRadius = 2130969106;
		public static final int rcHeaderColor = 2130969107;
		public static final int rcIconPadding = 2130969108;
		public static final int rcIconPaddingBottom = 2130969109;
		public static final int rcIconPaddingLeft = 2130969110;
		public static final int rcIconPaddingRight = 2130969111;
		public static final int rcIconPaddingTop = 2130969112;
		public static final int rcIconSize = 2130969113;
		public static final int rcIconSrc = 2130969114;
		public static final int rcMax = 2130969115;
		public static final int rcProgress = 2130969116;
		public static final int rcProgressColor = 2130969117;
		public static final int rcReverse = 2130969118;
		public static final int rcSecondaryProgress = 2130969119;
		public static final int rcSecondaryProgressColor = 2130969120;
		public static final int rcTextProgress = 2130969121;
		public static final int rcTextProgressColor = 2130969122;
		public static final int rcTextProgressPadding = 2130969123;
		public static final int rcTextProgressSize = 2130969124;
		public static final int rcTextProgressUnit = 2130969125;
		public static final int rcTextProgressWidth = 2130969126;
		public static final int reverseLayout = 2130969130;
		public static final int roundColor = 2130969151;
		public static final int roundProgressColor = 2130969152;
		public static final int roundStyle = 2130969153;
		public static final int roundTextColor = 2130969154;
		public static final int roundTextSize = 2130969155;
		public static final int roundWidth = 2130969158;
		public static final int round_as_circle = 2130969160;
		public static final int round_corner = 2130969161;
		public static final int round_corner_bottom_left = 2130969162;
		public static final int round_corner_bottom_right = 2130969163;
		public static final int round_corner_top_left = 2130969164;
		public static final int round_corner_top_right = 2130969165;
		public static final int selectedBold = 2130969182;
		/**
		 * selectedColor (2130969183) sits in three arrays: LinePageIndicator at 4,
		 * TitlePageIndicator at 12 and UnderlinePageIndicator at 4.
		 */
		public static final int selectedColor = 2130969183;
		public static final int selector = 2130969184;
		public static final int selector_color = 2130969185;
		public static final int selector_stroke_color = 2130969186;
		public static final int selector_stroke_width = 2130969187;
		public static final int shadow = 2130969188;
		public static final int snap = 2130969198;
		public static final int spanCount = 2130969200;
		public static final int stackFromEnd = 2130969261;
		public static final int statusBarBackground = 2130969265;
		public static final int stickyListHeadersListViewStyle = 2130969267;
		public static final int strokeColor = 2130969268;
		public static final int strokeWidth = 2130969269;
		public static final int stroke_color = 2130969270;
		public static final int stroke_width = 2130969271;
		public static final int stuckShadowDrawable = 2130969272;
		public static final int stuckShadowHeight = 2130969273;
		public static final int style = 2130969274;

		/**
		 * textColor (2130969315) and textSize (2130969320) are held by both AutoTextView (4 and 5)
		 * and RoundProgressBar (8 and 10). textIsDisplayable (2130969319) is used only by
		 * RoundProgressBar, at 9.
		 */
		public static final int textColor = 2130969315;

		public static final int textIsDisplayable = 2130969319;
		public static final int textSize = 2130969320;
		public static final int titlePadding = 2130969340;
		public static final int topPadding = 2130969352;
		public static final int unselectedColor = 2130969356;
		public static final int vpiCirclePageIndicatorStyle = 2130969361;
		public static final int vpiIconPageIndicatorStyle = 2130969362;
		public static final int vpiLinePageIndicatorStyle = 2130969363;
		public static final int vpiTabPageIndicatorStyle = 2130969364;
		public static final int vpiTitlePageIndicatorStyle = 2130969365;
		public static final int vpiUnderlinePageIndicatorStyle = 2130969366;
		/**
		 * xPointFactor and xRand are HeartLayout positions 8 and 9, and they are the two largest
		 * values in AttrRes2, 2130969385 and 2130969386.
		 */
		public static final int xPointFactor = 2130969385;
		public static final int xRand = 2130969386;
	}

	/**
	 * A single array id, 2130903049, which lies between the AnimRes and AttrRes2 bands.
	 */
	public static final class ArrayRes {
		public static final int jazzy_effects = 2130903049;
	}

	/**
	 * abc_action_bar_embed_tabs is 2131034112. The five default_ flags take the consecutive values
	 * 2131034116 to 2131034120. Their names echo indicator attributes, but the numbers differ:
	 * default_circle_indicator_centered is 2131034116, while AttrRes2.centered is 2130968683.
	 */
	public static final class BoolRes {
		public static final int abc_action_bar_embed_tabs = 2131034112;
		public static final int default_circle_indicator_centered = 2131034116;
		public static final int default_circle_indicator_snap = 2131034117;
		public static final int default_line_indicator_centered = 2131034118;
		public static final int default_title_indicator_selected_bold = 2131034119;
		public static final int default_underline_indicator_fades = 2131034120;
	}

	/**
	 * Color ids from 2131099648 to 2131100290. Upper-case names sort and number first, as in
	 * StringRes. The nine default_ indicator colors are consecutive, 2131099763 to 2131099771.
	 */
	public static final class ColorRes {
		public static final int TextColorBlack = 2131099648;
		public static final int TextColorGray = 2131099649;
		public static final int TextColorWhite = 2131099650;
		public static final int TextColorWhiteTransprant = 2131099651;
		public static final int ToastBgColor = 2131099652;
		public static final int bgColor = 2131099719;
		public static final int btnColor = 2131099730;
		public static final int default_circle_indicator_fill_color = 2131099763;
		public static final int default_circle_indicator_page_color = 2131099764;
		public static final int default_circle_indicator_stroke_color = 2131099765;
		public static final int default_line_indicator_selected_color = 2131099766;
		public static final int default_line_indicator_unselected_color = 2131099767;
		public static final int default_title_indicator_footer_color = 2131099768;
		public static final int default_title_indicator_selected_color = 2131099769;
		public static final int default_title_indicator_text_color = 2131099770;
		public static final int default_underline_indicator_selected_color = 2131099771;
		public static final int dialog_tiltle_blue = 2131099785;
		public static final int downLoadBackFocus = 2131099799;
		public static final int downLoadBackNomal = 2131099800;
		public static final int downLoadBackPressed = 2131099801;
		public static final int downLoadTextNomal = 2131099802;
		public static final int downLoadTextPressed = 2131099803;
		public static final int holo_blue = 2131099878;
		public static final int notification_action_color_filter = 2131100047;
		public static final int notification_icon_bg_color = 2131100048;
		public static final int rippelColor = 2131100221;
		public static final int ripple_material_light = 2131100223;
		public static final int secondary_text_default_material_light = 2131100228;
		public static final int secondbtntextColor = 2131100231;
		public static final int textColorforCheckBox = 2131100272;
		public static final int textColorforItemTitle = 2131100273;
		public static final int transparent = 2131100290;
	}

	/**
	 * Dimension ids. The thirteen default_ indicator sizes run consecutively from 2131165290 to
	 * 2131165302, the eight heart_ sizes from 2131165362 to 2131165369, and the fifteen
	 * notification_ sizes from 2131165448 to 2131165462.
	 */
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165284;
		public static final int compat_button_inset_vertical_material = 2131165285;
		public static final int compat_button_padding_horizontal_material = 2131165286;
		public static final int compat_button_padding_vertical_material = 2131165287;
		public static final int compat_control_corner_material = 2131165288;
		public static final int default_circle_indicator_radius = 2131165290;
		public static final int default_circle_indicator_stroke_width = 2131165291;
		public static final int default_line_indicator_gap_width = 2131165292;
		public static final int default_line_indicator_line_width = 2131165293;
		public static final int default_line_indicator_stroke_width = 2131165294;
		public static final int default_title_indicator_clip_padding = 2131165295;
		public static final int default_title_indicator_footer_indicator_height = 2131165296;
		public static final int default_title_indicator_footer_indicator_underline_padding = 2131165297;
		public static final int default_title_indicator_footer_line_height = 2131165298;
		public static final int default_title_indicator_footer_padding = 2131165299;
		public static final int default_title_indicator_text_size = 2131165300;
		public static final int default_title_indicator_title_padding = 2131165301;
		public static final int default_title_indicator_top_padding = 2131165302;
		public static final int fastscroll_default_thickness = 2131165351;
		public static final int fastscroll_margin = 2131165352;
		public static final int fastscroll_minimum_range = 2131165353;
		public static final int header_footer_left_right_padding = 2131165360;
		public static final int header_footer_top_bottom_padding = 2131165361;
		public static final int heart_anim_bezier_x_rand = 2131165362;
		public static final int heart_anim_init_x = 2131165363;
		public static final int heart_anim_init_y = 2131165364;
		public static final int heart_anim_length = 2131165365;
		public static final int heart_anim_length_rand = 2131165366;
		public static final int heart_anim_x_point_factor = 2131165367;
		public static final int heart_size_height = 2131165368;
		public static final int heart_size_width = 2131165369;
		public static final int indicator_corner_radius = 2131165381;
		public static final int indicator_internal_padding = 2131165382;
		public static final int indicator_right_padding = 2131165383;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165384;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165385;
		public static final int item_touch_helper_swipe_escape_velocity = 2131165386;
		public static final int ld_bar_padding_top = 2131165387;
		public static final int ld_height = 2131165388;
		public static final int ld_right_wedith = 2131165389;
		public static final int ld_rocker_padding_top = 2131165390;
		public static final int ld_scroll_wedith = 2131165391;
		public static final int max_panel_height = 2131165413;
		public static final int min_keyboard_height = 2131165441;
		public static final int min_panel_height = 2131165442;
		public static final int notification_action_icon_size = 2131165448;
		public static final int notification_action_text_size = 2131165449;
		public static final int notification_big_circle_margin = 2131165450;
		public static final int notification_content_margin_start = 2131165451;
		public static final int notification_large_icon_height = 2131165452;
		public static final int notification_large_icon_width = 2131165453;
		public static final int notification_main_column_padding_top = 2131165454;
		public static final int notification_media_narrow_margin = 2131165455;
		public static final int notification_right_icon_size = 2131165456;
		public static final int notification_right_side_padding_top = 2131165457;
		public static final int notification_small_icon_background_padding = 2131165458;
		public static final int notification_small_icon_size_as_large = 2131165459;
		public static final int notification_subtext_size = 2131165460;
		public static final int notification_top_pad = 2131165461;
		public static final int notification_top_pad_large_text = 2131165462;
		public static final int year_bar_padding_top = 2131165609;
		public static final int year_bottom_wedith = 2131165610;
		public static final int year_height = 2131165611;
		public static final int year_right_wedith = 2131165612;
		public static final int year_rocker_padding_top = 2131165613;
	}

	/**
	 * Drawable ids from 2131230887 to 2134234231 are not used here; the values actually run from
	 * 2131230887 to 2131234231. drawable.title (2131233626) and id.title (2131299434) are
	 * unrelated numbers with the same name.
	 */
	public static final class drawable {
		public static final int background = 2131230887;
		public static final int backmask = 2131230889;
		public static final int default_ptr_flip = 2131231091;
		public static final int default_ptr_rotate = 2131231092;
		public static final int dialog_bg_click = 2131231104;
		public static final int dialog_bg_normal = 2131231105;
		public static final int dialog_button_colorlist = 2131231106;
		public static final int dialog_button_submit = 2131231107;
		public static final int dialog_cut_line = 2131231110;
		public static final int dialog_split_h = 2131231122;
		public static final int dialog_split_v = 2131231123;
		public static final int foreground = 2131231278;
		public static final int frame_bg = 2131231283;
		/**
		 * heart1 to heart4 are consecutive, 2131231435 to 2131231438, with heart_base and
		 * heart_border next at 2131231439 and 2131231440.
		 */
		public static final int heart1 = 2131231435;
		public static final int heart2 = 2131231436;
		public static final int heart3 = 2131231437;
		public static final int heart4 = 2131231438;
		public static final int heart_base = 2131231439;
		public static final int heart_border = 2131231440;
		public static final int indicator_arrow = 2131231727;
		public static final int indicator_bg_bottom = 2131231728;
		public static final int indicator_bg_top = 2131231729;
		/**
		 * The fifteen ld_ drawables run without a break from 2131231748 to 2131231762, ordered by
		 * name: ld_button_glod_bg comes before ld_first_warn_bg, and ld_wood_bg comes last.
		 */
		public static final int ld_button_glod_bg = 2131231748;
		public static final int ld_button_iron_bg = 2131231749;
		public static final int ld_button_wood_bg = 2131231750;
		public static final int ld_first_warn_bg = 2131231751;
		public static final int ld_glod_bg = 2131231752;
		public static final int ld_iron_bg = 2131231753;
		public static final int ld_left_triangle = 2131231754;
		public static final int ld_pointer = 2131231755;
		public static final int ld_scroll_center = 2131231756;
		public static final int ld_scroll_left = 2131231757;
		public static final int ld_scroll_right = 2131231758;
		public static final int ld_wood_ball = 2131231759;
		public static final int ld_wood_bar = 2131231760;
		public static final int ld_wood_bar_inverse = 2131231761;
		public static final int ld_wood_bg = 2131231762;
		public static final int love_fans_checked = 2131231979;
		public static final int notification_action_background = 2131232280;
		public static final int notification_bg = 2131232281;
		public static final int notification_bg_low = 2131232282;
		public static final int notification_bg_low_normal = 2131232283;
		public static final int notification_bg_low_pressed = 2131232284;
		public static final int notification_bg_normal = 2131232285;
		public static final int notification_bg_normal_pressed = 2131232286;
		public static final int notification_icon_background = 2131232287;
		public static final int notification_template_icon_bg = 2131232288;
		public static final int notification_template_icon_low_bg = 2131232289;
		public static final int notification_tile_bg = 2131232290;
		public static final int notify_panel_notification_icon_bg = 2131232291;
		public static final int popup_bg = 2131232759;
		/**
		 * ptr_frame_header_loading_anim is 2131232776, and the twenty-two frames that follow are
		 * consecutive. In this listing ptr_loading_NN equals 2131232776 plus NN; for example,
		 * ptr_loading_10 is 2131232786.
		 */
		public static final int ptr_frame_header_loading_anim = 2131232776;
		public static final int ptr_loading_01 = 2131232777;
		public static final int ptr_loading_02 = 2131232778;
		public static final int ptr_loading_03 = 2131232779;
		public static final int ptr_loading_04 = 2131232780;
		public static final int ptr_loading_05 = 2131232781;
		public static final int ptr_loading_06 = 2131232782;
		public static final int ptr_loading_07 = 2131232783;
		public static final int ptr_loading_08 = 2131232784;
		public static final int ptr_loading_09 = 2131232785;
		public static final int ptr_loading_10 = 2131232786;
		public static final int ptr_loading_11 = 2131232787;
		public static final int ptr_loading_12 = 2131232788;
		public static final int ptr_loading_13 = 2131232789;
		public static final int ptr_loading_14 = 2131232790;
		public static final int ptr_loading_15 = 2131232791;
		public static final int ptr_loading_16 = 2131232792;
		public static final int ptr_loading_17 = 2131232793;
		public static final int ptr_loading_18 = 2131232794;
		public static final int ptr_loading_19 = 2131232795;
		public static final int ptr_loading_20 = 2131232796;
		public static final int ptr_loading_21 = 2131232797;
		public static final int ptr_loading_22 = 2131232798;
		public static final int recommend_list_arrow_down = 2131233161;
		public static final int recommend_list_arrow_up = 2131233162;
		public static final int refresh = 2131233227;
		public static final int refresh_button = 2131233228;
		public static final int refresh_push = 2131233229;
		public static final int round_corner_progress_icon = 2131233261;
		public static final int round_rectangle_bg = 2131233262;
		public static final int shadow_ld_scroll_left = 2131233301;
		public static final int shadow_ld_scroll_right = 2131233302;
		public static final int title = 2131233626;
		public static final int title_background = 2131233627;
		public static final int yy_pullrefresh = 2131234129;
		public static final int zodiac_bg = 2131234165;
		/**
		 * For every zodiac pair listed here, the unselect id is the selected id plus one. For
		 * example, big is 2131234166 and 2131234167, and tiger is 2131234216 and 2131234217.
		 * Between pairs the values can jump, as from chicken (2131234171) to dog (2131234184).
		 */
		public static final int zodiac_big_selected = 2131234166;
		public static final int zodiac_big_unselect = 2131234167;
		public static final int zodiac_cattle_selected = 2131234168;
		public static final int zodiac_cattle_unselect = 2131234169;
		public static final int zodiac_chicken_selected = 2131234170;
		public static final int zodiac_chicken_unselect = 2131234171;
		/**
		 * The countdown ids follow the alphabetical order of their names, not counting order:
		 * eight 2131234173, five 174, four 175, nine 176, one 177, seven 178, six 179, three 180,
		 * two 181. A digit cannot be turned into its drawable by adding it to
		 * zodiac_countdown_one.
		 */
		public static final int zodiac_countdown_eight = 2131234173;
		public static final int zodiac_countdown_five = 2131234174;
		public static final int zodiac_countdown_four = 2131234175;
		public static final int zodiac_countdown_nine = 2131234176;
		public static final int zodiac_countdown_one = 2131234177;
		public static final int zodiac_countdown_seven = 2131234178;
		public static final int zodiac_countdown_six = 2131234179;
		public static final int zodiac_countdown_three = 2131234180;
		public static final int zodiac_countdown_two = 2131234181;
		public static final int zodiac_countdowning = 2131234183;
		public static final int zodiac_dog_selected = 2131234184;
		public static final int zodiac_dog_unselect = 2131234185;
		public static final int zodiac_dragon_selected = 2131234186;
		public static final int zodiac_dragon_unselect = 2131234187;
		public static final int zodiac_drawing = 2131234188;
		public static final int zodiac_game_close = 2131234189;
		public static final int zodiac_game_instruction = 2131234190;
		public static final int zodiac_horse_selected = 2131234196;
		public static final int zodiac_horse_unselect = 2131234197;
		public static final int zodiac_instruction_btn = 2131234198;
		public static final int zodiac_monkey_selected = 2131234201;
		public static final int zodiac_monkey_unselect = 2131234202;
		public static final int zodiac_mouse_selected = 2131234203;
		public static final int zodiac_mouse_unselect = 2131234204;
		public static final int zodiac_pig_selected = 2131234206;
		public static final int zodiac_pig_unselect = 2131234207;
		public static final int zodiac_rabbit_selected = 2131234208;
		public static final int zodiac_rabbit_unselect = 2131234209;
		public static final int zodiac_sheep_selected = 2131234210;
		public static final int zodiac_sheep_unselect = 2131234211;
		public static final int zodiac_small_selected = 2131234212;
		public static final int zodiac_small_unselect = 2131234213;
		public static final int zodiac_snake_selected = 2131234214;
		public static final int zodiac_snake_unselect = 2131234215;
		public static final int zodiac_tiger_selected = 2131234216;
		public static final int zodiac_tiger_unselect = 2131234217;
		/**
		 * The fourteen zodiact_ ids are consecutive, 2131234218 to 2131234231, and they are the
		 * largest drawable values.
		 */
		public static final int zodiact_big = 2131234218;
		public static final int zodiact_cattle = 2131234219;
		public static final int zodiact_chicken = 2131234220;
		public static final int zodiact_dog = 2131234221;
		public static final int zodiact_dragon = 2131234222;
		public static final int zodiact_horse = 2131234223;
		public static final int zodiact_monkey = 2131234224;
		public static final int zodiact_mouse = 2131234225;
		public static final int zodiact_pig = 2131234226;
		public static final int zodiact_rabbit = 2131234227;
		public static final int zodiact_sheep = 2131234228;
		public static final int zodiact_small = 2131234229;
		public static final int zodiact_snake = 2131234230;
		public static final int zodiact_tiger = 2131234231;
	}

	/**
	 * View ids from 2131296257 to 2131300352. Names that differ only in letter case are separate
	 * entries with separate values.
	 */
	public static final class id {

		public static final int AlipayTitle = 2131296257;
		public static final int FILL = 2131296267;
		public static final int Lottery = 2131296272;
		public static final int STROKE = 2131296280;
		public static final int a = 2131296285;
		public static final int accordion = 2131296290;
		public static final int action_container = 2131296302;
		public static final int action_divider = 2131296304;
		public static final int action_image = 2131296305;
		public static final int action_text = 2131296311;
		public static final int actions = 2131296312;
		public static final int async = 2131296385;
		public static final int b = 2131296398;
		public static final int banner_image = 2131296408;
		public static final int blocking = 2131296423;
		public static final int bottom = 2131296425;
		public static final int btn_refresh = 2131296485;
		public static final int c = 2131296502;
		public static final int chronometer = 2131296572;
		public static final int cubein = 2131296626;
		public static final int cubeout = 2131296627;
		public static final int d = 2131296636;
		public static final int dialog_button_group = 2131296660;
		public static final int dialog_content_view = 2131296662;
		public static final int dialog_divider = 2131296663;
		public static final int dialog_message = 2131296665;
		public static final int dialog_split_v = 2131296669;
		public static final int dialog_title = 2131296670;
		public static final int e = 2131296700;
		public static final int end = 2131296720;
		public static final int f = 2131296776;
		public static final int first_shadow = 2131296931;
		public static final int first_warn = 2131296932;
		public static final int fliphorizontal = 2131297004;
		public static final int flipvertical = 2131297005;
		public static final int footerView = 2131297017;
		public static final int forever = 2131297019;
		public static final int g = 2131297048;
		public static final int ganggan = 2131297055;
		public static final int glodLinearLayout = 2131297078;
		public static final int glod_jackpot = 2131297079;
		public static final int gridview = 2131297084;
		public static final int h = 2131297123;
		public static final int i = 2131297160;
		public static final int icon = 2131297162;
		public static final int icon_group = 2131297163;
		public static final int indicator_container = 2131297215;
		public static final int info = 2131297216;
		public static final int ironLinearLayout = 2131297227;
		public static final int iron_jackpot = 2131297228;
		public static final int italic = 2131297231;
		public static final int item_touch_helper_previous_elevation = 2131297247;
		public static final int j = 2131297646;
		public static final int k = 2131297647;
		public static final int l = 2131297650;
		public static final int left = 2131297734;
		public static final int left_button = 2131297736;
		public static final int line1 = 2131297749;
		public static final int line3 = 2131297751;
		public static final int linearlayout = 2131297763;
		public static final int loadMoreLayout = 2131298129;
		public static final int loadMoreProgressBar = 2131298130;
		public static final int loadMoreText = 2131298131;
		public static final int loadmore_default_footer_progressbar = 2131298142;
		public static final int loadmore_default_footer_tv = 2131298143;
		public static final int luckdrawlayout = 2131298166;
		public static final int m = 2131298179;
		public static final int mainView = 2131298184;
		public static final int myScrollView = 2131298339;
		public static final int n = 2131298366;
		public static final int name = 2131298367;
		public static final int none = 2131298394;
		public static final int normal = 2131298395;
		public static final int notification_background = 2131298411;
		public static final int notification_main_column = 2131298412;
		public static final int notification_main_column_container = 2131298413;
		public static final int o = 2131298463;
		public static final int p = 2131298475;
		/**
		 * The four ptr_classic_header_rotate_view ids run from 2131298594 to 2131298597.
		 */
		public static final int ptr_classic_header_rotate_view = 2131298594;
		public static final int ptr_classic_header_rotate_view_header_last_update = 2131298595;
		public static final int ptr_classic_header_rotate_view_header_text = 2131298596;
		public static final int ptr_classic_header_rotate_view_header_title = 2131298597;
		public static final int recycler_view = 2131298921;
		public static final int right = 2131298966;
		public static final int right_button = 2131298968;
		public static final int right_icon = 2131298969;
		public static final int right_side = 2131298970;
		public static final int rocker_ball = 2131299097;
		public static final int rocker_bottom_handle = 2131299098;
		public static final int rocker_top_handle = 2131299099;
		public static final int rotatedown = 2131299117;
		public static final int rotateup = 2131299118;
		/**
		 * The six round_corner_progress_ ids run from 2131299120 to 2131299125.
		 * id.round_corner_progress_icon (2131299122) and drawable.round_corner_progress_icon
		 * (2131233261) share a name but not a value.
		 */
		public static final int round_corner_progress_background = 2131299120;
		public static final int round_corner_progress_header = 2131299121;
		public static final int round_corner_progress_icon = 2131299122;
		public static final int round_corner_progress_progress = 2131299123;
		public static final int round_corner_progress_secondary_progress = 2131299124;
		public static final int round_corner_progress_text = 2131299125;
		public static final int scroll_center = 2131299141;
		public static final int scroll_left = 2131299142;
		public static final int scroll_right = 2131299143;
		public static final int scroll_view = 2131299144;
		public static final int scrollview = 2131299146;
		public static final int shadow_scroll_left = 2131299195;
		public static final int shadow_scroll_right = 2131299196;
		public static final int stack = 2131299317;
		public static final int standard = 2131299318;
		public static final int start = 2131299321;
		public static final int statusbarutil_fake_status_bar_view = 2131299327;
		public static final int statusbarutil_translucent_view = 2131299328;
		public static final int swipeRefreshLayout = 2131299344;
		public static final int table = 2131299370;
		public static final int tableLayout = 2131299371;
		public static final int tablet = 2131299372;
		public static final int tag_transition_group = 2131299384;
		public static final int text = 2131299401;
		public static final int text1 = 2131299402;
		public static final int text2 = 2131299403;
		public static final int textLayout = 2131299404;
		public static final int time = 2131299430;
		public static final int title = 2131299434;
		public static final int title_container = 2131299441;
		public static final int top = 2131299461;
		public static final int triangle = 2131299484;
		public static final int tv_tag = 2131300016;
		public static final int underline = 2131300211;
		public static final int value = 2131300251;
		/**
		 * webView (2131300326) and webview (2131300329) differ only in case, and they are distinct
		 * ids three apart. Using the wrong spelling compiles fine but yields the other number.
		 */
		public static final int webView = 2131300326;
		public static final int webview = 2131300329;
		public static final int woodLinearLayout = 2131300335;
		public static final int wood_jackpot = 2131300336;
		public static final int zoomin = 2131300351;
		public static final int zoomout = 2131300352;
	}

	/**
	 * Integer ids. anim_duration here is 2131361794, AttrRes2.anim_duration is 2130968630, and
	 * HeartLayout_anim_duration is the index 2, so three different numbers share that short name.
	 * The five default_ indicator values are consecutive, 2131361800 to 2131361804.
	 */
	public static final class IntegerRes {

		public static final int anim_duration = 2131361794;
		public static final int default_anim_duration = 2131361799;
		public static final int default_circle_indicator_orientation = 2131361800;
		public static final int default_title_indicator_footer_indicator_style = 2131361801;
		public static final int default_title_indicator_line_position = 2131361802;
		public static final int default_underline_indicator_fade_delay = 2131361803;
		public static final int default_underline_indicator_fade_length = 2131361804;
		public static final int heart_anim_bezier_factor = 2131361806;
		public static final int status_bar_notification_info_maxnum = 2131361820;
	}

	/**
	 * Layout ids from 2131427356 to 2131428251. The four table_media_info entries are consecutive,
	 * 2131428188 to 2131428191, and the three round_corner_ layouts run from 2131428124 to
	 * 2131428126.
	 */
	public static final class layout {

		public static final int active_fans_banner_item = 2131427356;
		public static final int alipay = 2131427383;
		public static final int alipay_title = 2131427384;
		public static final int    cube_ptr_classic_default_header= 2131427403;
		public static final int    dialog_alert= 2131427420;
		public static final int    footer_layout= 2131427472;
		public static final int    frame_anim_header= 2131427502;
		public static final int    ld_message_scroll_view= 2131427551;
		public static final int    ld_rod= 2131427552;
		public static final int    live_room_luckdraw= 2131427573;
		public static final int    loadmore_default_footer= 2131427577;
		public static final int    notification_action= 2131427696;
		public static final int    notification_action_tombstone= 2131427697;
		public static final int    notification_template_custom_big= 2131427705;
		public static final int    notification_template_icon_group= 2131427706;
		public static final int    notification_template_part_chronometer= 2131427710;
		public static final int    notification_template_part_time= 2131427711;
		public static final int    pager_navigator_layout= 2131427927;
		public static final int    pager_navigator_layout_no_scroll= 2131427928;
		public static final int    pull_loadmore_layout= 2131427974;
		public static final int    round_corner_layout= 2131428124;
		public static final int    round_corner_with_icon_layout= 2131428125;
		public static final int    round_corner_with_text_layout= 2131428126;
		public static final int    table_media_info= 2131428188;
		public static final int    table_media_info_row1= 2131428189;
		public static final int    table_media_info_row2= 2131428190;
		public static final int    table_media_info_section= 2131428191;
		public static final int    tag_item= 2131428192;
		public static final int    zodiac_layout= 2131428251;
	}

	/**
	 * Instances hold no state, because every member is static. Callers reach the constants through
	 * the nested classes and have no need to construct this class.
	 */
	public ResourceIds() {

	}
}
