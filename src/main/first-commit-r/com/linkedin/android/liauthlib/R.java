package com.linkedin.android.liauthlib;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 0x7f010071;
        public static final int cameraTargetLat = 0x7f010072;
        public static final int cameraTargetLng = 0x7f010073;
        public static final int cameraTilt = 0x7f010074;
        public static final int cameraZoom = 0x7f010075;
        public static final int mapType = 0x7f010070;
        public static final int uiCompass = 0x7f010077;
        public static final int uiRotateGestures = 0x7f010078;
        public static final int uiScrollGestures = 0x7f010079;
        public static final int uiTiltGestures = 0x7f01007a;
        public static final int uiZoomControls = 0x7f01007b;
        public static final int uiZoomGestures = 0x7f01007c;
        public static final int useViewLifecycle = 0x7f01007d;
        public static final int zOrderOnTop = 0x7f01007e;
    }

    public static final class color {
        public static final int authButtonColor = 0x7f080006;
        public static final int barGrey = 0x7f080007;
        public static final int buttonText = 0x7f080008;
        public static final int cancelButtonColor = 0x7f080009;
        public static final int common_action_bar_splitter = 0x7f080015;
        public static final int common_signin_btn_dark_text_default = 0x7f080016;
        public static final int common_signin_btn_dark_text_disabled = 0x7f080017;
        public static final int common_signin_btn_dark_text_focused = 0x7f080018;
        public static final int common_signin_btn_dark_text_pressed = 0x7f080019;
        public static final int common_signin_btn_default_background = 0x7f08001a;
        public static final int common_signin_btn_light_text_default = 0x7f08001b;
        public static final int common_signin_btn_light_text_disabled = 0x7f08001c;
        public static final int common_signin_btn_light_text_focused = 0x7f08001d;
        public static final int common_signin_btn_light_text_pressed = 0x7f08001e;
        public static final int common_signin_btn_text_dark = 0x7f080072;
        public static final int common_signin_btn_text_light = 0x7f080073;
        public static final int companyNameColor = 0x7f08001f;
        public static final int divider = 0x7f080020;
        public static final int memberNameColor = 0x7f08002c;
        public static final int permissionColor = 0x7f080039;
        public static final int privacyColor = 0x7f08003d;
        public static final int textUsageColor = 0x7f08005f;
        public static final int white = 0x7f080070;
    }

    public static final class dimen {
        public static final int iconWidth = 0x7f09004d;
        public static final int mainWindowPadding = 0x7f090057;
        public static final int noImageInnerMargin = 0x7f090073;
        public static final int scrollbarWidth = 0x7f0900a0;
        public static final int withImageInnerMargin = 0x7f0900ed;
    }

    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 0x7f02008c;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02008d;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02008e;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02008f;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020090;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020091;
        public static final int common_signin_btn_icon_focus_light = 0x7f020092;
        public static final int common_signin_btn_icon_light = 0x7f020093;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020094;
        public static final int common_signin_btn_icon_normal_light = 0x7f020095;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020096;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020097;
        public static final int common_signin_btn_text_dark = 0x7f020098;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020099;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02009a;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f02009b;
        public static final int common_signin_btn_text_disabled_light = 0x7f02009c;
        public static final int common_signin_btn_text_focus_dark = 0x7f02009d;
        public static final int common_signin_btn_text_focus_light = 0x7f02009e;
        public static final int common_signin_btn_text_light = 0x7f02009f;
        public static final int common_signin_btn_text_normal_dark = 0x7f0200a0;
        public static final int common_signin_btn_text_normal_light = 0x7f0200a1;
        public static final int common_signin_btn_text_pressed_dark = 0x7f0200a2;
        public static final int common_signin_btn_text_pressed_light = 0x7f0200a3;
        public static final int icon_ads = 0x7f0200c5;
        public static final int icon_company = 0x7f0200c6;
        public static final int icon_contacts = 0x7f0200c7;
        public static final int icon_email = 0x7f0200c8;
        public static final int icon_events = 0x7f0200c9;
        public static final int icon_groups = 0x7f0200ca;
        public static final int icon_jobs = 0x7f0200cb;
        public static final int icon_mailbox = 0x7f0200cc;
        public static final int icon_messages = 0x7f0200cd;
        public static final int icon_network = 0x7f0200ce;
        public static final int icon_news = 0x7f0200cf;
        public static final int icon_offline = 0x7f0200d0;
        public static final int icon_p_compliance = 0x7f0200d1;
        public static final int icon_profile = 0x7f0200d2;
        public static final int icon_r_compliance = 0x7f0200d3;
        public static final int icon_rsvp_events = 0x7f0200d4;
        public static final int icon_social_media = 0x7f0200d5;
        public static final int icon_wechat = 0x7f0200d6;
        public static final int linkedin_logo_dark = 0x7f0200e1;
        public static final int transition = 0x7f020112;
    }

    public static final class id {
        public static final int action_bar = 0x7f0a003f;
        public static final int authorize_app_name_text = 0x7f0a012f;
        public static final int authorize_cancel_button = 0x7f0a0133;
        public static final int authorize_ok_button = 0x7f0a0134;
        public static final int authorize_perm_list = 0x7f0a0130;
        public static final int authorize_privacy_textview = 0x7f0a0132;
        public static final int button_bar = 0x7f0a012c;
        public static final int centerSpace = 0x7f0a00a1;
        public static final int company_info_container = 0x7f0a00a0;
        public static final int company_info_image = 0x7f0a00a2;
        public static final int company_info_name = 0x7f0a00a3;
        public static final int company_info_viewstub = 0x7f0a012e;
        public static final int dummy_title_view = 0x7f0a0131;
        public static final int hybrid = 0x7f0a0015;
        public static final int logo = 0x7f0a0077;
        public static final int member_info_viewstub = 0x7f0a012d;
        public static final int member_name = 0x7f0a00e7;
        public static final int member_pic = 0x7f0a00e6;
        public static final int member_pic_container = 0x7f0a00e5;
        public static final int none = 0x7f0a0012;
        public static final int normal = 0x7f0a0007;
        public static final int perm_list_item_title_text = 0x7f0a00ee;
        public static final int perm_list_pic = 0x7f0a00ed;
        public static final int permissionContent = 0x7f0a00ec;
        public static final int permissionSpacer = 0x7f0a00ef;
        public static final int progressContainer = 0x7f0a0083;
        public static final int progressText = 0x7f0a0085;
        public static final int satellite = 0x7f0a0016;
        public static final int terrain = 0x7f0a0017;
        public static final int text_container = 0x7f0a012b;
        public static final int third_party_activation_viewstub = 0x7f0a0075;
        public static final int transition_view = 0x7f0a0076;
        public static final int webNavBar = 0x7f0a0081;
        public static final int webProgress = 0x7f0a0084;
        public static final int webview_container = 0x7f0a0082;
    }

    public static final class layout {
        public static final int activity_third_party_authorize = 0x7f03001c;
        public static final int challenge_web_view = 0x7f03001f;
        public static final int company_logo = 0x7f03002f;
        public static final int company_name = 0x7f030030;
        public static final int member_logo = 0x7f030042;
        public static final int member_name = 0x7f030043;
        public static final int permission_list_item = 0x7f030046;
        public static final int third_party_activation_view = 0x7f030058;
    }

    public static final class string {
        public static final int authorize = 0x7f0c0020;
        public static final int cancel = 0x7f0c0022;
        public static final int common_google_play_services_enable_button = 0x7f0c0071;
        public static final int common_google_play_services_enable_text = 0x7f0c0072;
        public static final int common_google_play_services_enable_title = 0x7f0c0073;
        public static final int common_google_play_services_install_button = 0x7f0c0075;
        public static final int common_google_play_services_install_text_phone = 0x7f0c0076;
        public static final int common_google_play_services_install_text_tablet = 0x7f0c0077;
        public static final int common_google_play_services_install_title = 0x7f0c0078;
        public static final int common_google_play_services_unknown_issue = 0x7f0c0081;
        public static final int common_google_play_services_unsupported_text = 0x7f0c0082;
        public static final int common_google_play_services_unsupported_title = 0x7f0c0083;
        public static final int common_google_play_services_update_button = 0x7f0c0084;
        public static final int common_google_play_services_update_text = 0x7f0c0085;
        public static final int common_google_play_services_update_title = 0x7f0c0086;
        public static final int common_signin_button_text = 0x7f0c0088;
        public static final int common_signin_button_text_long = 0x7f0c0089;
        public static final int privacy_policy = 0x7f0c00da;
        public static final int usage = 0x7f0c0136;
    }

    public static final class style {
        public static final int AuthButton = 0x7f0d0002;
        public static final int AuthButtonBar = 0x7f0d0005;
        public static final int AuthButton_Authorize = 0x7f0d0003;
        public static final int AuthButton_Cancel = 0x7f0d0004;
        public static final int bar = 0x7f0d009b;
        public static final int permListItemTitle = 0x7f0d009e;
    }

    public static final class styleable {
        public static final int[] MapAttrs = {0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
