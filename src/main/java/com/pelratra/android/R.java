package com.pelratra.android;

public final class R {
    public static final class anim {
        public static final int update_loading_progressbar_anim = 0x7f040015;
    }
    public static final class attr {
        public static final int aspect=0x7f010000;
        public static final int fromDegrees=0x7f010001;
        public static final int toDegrees=0x7f010002;
        public static final int childSize=0x7f010003;
        public static final int leftHolderWidth=0x7f010004;
        public static final int pstsIndicatorColor=0x7f010005;
        public static final int pstsUnderlineColor=0x7f010006;
        public static final int pstsDividerColor=0x7f010007;
        public static final int pstsIndicatorHeight=0x7f010008;
        public static final int pstsUnderlineHeight=0x7f010009;
        public static final int pstsDividerPadding=0x7f01000a;
        public static final int pstsTabPaddingLeftRight=0x7f01000b;
        public static final int pstsScrollOffset=0x7f01000c;
        public static final int pstsTabBackground=0x7f01000d;
        public static final int pstsShouldExpand=0x7f01000e;
        public static final int pstsTextAllCaps=0x7f01000f;
    }
    public static final class color {
        public static final int bg_color=0x7f080000;
        public static final int contents_text=0x7f080001;
        public static final int encode_view=0x7f080002;
        public static final int help_button_view=0x7f080003;
        public static final int help_view=0x7f080004;
        public static final int possible_result_points=0x7f080005;
        public static final int result_image_border=0x7f080006;
        public static final int result_minor_text=0x7f080007;
        public static final int result_points=0x7f080008;
        public static final int result_text=0x7f080009;
        public static final int result_view=0x7f08000a;
        public static final int sbc_header_text=0x7f08000b;
        public static final int sbc_header_view=0x7f08000c;
        public static final int sbc_list_item=0x7f08000d;
        public static final int sbc_layout_view=0x7f08000e;
        public static final int sbc_page_number_text=0x7f08000f;
        public static final int sbc_snippet_text=0x7f080010;
        public static final int share_text=0x7f080011;
        public static final int share_view=0x7f080012;
        public static final int status_view=0x7f080013;
        public static final int status_text=0x7f080014;
        public static final int transparent=0x7f080015;
        public static final int viewfinder_frame=0x7f080016;
        public static final int viewfinder_laser=0x7f080017;
        public static final int viewfinder_mask=0x7f080018;
        public static final int header=0x7f080019;
        public static final int grgray=0x7f08001a;
        public static final int lightblack=0x7f08001b;
        public static final int white=0x7f08001c;
        public static final int background_tab_pressed=0x7f08001d;
    }
    public static final class dimen {
        public static final int key_height=0x7f090000;
        public static final int pciture_view_pager_margin=0x7f090001;
        public static final int picture_action_bar_button_margin=0x7f090002;
        public static final int picture_action_bar_height=0x7f090003;
        public static final int picture_reload_text_size=0x7f090004;
        public static final int picture_album_title_text_size=0x7f090005;
        public static final int picture_count_text_size=0x7f090006;
        public static final int picture_album_view_margin=0x7f090007;
        public static final int picture_album_view_margin_bottom=0x7f090008;
        public static final int picture_album_text_margin=0x7f090009;
        public static final int picture_album_column_margin=0x7f09000a;
        public static final int picture_album_top_margin=0x7f09000b;
        public static final int picture_album_item_title_height=0x7f09000c;
        public static final int picture_action_bar_page_index_text_size=0x7f09000d;
        public static final int picture_user_guide_margin=0x7f09000e;
        public static final int picture_loading_text_top_margin=0x7f09000f;
        public static final int picture_pull_to_refresh_loading_text_size=0x7f090010;
        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f090011;
        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f090012;
        public static final int picture_pull_to_refresh_footer_height=0x7f090013;
    }
    public static final class drawable {
        public static final int background_tab=0x7f020004;
        public static final int composer_button=0x7f02005d;
        public static final int composer_button_normal=0x7f02005e;
        public static final int composer_button_pressed=0x7f02005f;
        public static final int composer_icn_plus=0x7f020060;
        public static final int composer_icn_plus_normal=0x7f020061;
        public static final int composer_icn_plus_pressed=0x7f020062;
        public static final int default_ptr_rotate=0x7f020063;
        public static final int ic_launcher=0x7f02008a;
        public static final int keyboard_backspace=0x7f02011f;
        public static final int keyboard_delete=0x7f020120;
        public static final int keyboard_key=0x7f020121;
        public static final int keyboard_shift=0x7f020122;
        public static final int keyboard_space=0x7f020123;
        public static final int normal_key_bg=0x7f020148;
        public static final int normal_key_hl_bg=0x7f020149;
        public static final int qzone_icon_loading=0x7f02014d;
        public static final int sym_keyboard_shift=0x7f02016f;
        public static final int sym_keyboard_space=0x7f020170;
        public static final int xsearch_msg_pull_arrow_down=0x7f020206;
        public static final int btn_code_lock_default_holo=0x7f020037;
        public static final int btn_code_lock_touched_holo=0x7f020038;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f020117;
        public static final int indicator_code_lock_drag_direction_red_up=0x7f020118;
        public static final int indicator_code_lock_point_area_default_holo=0x7f020119;
        public static final int indicator_code_lock_point_area_green_holo=0x7f02011a;
        public static final int indicator_code_lock_point_area_red_holo=0x7f02011b;
    }
    public static final class id {
        public static final int auto_focus=0x7f0a0000;
        public static final int decode=0x7f0a0001;
        public static final int decode_failed=0x7f0a0002;
        public static final int decode_succeeded=0x7f0a0003;
        public static final int launch_product_query=0x7f0a0006;
        public static final int quit=0x7f0a0007;
        public static final int restart_preview=0x7f0a0008;
        public static final int return_scan_result=0x7f0a0009;
        public static final int search_book_contents_failed=0x7f0a000a;
        public static final int search_book_contents_succeeded=0x7f0a000b;
        public static final int encode_succeeded=0x7f0a0005;
        public static final int encode_failed=0x7f0a0004;
        public static final int viewfinder_view=0x7f0a0103;
        public static final int preview_view=0x7f0a0102;
        public static final int btn_cancel_scan=0x7f0a0104;
        public static final int control_hint=0x7f0a0100;
        public static final int control_layout=0x7f0a00ff;
        public static final int item_layout=0x7f0a00fe;
        public static final int pull_webview=0x7f0a01e3;
        public static final int pull_to_load_footer_content=0x7f0a01e4;
        public static final int pull_to_load_footer_progressbar=0x7f0a01e5;
        public static final int pull_to_load_footer_hint_textview=0x7f0a01e6;
        public static final int pull_to_refresh_header_content=0x7f0a01e7;
        public static final int pull_to_refresh_header_icon=0x7f0a01e8;
        public static final int pull_to_refresh_header_text=0x7f0a01eb;
        public static final int pull_to_refresh_header_progressbar=0x7f0a01ea;
        public static final int pull_to_refresh_header_arrow=0x7f0a01e9;
        public static final int pull_to_refresh_header_hint_textview=0x7f0a01ec;
        public static final int pull_to_refresh_last_update_time_text=0x7f0a01ed;
        public static final int pull_to_refresh_header_time=0x7f0a01ee;
    }
    public static final class layout {
        public static final int arc_menu=0x7f030047;
        public static final int capture=0x7f03004b;
        public static final int pull_refresh_webview=0x7f03009a;
        public static final int pull_to_load_footer=0x7f03009b;
        public static final int pull_to_refresh_header=0x7f03009c;
        public static final int ray_menu=0x7f03009d;
    }
    public static final class raw {
        public static final int beep=0x7f070000;
        public static final int realm_properties=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f0b0015;
        public static final int pushmsg_center_pull_up_text=0x7f0b0001;
        public static final int pushmsg_center_no_more_msg=0x7f0b0000;
        public static final int pushmsg_center_pull_down_text=0x7f0b0002;
        public static final int pushmsg_center_pull_release_text=0x7f0b0003;
        public static final int pushmsg_center_pull_down_update_time=0x7f0b0004;
        public static final int pushmsg_center_load_more_ongoing_text=0x7f0b0005;
        public static final int xsearch_loading=0x7f0b0006;
        public static final int picture_image_loading=0x7f0b0008;
        public static final int picture_load_image_failed=0x7f0b0007;
        public static final int picture_save_succeed=0x7f0b0011;
        public static final int picture_save_fail=0x7f0b0012;
        public static final int picture_next_album=0x7f0b0013;
        public static final int picture_previous_album=0x7f0b0014;
        public static final int lockscreen_access_pattern_start=0x7f0b0016;
        public static final int lockscreen_access_pattern_cleared=0x7f0b0017;
        public static final int lockscreen_access_pattern_cell_added=0x7f0b0018;
        public static final int lockscreen_access_pattern_detected=0x7f0b0019;
        public static final int pull_to_refresh_footer_hint_ready=0x7f0b000e;
        public static final int pull_to_refresh_no_more_data=0x7f0b000f;
        public static final int pull_to_refresh_header_last_time=0x7f0b000d;
        public static final int pull_to_refresh_header_hint_normal=0x7f0b0009;
        public static final int pull_to_refresh_header_hint_normal2=0x7f0b000a;
        public static final int pull_to_refresh_header_hint_ready=0x7f0b000b;
        public static final int pull_to_refresh_header_hint_loading=0x7f0b000c;
        public static final int pull_to_refresh_network_error=0x7f0b0010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
    }
    public static final class styleable {
        /** Attributes that can be used with a ArcLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ArcLayout_childSize com.pelratra.android:childSize}</code></td><td></td></tr>
           <tr><td><code>{@link #ArcLayout_fromDegrees com.pelratra.android:fromDegrees}</code></td><td></td></tr>
           <tr><td><code>{@link #ArcLayout_toDegrees com.pelratra.android:toDegrees}</code></td><td></td></tr>
           </table>
           @see #ArcLayout_childSize
           @see #ArcLayout_fromDegrees
           @see #ArcLayout_toDegrees
         */
        public static final int[] ArcLayout = {
            0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int ArcLayout_childSize = 2;
        public static final int ArcLayout_fromDegrees = 0;
        public static final int ArcLayout_toDegrees = 1;
        /** Attributes that can be used with a ArcMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ArcMenu_childSize com.pelratra.android:childSize}</code></td><td></td></tr>
           <tr><td><code>{@link #ArcMenu_fromDegrees com.pelratra.android:fromDegrees}</code></td><td></td></tr>
           <tr><td><code>{@link #ArcMenu_toDegrees com.pelratra.android:toDegrees}</code></td><td></td></tr>
           </table>
           @see #ArcMenu_childSize
           @see #ArcMenu_fromDegrees
           @see #ArcMenu_toDegrees
         */
        public static final int[] ArcMenu = {
            0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int ArcMenu_childSize = 2;
        public static final int ArcMenu_fromDegrees = 0;
        public static final int ArcMenu_toDegrees = 1;
        /** Attributes that can be used with a LockPatternView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LockPatternView_aspect com.pelratra.android:aspect}</code></td><td></td></tr>
           </table>
           @see #LockPatternView_aspect
         */
        public static final int[] LockPatternView = {
            0x7f010000
        };
        public static final int LockPatternView_aspect = 0;
        /** Attributes that can be used with a PagerSlidingTabStrip.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.pelratra.android:pstsDividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.pelratra.android:pstsDividerPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.pelratra.android:pstsIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.pelratra.android:pstsIndicatorHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.pelratra.android:pstsScrollOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.pelratra.android:pstsShouldExpand}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.pelratra.android:pstsTabBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.pelratra.android:pstsTabPaddingLeftRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.pelratra.android:pstsTextAllCaps}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.pelratra.android:pstsUnderlineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.pelratra.android:pstsUnderlineHeight}</code></td><td></td></tr>
           </table>
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /** Attributes that can be used with a RayLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RayLayout_leftHolderWidth com.pelratra.android:leftHolderWidth}</code></td><td></td></tr>
           </table>
           @see #RayLayout_leftHolderWidth
         */
        public static final int[] RayLayout = {
            0x7f010004
        };
        public static final int RayLayout_leftHolderWidth = 0;
    }
    public static final class xml {
        public static final int english=0x7f060000;
        public static final int symbols=0x7f060001;
        public static final int symbols_shift=0x7f060002;
    }
}
