package com.melmenix.library;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f050010;
        public static final int slide_in_from_top=0x7f050013;
        public static final int slide_out_to_bottom=0x7f050014;
        public static final int slide_out_to_top=0x7f050017;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f0101b3;
        public static final int ptrAnimationStyle=0x7f0101af;
        public static final int ptrDrawable=0x7f0101a9;
        public static final int ptrDrawableBottom=0x7f0101b5;
        public static final int ptrDrawableEnd=0x7f0101ab;
        public static final int ptrDrawableStart=0x7f0101aa;
        public static final int ptrDrawableTop=0x7f0101b4;
        public static final int ptrHeaderBackground=0x7f0101a4;
        public static final int ptrHeaderSubTextColor=0x7f0101a6;
        public static final int ptrHeaderTextAppearance=0x7f0101ad;
        public static final int ptrHeaderTextColor=0x7f0101a5;
        public static final int ptrListViewExtrasEnabled=0x7f0101b1;
        public static final int ptrMode=0x7f0101a7;
        public static final int ptrOverScroll=0x7f0101ac;
        public static final int ptrRefreshableViewBackground=0x7f0101a3;
        public static final int ptrRotateDrawableWhilePulling=0x7f0101b2;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f0101b0;
        public static final int ptrShowIndicator=0x7f0101a8;
        public static final int ptrSubHeaderTextAppearance=0x7f0101ae;
    }
    public static final class color {
        public static final int SeekbarProgressColor=0x7f0d0001;
        public static final int bg_tabbar=0x7f0d000e;
        public static final int black_alfa_60=0x7f0d000f;
        public static final int black_alfa_90=0x7f0d0010;
        public static final int blue=0x7f0d0012;
        public static final int detail_background=0x7f0d003f;
        public static final int edit_playlist_orange_bar_background=0x7f0d0044;
        public static final int edit_playlist_orange_bar_border=0x7f0d0045;
        public static final int gaana_alfa_60=0x7f0d0049;
        public static final int gaana_orange=0x7f0d004a;
        public static final int gaana_plus_settings_disabled_state=0x7f0d004b;
        public static final int gaana_plus_settings_offline_mode_switch_text=0x7f0d004c;
        public static final int gaana_plus_settings_sync_quality_value=0x7f0d004d;
        public static final int gaana_plus_subscribe_button_text_color=0x7f0d004e;
        public static final int gaana_plus_subscribe_description_text_color=0x7f0d004f;
        public static final int gaana_plus_subscribe_heading_color=0x7f0d0050;
        public static final int gaana_search_header=0x7f0d0051;
        public static final int gray=0x7f0d0052;
        public static final int gray_font_shade=0x7f0d0053;
        public static final int green=0x7f0d0054;
        public static final int grey_font=0x7f0d0055;
        public static final int heading_color=0x7f0d0057;
        public static final int light_font=0x7f0d005a;
        public static final int list_tab_active=0x7f0d005b;
        public static final int list_tab_selected=0x7f0d005c;
        public static final int logged_color=0x7f0d005d;
        public static final int moreactionbackground=0x7f0d006a;
        public static final int pull_to_refresh_gray=0x7f0d007d;
        public static final int red=0x7f0d007e;
        public static final int settings_bg=0x7f0d0085;
        public static final int settings_btn=0x7f0d0086;
        public static final int sidebar_bg_color=0x7f0d0087;
        public static final int text_active=0x7f0d008c;
        public static final int text_current_song=0x7f0d008d;
        public static final int text_disabled=0x7f0d008e;
        public static final int text_inactive=0x7f0d008f;
        public static final int text_selected=0x7f0d0090;
        public static final int text_shadow=0x7f0d0091;
        public static final int text_shadow_white=0x7f0d0092;
        public static final int toicricket_bkg_grey_color=0x7f0d0093;
        public static final int white=0x7f0d00a4;
        public static final int white_alfa_60=0x7f0d00a5;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f090091;
        public static final int header_footer_top_bottom_padding=0x7f090092;
        public static final int indicator_corner_radius=0x7f09009a;
        public static final int indicator_internal_padding=0x7f09009b;
        public static final int indicator_right_padding=0x7f09009c;
        public static final int multirowadapter_cell_spacing=0x7f0900a4;
    }
    public static final class drawable {
        public static final int above_shadow=0x7f020053;
        public static final int card_background=0x7f020060;
        public static final int default_ptr_flip=0x7f020094;
        public static final int default_ptr_rotate=0x7f020095;
        public static final int ic_launcher=0x7f0200aa;
        public static final int indicator_arrow=0x7f0200be;
        public static final int indicator_bg_bottom=0x7f0200bf;
        public static final int indicator_bg_top=0x7f0200c0;
        public static final int list_selector=0x7f0200c3;
    }
    public static final class id {
        public static final int both=0x7f0f0070;
        public static final int disabled=0x7f0f0071;
        public static final int flip=0x7f0f0077;
        public static final int manualOnly=0x7f0f0072;
        public static final int pullDownFromTop=0x7f0f0073;
        public static final int pullUpFromBottom=0x7f0f0076;
        public static final int rotate=0x7f0f0078;
        public static final int pull_to_refresh_image=0x7f0f02e5;
        public static final int pull_to_refresh_progress=0x7f0f02e6;
        public static final int pull_to_refresh_text=0x7f0f02e7;
        public static final int pull_to_refresh_sub_text=0x7f0f02e8;
        public static final int fl_inner=0x7f0f02e4;
        public static final int scrollview=0x7f0f0013;
        public static final int gridview=0x7f0f0008;
        public static final int webview=0x7f0f0022;
        public static final int pullFromEnd=0x7f0f0074;
        public static final int pullFromStart=0x7f0f0075;
        public static final int sliding_layout=0x7f0f019b;
        public static final int brought_by=0x7f0f019c;
        public static final int emptyListView=0x7f0f029f;
        public static final int llParentRetry=0x7f0f0370;
        public static final int listViewHome=0x7f0f0371;
        public static final int llParentLoading=0x7f0f036e;
        public static final int llParentStickyHeader=0x7f0f0372;
        public static final int progress_image_topbar=0x7f0f036f;
        public static final int rl_parent_listitem=0x7f0f036d;
        public static final int tvHeaderText=0x7f0f0373;
        public static final int tvUserMsg=0x7f0f037d;
    }
    public static final class layout {
        public static final int demo_sliding_up_pane=0x7f040032;
        public static final int list_loading_row=0x7f040078;
        public static final int pull_to_refresh_header_horizontal=0x7f040099;
        public static final int pull_to_refresh_header_vertical=0x7f04009a;
        public static final int view_custom_listview=0x7f0400c1;
        public static final int view_multiitem_listview=0x7f0400c4;
        public static final int view_user_msg=0x7f0400c5;
    }
    public static final class string {
        public static final int app_name=0x7f080053;
        public static final int pull_to_refresh_pull_label=0x7f08003e;
        public static final int pull_to_refresh_refreshing_label=0x7f08003f;
        public static final int pull_to_refresh_release_label=0x7f080040;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f080041;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080042;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f080043;
    }
    public static final class style {
        public static final int Animations=0x7f0a009e;
        public static final int AppBaseTheme=0x7f0a000c;
        public static final int black_bold_14=0x7f0a018f;
        public static final int black_bold_15=0x7f0a0190;
        public static final int black_bold_16=0x7f0a0191;
        public static final int black_bold_18=0x7f0a0192;
        public static final int black_bold_20=0x7f0a0193;
        public static final int black_dropdown=0x7f0a0194;
        public static final int black_normal_13=0x7f0a0195;
        public static final int black_normal_14=0x7f0a0196;
        public static final int black_normal_14_allign_left=0x7f0a0197;
        public static final int black_normal_15=0x7f0a0198;
        public static final int black_normal_16=0x7f0a0199;
        public static final int black_normal_18=0x7f0a019a;
        public static final int blue_bold_16=0x7f0a019b;
        public static final int blue_bold_18=0x7f0a019c;
        public static final int dialog_transparent_bg=0x7f0a019d;
        public static final int dropdown_selected=0x7f0a019e;
        public static final int gaana_header_metadata=0x7f0a01a0;
        public static final int gaana_header_metadata_bold=0x7f0a01a1;
        public static final int gaana_header_metadata_right=0x7f0a01a2;
        public static final int gaana_header_metadata_right_bold=0x7f0a01a3;
        public static final int gaana_item_firstline=0x7f0a01a4;
        public static final int gaana_item_firstline_big=0x7f0a01a5;
        public static final int gaana_item_secondline=0x7f0a01a6;
        public static final int gaana_orange_bold_14=0x7f0a01a7;
        public static final int gaana_orange_bold_18=0x7f0a01a8;
        public static final int gaana_player_timer=0x7f0a01a9;
        public static final int gray_bold_11=0x7f0a01aa;
        public static final int gray_bold_13=0x7f0a01ab;
        public static final int gray_bold_14=0x7f0a01ac;
        public static final int gray_bold_16=0x7f0a01ad;
        public static final int gray_bold_20=0x7f0a01ae;
        public static final int gray_normal_11=0x7f0a01af;
        public static final int gray_normal_14=0x7f0a01b0;
        public static final int gray_normal_15=0x7f0a01b1;
        public static final int gray_normal_16=0x7f0a01b2;
        public static final int gray_normal_18=0x7f0a01b3;
        public static final int list_tabbar_active=0x7f0a01b4;
        public static final int list_tabbar_selected=0x7f0a01b5;
        public static final int player_current_album=0x7f0a01b6;
        public static final int player_current_title=0x7f0a01b7;
        public static final int settings_btn_label=0x7f0a01b8;
        public static final int settings_logged_in_name=0x7f0a01b9;
        public static final int settings_logged_in_text=0x7f0a01ba;
        public static final int settings_logged_in_text_gaana_plus_validity=0x7f0a01bb;
        public static final int settings_logged_in_text_gaana_plus_validity_bold=0x7f0a01bc;
        public static final int settings_signout_text=0x7f0a01bd;
        public static final int sidebar_active=0x7f0a01be;
        public static final int sidebar_inactive=0x7f0a01bf;
        public static final int sidebar_selected=0x7f0a01c0;
        public static final int white_bold_11=0x7f0a01c2;
        public static final int white_bold_12=0x7f0a01c3;
        public static final int white_bold_14=0x7f0a01c4;
        public static final int white_bold_16=0x7f0a01c5;
        public static final int white_bold_18=0x7f0a01c6;
        public static final int white_bold_20=0x7f0a01c7;
        public static final int white_bold_22=0x7f0a01c8;
        public static final int white_normal_10=0x7f0a01c9;
        public static final int white_normal_12=0x7f0a01ca;
        public static final int white_normal_14=0x7f0a01cb;
        public static final int white_normal_16=0x7f0a01cc;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            0x7f0101a3, 0x7f0101a4, 0x7f0101a5, 0x7f0101a6,
            0x7f0101a7, 0x7f0101a8, 0x7f0101a9, 0x7f0101aa,
            0x7f0101ab, 0x7f0101ac, 0x7f0101ad, 0x7f0101ae,
            0x7f0101af, 0x7f0101b0, 0x7f0101b1, 0x7f0101b2,
            0x7f0101b3, 0x7f0101b4, 0x7f0101b5
        };
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
    }
}
