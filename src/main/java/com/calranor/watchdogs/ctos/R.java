package com.calranor.watchdogs.ctos;

public final class R {
    public static final class anim {
        public static final int com_ralverio_companionutil_anim_slide_out_osk=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int com_ralverio_companionutil_drawable_alert_dialog=0x7f020001;
        public static final int com_ralverio_companionutil_drawable_alert_dialog_button=0x7f020002;
        public static final int com_ralverio_companionutil_drawable_alert_dialog_button_no_press=0x7f020003;
        public static final int com_ralverio_companionutil_drawable_alert_dialog_button_press=0x7f020004;
        public static final int com_ralverio_companionutil_drawable_background=0x7f020005;
        public static final int com_ralverio_companionutil_drawable_boder=0x7f020006;
        public static final int com_ralverio_companionutil_drawable_button=0x7f020007;
        public static final int com_ralverio_companionutil_drawable_button_no_press=0x7f020008;
        public static final int com_ralverio_companionutil_drawable_button_press=0x7f020009;
        public static final int com_ralverio_companionutil_drawable_common_background=0x7f02000a;
        public static final int com_ralverio_companionutil_drawable_common_native_header=0x7f02000b;
        public static final int com_ralverio_companionutil_drawable_common_native_list_sepalator=0x7f02000c;
        public static final int com_ralverio_companionutil_drawable_edit_white_frame=0x7f02000d;
        public static final int com_ralverio_companionutil_drawable_exclamationmark=0x7f02000e;
        public static final int com_ralverio_companionutil_drawable_header_button=0x7f02000f;
        public static final int com_ralverio_companionutil_drawable_header_button_no_press=0x7f020010;
        public static final int com_ralverio_companionutil_drawable_header_button_press=0x7f020011;
        public static final int com_ralverio_companionutil_drawable_phone_loading=0x7f020012;
        public static final int com_ralverio_companionutil_drawable_phone_login_passcode_asterisk=0x7f020013;
        public static final int com_ralverio_companionutil_drawable_phone_login_passcode_asterisk_small=0x7f020014;
        public static final int com_ralverio_companionutil_drawable_ps4=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int icon=0x7f020017;
        public static final int intrusion=0x7f020018;
        public static final int notify_panel_notification_icon_bg=0x7f020019;
        public static final int versus=0x7f02001a;
    }
    public static final class id {
        public static final int com_ralverio_companionutil_id_alert_confirm_game_name_text=0x7f060025;
        public static final int com_ralverio_companionutil_id_alert_confirm_message_text=0x7f060024;
        public static final int com_ralverio_companionutil_id_alert_confirm_negative_button=0x7f060027;
        public static final int com_ralverio_companionutil_id_alert_confirm_positive_button=0x7f060028;
        public static final int com_ralverio_companionutil_id_alert_confirm_user_text=0x7f060026;
        public static final int com_ralverio_companionutil_id_alert_positive_button=0x7f060023;
        public static final int com_ralverio_companionutil_id_alert_text=0x7f060022;
        public static final int com_ralverio_companionutil_id_column_icon=0x7f060029;
        public static final int com_ralverio_companionutil_id_column_ip=0x7f06002b;
        public static final int com_ralverio_companionutil_id_column_name=0x7f06002a;
        public static final int com_ralverio_companionutil_id_connecting_cancel_button=0x7f060000;
        public static final int com_ralverio_companionutil_id_connecting_device_image=0x7f060001;
        public static final int com_ralverio_companionutil_id_connecting_name_text=0x7f060002;
        public static final int com_ralverio_companionutil_id_connecting_progress_text=0x7f060005;
        public static final int com_ralverio_companionutil_id_connecting_status_text=0x7f060003;
        public static final int com_ralverio_companionutil_id_discovery_cancel_button=0x7f060006;
        public static final int com_ralverio_companionutil_id_login_processing_loading_image=0x7f060008;
        public static final int com_ralverio_companionutil_id_login_processing_title_text=0x7f060007;
        public static final int com_ralverio_companionutil_id_passcode_input_title_text=0x7f060009;
        public static final int com_ralverio_companionutil_id_passcode_linear_layout=0x7f06000a;
        public static final int com_ralverio_companionutil_id_passcord_asterisk1=0x7f06000e;
        public static final int com_ralverio_companionutil_id_passcord_asterisk2=0x7f060010;
        public static final int com_ralverio_companionutil_id_passcord_asterisk3=0x7f060012;
        public static final int com_ralverio_companionutil_id_passcord_asterisk4=0x7f060014;
        public static final int com_ralverio_companionutil_id_passcord_edit_text1=0x7f06000d;
        public static final int com_ralverio_companionutil_id_passcord_edit_text2=0x7f06000f;
        public static final int com_ralverio_companionutil_id_passcord_edit_text3=0x7f060011;
        public static final int com_ralverio_companionutil_id_passcord_edit_text4=0x7f060013;
        public static final int com_ralverio_companionutil_id_passcord_instruction_layout=0x7f06000c;
        public static final int com_ralverio_companionutil_id_passcord_warning_text=0x7f06000b;
        public static final int com_ralverio_companionutil_id_phone_loading_image_view=0x7f060004;
        public static final int com_ralverio_companionutil_id_pincode_edit_text=0x7f060018;
        public static final int com_ralverio_companionutil_id_pincode_input_title_text=0x7f060015;
        public static final int com_ralverio_companionutil_id_pincode_linear_layout=0x7f060016;
        public static final int com_ralverio_companionutil_id_pincode_message_linear_layout=0x7f060017;
        public static final int com_ralverio_companionutil_id_remote_osk_back_button=0x7f06001a;
        public static final int com_ralverio_companionutil_id_remote_osk_done_button=0x7f06001c;
        public static final int com_ralverio_companionutil_id_remote_osk_edit_text=0x7f06001b;
        public static final int com_ralverio_companionutil_id_remote_osk_header_padding=0x7f06001f;
        public static final int com_ralverio_companionutil_id_remote_osk_info_text=0x7f060021;
        public static final int com_ralverio_companionutil_id_remote_osk_linear_layout=0x7f060020;
        public static final int com_ralverio_companionutil_id_remote_osk_padding_layout=0x7f06001e;
        public static final int com_ralverio_companionutil_id_remote_osk_warning_text=0x7f06001d;
        public static final int com_ralverio_companionutil_id_send_button=0x7f060019;
    }
    public static final class layout {
        public static final int com_ralverio_companionutil_layout_activity_connecting=0x7f030000;
        public static final int com_ralverio_companionutil_layout_activity_discovery=0x7f030001;
        public static final int com_ralverio_companionutil_layout_activity_login_processing=0x7f030002;
        public static final int com_ralverio_companionutil_layout_activity_passcode_input=0x7f030003;
        public static final int com_ralverio_companionutil_layout_activity_passcode_input_small=0x7f030004;
        public static final int com_ralverio_companionutil_layout_activity_pincode_input=0x7f030005;
        public static final int com_ralverio_companionutil_layout_activity_remote_osk_multi_line=0x7f030006;
        public static final int com_ralverio_companionutil_layout_activity_remote_osk_single_line=0x7f030007;
        public static final int com_ralverio_companionutil_layout_activity_signin=0x7f030008;
        public static final int com_ralverio_companionutil_layout_alert_dialog=0x7f030009;
        public static final int com_ralverio_companionutil_layout_alert_dialog_game_confirm=0x7f03000a;
        public static final int com_ralverio_companionutil_layout_column=0x7f03000b;
        public static final int main=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f05002a;
        public static final int com_ralverio_companionutil_msg_app_close_and_start_again=0x7f05001e;
        public static final int com_ralverio_companionutil_msg_cancel_vb=0x7f050001;
        public static final int com_ralverio_companionutil_msg_close_following_application=0x7f050019;
        public static final int com_ralverio_companionutil_msg_close_vb=0x7f050015;
        public static final int com_ralverio_companionutil_msg_comp_app_starting=0x7f05000c;
        public static final int com_ralverio_companionutil_msg_comp_connect_to=0x7f050009;
        public static final int com_ralverio_companionutil_msg_comp_connected=0x7f05000a;
        public static final int com_ralverio_companionutil_msg_comp_connecting=0x7f05000b;
        public static final int com_ralverio_companionutil_msg_comp_error_close_gamecomp=0x7f050010;
        public static final int com_ralverio_companionutil_msg_comp_error_close_syscomp=0x7f050021;
        public static final int com_ralverio_companionutil_msg_comp_error_connection_timeout=0x7f050012;
        public static final int com_ralverio_companionutil_msg_comp_error_could_not_login=0x7f050013;
        public static final int com_ralverio_companionutil_msg_comp_error_could_not_start=0x7f05000e;
        public static final int com_ralverio_companionutil_msg_comp_error_disconnected=0x7f05001a;
        public static final int com_ralverio_companionutil_msg_comp_error_need_system_update=0x7f050011;
        public static final int com_ralverio_companionutil_msg_comp_error_need_this_app=0x7f05000d;
        public static final int com_ralverio_companionutil_msg_comp_error_no_network_connection=0x7f050016;
        public static final int com_ralverio_companionutil_msg_comp_error_other_user_using=0x7f050025;
        public static final int com_ralverio_companionutil_msg_comp_error_wrong_number_entered=0x7f050020;
        public static final int com_ralverio_companionutil_msg_comp_not_found=0x7f05000f;
        public static final int com_ralverio_companionutil_msg_comp_osk_info=0x7f050026;
        public static final int com_ralverio_companionutil_msg_comp_register_device_first=0x7f050022;
        public static final int com_ralverio_companionutil_msg_comp_running=0x7f050027;
        public static final int com_ralverio_companionutil_msg_comp_standby=0x7f050028;
        public static final int com_ralverio_companionutil_msg_enter_pin_code_on_ps4=0x7f050023;
        public static final int com_ralverio_companionutil_msg_error_comp_not_signed_in_ps4=0x7f050024;
        public static final int com_ralverio_companionutil_msg_error_invalid_character=0x7f050014;
        public static final int com_ralverio_companionutil_msg_error_network_connection=0x7f050002;
        public static final int com_ralverio_companionutil_msg_error_occurred=0x7f050006;
        public static final int com_ralverio_companionutil_msg_error_register_device_over=0x7f05001c;
        public static final int com_ralverio_companionutil_msg_error_while_network_connection=0x7f050003;
        public static final int com_ralverio_companionutil_msg_login_enter_passcode_instruction=0x7f05001d;
        public static final int com_ralverio_companionutil_msg_login_error_maximum_user_logon=0x7f050029;
        public static final int com_ralverio_companionutil_msg_ok=0x7f050000;
        public static final int com_ralverio_companionutil_msg_osk_enter=0x7f050018;
        public static final int com_ralverio_companionutil_msg_osk_go=0x7f050017;
        public static final int com_ralverio_companionutil_msg_passcode_not_correct=0x7f050005;
        public static final int com_ralverio_companionutil_msg_search=0x7f050007;
        public static final int com_ralverio_companionutil_msg_send_vb=0x7f050008;
        public static final int com_ralverio_companionutil_msg_sign_in_psn_in_progress=0x7f05001b;
        public static final int com_ralverio_companionutil_msg_suspend_application_conf=0x7f050004;
        public static final int com_ralverio_companionutil_msg_user_started_this_application=0x7f05001f;
    }
}
