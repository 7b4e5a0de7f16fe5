/*
 * Holds the integer IDs that code passes to the Android resource APIs to reach each color resource
 * of the net.zenvilia.mobile package. Each field is a compile-time constant, so javac copies its
 * value into any class that reads it. A change here therefore reaches callers only after they are
 * recompiled. Every value must match an entry in the packaged resource table. A lookup with an ID
 * that has no such entry throws Resources.NotFoundException instead of returning a color. The file
 * holds only these constants, with no methods and no shared mutable state.
 */
package net.zenvilia.mobile;

/**
 * A final holder of static constants with no members of its own that need creating. Fields are
 * listed in ASCII order of name, but IDs follow that order only within runs. Every ID shares the
 * high half 0x7f0e and differs only in its low 16 bits. Those low bits run from 0x0000 to 0x00e9
 * with each index used once, 234 fields for 234 values. A new color therefore needs an unused
 * index. Reusing one would make two names resolve to the same resource.
 */
public final class R$color {
    /**
     * The low 16 bits here are 0x00cc, which is 204. This opens a second ascending run, 0x00cc
     * through 0x00e9, whose 30 members are scattered alphabetically among the others. Sorting by
     * ID instead of name would move this field below white at 0x00cb.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0e00cc;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0e00cd;
    public static final int abc_btn_colored_borderless_text_material = 0x7f0e00ce;
    public static final int abc_btn_colored_text_material = 0x7f0e00cf;
    public static final int abc_color_highlight_material = 0x7f0e00d0;
    public static final int abc_hint_foreground_material_dark = 0x7f0e00d1;
    public static final int abc_hint_foreground_material_light = 0x7f0e00d2;
    /**
     * Index 0x0001 opens the main alphabetical run, which climbs by one per field from here to
     * white at 0x00cb. Fields from the 0x00cc run, like those just above, sit in this list without
     * breaking its count.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0e0001;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0e00d3;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0e00d4;
    public static final int abc_primary_text_material_dark = 0x7f0e00d5;
    public static final int abc_primary_text_material_light = 0x7f0e00d6;
    /**
     * abc_search_url_text takes 0x00d7 from the second run. Its three suffixed siblings below take
     * the consecutive main-run indices 2, 3 and 4. A shared name prefix says nothing about how
     * close two IDs are.
     */
    public static final int abc_search_url_text = 0x7f0e00d7;
    public static final int abc_search_url_text_normal = 0x7f0e0002;
    public static final int abc_search_url_text_pressed = 0x7f0e0003;
    public static final int abc_search_url_text_selected = 0x7f0e0004;
    public static final int abc_secondary_text_material_dark = 0x7f0e00d8;
    public static final int abc_secondary_text_material_light = 0x7f0e00d9;
    public static final int abc_tint_btn_checkable = 0x7f0e00da;
    public static final int abc_tint_default = 0x7f0e00db;
    public static final int abc_tint_edittext = 0x7f0e00dc;
    public static final int abc_tint_seek_thumb = 0x7f0e00dd;
    public static final int abc_tint_spinner = 0x7f0e00de;
    public static final int abc_tint_switch_thumb = 0x7f0e00df;
    public static final int abc_tint_switch_track = 0x7f0e00e0;
    public static final int accent_material_dark = 0x7f0e0005;
    public static final int accent_material_light = 0x7f0e0006;
    public static final int action_bar_background = 0x7f0e0007;
    public static final int action_sidebar_background = 0x7f0e0008;
    public static final int activity_background = 0x7f0e0009;
    /**
     * Mixed-case names sort by character code, not by dictionary order. authButtonColor follows
     * action_sidebar_background because 'u' is greater than 'c'. Likewise buttonText (0x0016)
     * precedes button_material_dark (0x0017), since uppercase 'T' (0x54) sorts before '_' (0x5f).
     */
    public static final int authButtonColor = 0x7f0e000a;
    public static final int background_floating_material_dark = 0x7f0e000b;
    public static final int background_floating_material_light = 0x7f0e000c;
    public static final int background_material_dark = 0x7f0e000d;
    public static final int background_material_light = 0x7f0e000e;
    public static final int barGrey = 0x7f0e000f;
    public static final int bright_foreground_disabled_material_dark = 0x7f0e0010;
    public static final int bright_foreground_disabled_material_light = 0x7f0e0011;
    public static final int bright_foreground_inverse_material_dark = 0x7f0e0012;
    public static final int bright_foreground_inverse_material_light = 0x7f0e0013;
    public static final int bright_foreground_material_dark = 0x7f0e0014;
    public static final int bright_foreground_material_light = 0x7f0e0015;
    /**
     * buttonText and button_material_dark differ at the seventh character. That one comparison is
     * why their IDs are 0x0016 and 0x0017 and not the other way round.
     */
    public static final int buttonText = 0x7f0e0016;
    public static final int button_material_dark = 0x7f0e0017;
    public static final int button_material_light = 0x7f0e0018;
    public static final int cancelButtonColor = 0x7f0e0019;
    public static final int cardview_dark_background = 0x7f0e001a;
    public static final int cardview_light_background = 0x7f0e001b;
    public static final int cardview_shadow_end_color = 0x7f0e001c;
    public static final int cardview_shadow_start_color = 0x7f0e001d;
    public static final int clipboard_black = 0x7f0e001e;
    public static final int clipboard_buttons_background_color = 0x7f0e001f;
    public static final int clipboard_buttons_focussed_state = 0x7f0e0020;
    public static final int clipboard_buttons_pressed_state = 0x7f0e0021;
    public static final int clipboard_chooser_dialog_background = 0x7f0e0022;
    public static final int clipboard_chooser_dialog_title = 0x7f0e0023;
    public static final int clipboard_edit_text_background = 0x7f0e0024;
    public static final int clipboard_header_separator = 0x7f0e0025;
    public static final int clipboard_image_item_background = 0x7f0e0026;
    public static final int clipboard_row_separator = 0x7f0e0027;
    public static final int clipboard_share_icon_color = 0x7f0e0028;
    public static final int clipboard_text_hint_color = 0x7f0e0029;
    public static final int clipboard_title_text = 0x7f0e002a;
    public static final int clipping_toast_background = 0x7f0e002b;
    public static final int clips_count_text = 0x7f0e002c;
    /**
     * The com_facebook_ names take a block from 0x002d to 0x0040. Two of them sit outside it:
     * com_facebook_button_text_color at 0x00e1 and com_facebook_send_button_text_color at 0x00e2,
     * both in the second run. Code cannot assume a prefix maps to one contiguous ID range.
     */
    public static final int com_facebook_blue = 0x7f0e002d;
    public static final int com_facebook_button_background_color = 0x7f0e002e;
    public static final int com_facebook_button_background_color_disabled = 0x7f0e002f;
    public static final int com_facebook_button_background_color_focused = 0x7f0e0030;
    public static final int com_facebook_button_background_color_focused_disabled = 0x7f0e0031;
    public static final int com_facebook_button_background_color_pressed = 0x7f0e0032;
    public static final int com_facebook_button_background_color_selected = 0x7f0e0033;
    public static final int com_facebook_button_border_color_focused = 0x7f0e0034;
    public static final int com_facebook_button_login_background_color = 0x7f0e0035;
    public static final int com_facebook_button_login_silver_background_color = 0x7f0e0036;
    public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0e0037;
    public static final int com_facebook_button_send_background_color = 0x7f0e0038;
    public static final int com_facebook_button_send_background_color_pressed = 0x7f0e0039;
    /**
     * 0x00e1 is 225. It follows abc_tint_switch_track at 0x00e0 in the second run, not its
     * alphabetical neighbour com_facebook_button_send_background_color_pressed at 0x0039.
     */
    public static final int com_facebook_button_text_color = 0x7f0e00e1;
    public static final int com_facebook_device_auth_text = 0x7f0e003a;
    public static final int com_facebook_likeboxcountview_border_color = 0x7f0e003b;
    public static final int com_facebook_likeboxcountview_text_color = 0x7f0e003c;
    public static final int com_facebook_likeview_text_color = 0x7f0e003d;
    public static final int com_facebook_loginview_text_color = 0x7f0e003e;
    public static final int com_facebook_messenger_blue = 0x7f0e003f;
    public static final int com_facebook_send_button_text_color = 0x7f0e00e2;
    public static final int com_facebook_share_button_text_color = 0x7f0e0040;
    /**
     * com_smart_login_code at 0x0041 follows the com_facebook_ block directly, because "com_s"
     * sorts after "com_f".
     */
    public static final int com_smart_login_code = 0x7f0e0041;
    public static final int common_action_bar_splitter = 0x7f0e0042;
    public static final int common_signin_btn_dark_text_default = 0x7f0e0043;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0e0044;
    public static final int common_signin_btn_dark_text_focused = 0x7f0e0045;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0e0046;
    public static final int common_signin_btn_default_background = 0x7f0e0047;
    public static final int common_signin_btn_light_text_default = 0x7f0e0048;
    public static final int common_signin_btn_light_text_disabled = 0x7f0e0049;
    public static final int common_signin_btn_light_text_focused = 0x7f0e004a;
    public static final int common_signin_btn_light_text_pressed = 0x7f0e004b;
    /**
     * The two un-suffixed common_signin_btn_text names take 0x00e3 and 0x00e4. Their _default,
     * _disabled, _focused and _pressed siblings fill 0x0043 through 0x004b.
     */
    public static final int common_signin_btn_text_dark = 0x7f0e00e3;
    public static final int common_signin_btn_text_light = 0x7f0e00e4;
    /**
     * companyNameColor (0x004c) comes right after the common_signin_btn_ block, because "comp"
     * sorts after "comm".
     */
    public static final int companyNameColor = 0x7f0e004c;
    public static final int create_clipboard_text = 0x7f0e004d;
    public static final int design_bottom_navigation_shadow_color = 0x7f0e004e;
    /**
     * design_error takes 0x00e5 although its neighbours run 0x004e and 0x004f. Any ID range check
     * built on main-run order would miss it.
     */
    public static final int design_error = 0x7f0e00e5;
    public static final int design_fab_shadow_end_color = 0x7f0e004f;
    public static final int design_fab_shadow_mid_color = 0x7f0e0050;
    public static final int design_fab_shadow_start_color = 0x7f0e0051;
    public static final int design_fab_stroke_end_inner_color = 0x7f0e0052;
    public static final int design_fab_stroke_end_outer_color = 0x7f0e0053;
    public static final int design_fab_stroke_top_inner_color = 0x7f0e0054;
    public static final int design_fab_stroke_top_outer_color = 0x7f0e0055;
    public static final int design_snackbar_background_color = 0x7f0e0056;
    public static final int design_textinput_error_color_dark = 0x7f0e0057;
    public static final int design_textinput_error_color_light = 0x7f0e0058;
    /**
     * design_tint_password_toggle is 0x00e6, the next second-run index after design_error.
     * Main-run design_ entries on either side count up from 0x004e to 0x0058.
     */
    public static final int design_tint_password_toggle = 0x7f0e00e6;
    public static final int dim_foreground_disabled_material_dark = 0x7f0e0059;
    public static final int dim_foreground_disabled_material_light = 0x7f0e005a;
    public static final int dim_foreground_material_dark = 0x7f0e005b;
    public static final int dim_foreground_material_light = 0x7f0e005c;
    public static final int divider = 0x7f0e005d;
    public static final int error_color = 0x7f0e005e;
    public static final int explore_category_follow_color = 0x7f0e005f;
    public static final int explore_category_following_color = 0x7f0e0060;
    public static final int explore_category_see_all_background = 0x7f0e0061;
    public static final int explore_category_see_all_border = 0x7f0e0062;
    public static final int explore_category_see_all_text_color = 0x7f0e0063;
    public static final int explore_category_title = 0x7f0e0064;
    public static final int explore_tab_button_selected_text_color = 0x7f0e0065;
    public static final int explore_tab_button_unselected_text_color = 0x7f0e0066;
    /**
     * explore_tab_buttons_text_color (0x00e7) sits between main-run entries 0x0066 and 0x0067, so
     * the main run skips nothing at this point.
     */
    public static final int explore_tab_buttons_text_color = 0x7f0e00e7;
    public static final int followed_background = 0x7f0e0067;
    public static final int foreground_material_dark = 0x7f0e0068;
    public static final int foreground_material_light = 0x7f0e0069;
    public static final int highlighted_text_material_dark = 0x7f0e006a;
    public static final int highlighted_text_material_light = 0x7f0e006b;
    public static final int invite_widget_text = 0x7f0e006c;
    public static final int linkedin_login_button_background = 0x7f0e006d;
    public static final int linkedin_login_button_background_downstate = 0x7f0e006e;
    public static final int loading_text_color = 0x7f0e006f;
    public static final int login_message_dialog = 0x7f0e0070;
    /**
     * Numeric suffixes sort as text, not as numbers. material_grey_50 (0x0078) lands after
     * material_grey_300 (0x0077) and before material_grey_600 (0x0079), because the character '5'
     * sorts after '3' and before '6'.
     */
    public static final int material_blue_grey_800 = 0x7f0e0071;
    public static final int material_blue_grey_900 = 0x7f0e0072;
    public static final int material_blue_grey_950 = 0x7f0e0073;
    public static final int material_deep_teal_200 = 0x7f0e0074;
    public static final int material_deep_teal_500 = 0x7f0e0075;
    public static final int material_grey_100 = 0x7f0e0076;
    public static final int material_grey_300 = 0x7f0e0077;
    /**
     * Read as numbers, grey_50 would be the lowest shade. Its ID is nevertheless the third of the
     * seven grey entries.
     */
    public static final int material_grey_50 = 0x7f0e0078;
    public static final int material_grey_600 = 0x7f0e0079;
    public static final int material_grey_800 = 0x7f0e007a;
    public static final int material_grey_850 = 0x7f0e007b;
    public static final int material_grey_900 = 0x7f0e007c;
    /**
     * memberNameColor at 0x007d follows material_grey_900 at 0x007c because 'e' sorts after 'a' at
     * the second character.
     */
    public static final int memberNameColor = 0x7f0e007d;
    public static final int newsfeed_no_data_font = 0x7f0e007e;
    public static final int ni_actor_picture_border = 0x7f0e007f;
    public static final int ni_border = 0x7f0e0080;
    public static final int ni_buttons_background = 0x7f0e0081;
    public static final int ni_buttons_background_pressed = 0x7f0e0082;
    public static final int ni_buttons_text = 0x7f0e0083;
    public static final int ni_buttons_text_saved = 0x7f0e0084;
    public static final int ni_buttons_top_border = 0x7f0e0085;
    public static final int ni_event_description_text = 0x7f0e0086;
    public static final int ni_liked_text = 0x7f0e0087;
    public static final int ni_title = 0x7f0e0088;
    /**
     * This is the only field given index 0x0000, far from ni_title (0x0088) and
     * notification_icon_bg_color (0x0089) around it. The main run therefore starts at 0x0001, and
     * its last index, white at 0x00cb, is 203, matching the run's 203 fields.
     */
    public static final int notification_action_color_filter = 0x7f0e0000;
    public static final int notification_icon_bg_color = 0x7f0e0089;
    public static final int notification_material_background_media_default_color = 0x7f0e008a;
    /**
     * num_clips (0x008b) sorts after the notification_ names because 'u' is greater than 'o'.
     */
    public static final int num_clips = 0x7f0e008b;
    public static final int other_login_background = 0x7f0e008c;
    public static final int permissionColor = 0x7f0e008d;
    public static final int player_background = 0x7f0e008e;
    public static final int player_buttons_background_pressed = 0x7f0e008f;
    public static final int player_slide_loading_background = 0x7f0e0090;
    public static final int primary_dark_material_dark = 0x7f0e0091;
    public static final int primary_dark_material_light = 0x7f0e0092;
    public static final int primary_material_dark = 0x7f0e0093;
    public static final int primary_material_light = 0x7f0e0094;
    public static final int primary_text_default_material_dark = 0x7f0e0095;
    public static final int primary_text_default_material_light = 0x7f0e0096;
    public static final int primary_text_disabled_material_dark = 0x7f0e0097;
    public static final int primary_text_disabled_material_light = 0x7f0e0098;
    /**
     * privacyColor (0x0099) follows primary_text_disabled_material_light (0x0098). "priv" sorts
     * after "prim" since 'v' is greater than 'm'.
     */
    public static final int privacyColor = 0x7f0e0099;
    public static final int profile_header_background = 0x7f0e009a;
    public static final int profile_nav_background = 0x7f0e009b;
    public static final int profile_tab_selected = 0x7f0e009c;
    public static final int profile_title_color = 0x7f0e009d;
    /**
     * The two numbered pull_to_refresh entries are consecutive, 0x009e and 0x009f, because nothing
     * sorts between their names.
     */
    public static final int pull_to_refresh_1 = 0x7f0e009e;
    public static final int pull_to_refresh_2 = 0x7f0e009f;
    public static final int ratings_dialog_background = 0x7f0e00a0;
    public static final int ratings_dialog_google_play = 0x7f0e00a1;
    public static final int ratings_dialog_no_thanks = 0x7f0e00a2;
    public static final int ratings_dialog_remind = 0x7f0e00a3;
    public static final int ripple_material_dark = 0x7f0e00a4;
    public static final int ripple_material_light = 0x7f0e00a5;
    public static final int saved_no_data_font = 0x7f0e00a6;
    public static final int saved_section_separator_color = 0x7f0e00a7;
    public static final int search_overlay_background = 0x7f0e00a8;
    public static final int secondary_text_default_material_dark = 0x7f0e00a9;
    public static final int secondary_text_default_material_light = 0x7f0e00aa;
    public static final int secondary_text_disabled_material_dark = 0x7f0e00ab;
    public static final int secondary_text_disabled_material_light = 0x7f0e00ac;
    public static final int settings_header = 0x7f0e00ad;
    public static final int share_dialog_background = 0x7f0e00ae;
    public static final int share_dialog_fb_background = 0x7f0e00af;
    public static final int share_dialog_li_background = 0x7f0e00b0;
    public static final int share_dialog_mail_background = 0x7f0e00b1;
    public static final int share_dialog_more_background = 0x7f0e00b2;
    public static final int share_dialog_sms_background = 0x7f0e00b3;
    public static final int share_dialog_title = 0x7f0e00b4;
    public static final int share_dialog_twitter_background = 0x7f0e00b5;
    public static final int signin_error = 0x7f0e00b6;
    public static final int signin_hint = 0x7f0e00b7;
    public static final int signin_login_or_new_account_text_color = 0x7f0e00b8;
    public static final int slide_preview_border = 0x7f0e00b9;
    public static final int stack_background = 0x7f0e00ba;
    public static final int stack_stroke = 0x7f0e00bb;
    public static final int status_bar_background = 0x7f0e00bc;
    public static final int switch_thumb_disabled_material_dark = 0x7f0e00bd;
    public static final int switch_thumb_disabled_material_light = 0x7f0e00be;
    /**
     * switch_thumb_material_dark and _light are the last two second-run entries, 0x00e8 (232) and
     * 0x00e9 (233). The highest index is therefore 233, one less than the count of 234 fields.
     * Their _disabled_ and _normal_ siblings stay in the main run at 0x00bd through 0x00c0.
     */
    public static final int switch_thumb_material_dark = 0x7f0e00e8;
    public static final int switch_thumb_material_light = 0x7f0e00e9;
    public static final int switch_thumb_normal_material_dark = 0x7f0e00bf;
    public static final int switch_thumb_normal_material_light = 0x7f0e00c0;
    public static final int tab_list_background = 0x7f0e00c1;
    public static final int tab_list_text = 0x7f0e00c2;
    public static final int tab_list_text_selected = 0x7f0e00c3;
    public static final int tab_separator = 0x7f0e00c4;
    public static final int terms_of_service = 0x7f0e00c5;
    /**
     * textUsageColor (0x00c6) follows terms_of_service (0x00c5), since 'x' sorts after 'r' at the
     * third character.
     */
    public static final int textUsageColor = 0x7f0e00c6;
    public static final int tooltip_background = 0x7f0e00c7;
    public static final int tooltip_separator = 0x7f0e00c8;
    public static final int tooltip_text = 0x7f0e00c9;
    public static final int unfollowed_background = 0x7f0e00ca;
    /**
     * white closes the main run at 0x00cb (203). The second run picks up directly at 0x00cc, so
     * the two runs together cover every index from 0x0000 to 0x00e9 with no gap.
     */
    public static final int white = 0x7f0e00cb;
}
