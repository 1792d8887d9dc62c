package jp.qualevel.procguide.jimtof2014;

public final class R {

   /** attr definicje.
   */
  public static final class attr {
  }
   /** string definicje.
   */
  public static final class string {
    public static final int AccessMapActivity=0x7f070004;

    public static final int AdvertiseIntent=0x7f070036;

    public static final int BookmarkListSessionRefineActivity=0x7f070019;

    public static final int BookmarkListSubjectRefineActivity=0x7f07001a;

    public static final int BoothActivity=0x7f070025;

    public static final int ConfitSocialActivity=0x7f070034;

    public static final int ExhibitorActivity=0x7f070023;

    public static final int ExhibitorBookmarkListActivity=0x7f070028;

    public static final int ExhibitorCategoryActivity=0x7f070022;

    public static final int ExhibitorListActivity=0x7f070021;

    public static final int ExhibitorMapListActivity=0x7f070024;

    public static final int ExhibitorNewsListActivity=0x7f070029;

    public static final int ExhibitorNoteListActivity=0x7f070032;

    public static final int GreetingActivity=0x7f070003;

    public static final int GuidanceCategoryActivity=0x7f070007;

    public static final int KeywordSessionActivity=0x7f07001f;

    public static final int KeywordSessionActivity_result=0x7f070020;

    public static final int LoginActivity=0x7f07002c;

    public static final int NewsActivity=0x7f070006;

    public static final int NewsInfoActivity=0x7f07002a;

    public static final int NewsListActivity=0x7f070005;

    public static final int NoteActivity=0x7f070033;

    public static final int NoteListActivity=0x7f070031;

    public static final int OutlineActivity=0x7f070002;

    public static final int PosterMapActivity=0x7f070012;

    public static final int PosterMapActivity_session=0x7f070014;

    public static final int PosterMapActivity_subject=0x7f070013;

    public static final int PrivacySettingActivity=0x7f07002f;

    public static final int QuestionnareIntent=0x7f070035;

    public static final int ResetPasswordActivity=0x7f07002e;

    public static final int ScheduleListSessionRefineActivity=0x7f070017;

    public static final int ScheduleListSubjectRefineActivity=0x7f070018;

    public static final int SearchActivity=0x7f070015;

    public static final int SearchExhibitorActivity=0x7f070026;

    public static final int SearchExhibitorResultActivity=0x7f070027;

    public static final int SearchResultActivity=0x7f070016;

    public static final int SessionActivity=0x7f07000f;

    public static final int SessionBoothActivity=0x7f070011;

    public static final int SessionCategoryActivity=0x7f070009;

    public static final int SessionCategoryRefineActivity=0x7f07000a;

    public static final int SessionDateRefineActivity=0x7f07000b;

    public static final int SessionListActivity=0x7f070008;

    public static final int SessionPlaceRefineActivity=0x7f07000d;

    public static final int SessionSectionRefineActivity=0x7f07000c;

    public static final int SettingActivity=0x7f07002b;

    public static final int ShuttleBusCategoryActivity=0x7f070038;

    public static final int SpecialExhibitionCategoryActivity=0x7f070039;

    public static final int SubjectActivity=0x7f070010;

    public static final int TermsIntent=0x7f070037;

    public static final int TimeTableActivity=0x7f07000e;

    public static final int TopMenuActivity=0x7f070001;

    public static final int UserAuthorScheduleRefineListActivity=0x7f07001e;

    public static final int UserGuideActivity=0x7f070030;

    public static final int UserPresenterScheduleRefineListActivity=0x7f07001d;

    public static final int WebLoginActivity=0x7f07002d;

    public static final int WithdrawListSessionRefineActivity=0x7f07001b;

    public static final int WithdrawListSubjectRefineActivity=0x7f07001c;

    public static final int abstract_password=0x7f07004a;

    public static final int app_abstract_certification=0x7f07003f;

    public static final int app_confit_site=0x7f070056;

    public static final int app_confit_ver=0x7f07003b;

    public static final int app_development=0x7f070053;

    public static final int app_development_url=0x7f070054;

    public static final int app_fb_url=0x7f070051;

    public static final int app_full_name=0x7f07004f;

    public static final int app_name=0x7f07003a;

    public static final int app_terms_url=0x7f070055;

    public static final int app_tracking_code=0x7f070050;

    public static final int app_update_alert_body=0x7f0701b8;

    public static final int app_update_alert_ok=0x7f0701b9;

    public static final int app_update_alert_title=0x7f0701b7;

    public static final int app_update_appid=0x7f0701b6;

    public static final int app_use_commentlist=0x7f070043;

    public static final int app_use_confitweb=0x7f07003c;

    public static final int app_use_exhibookmarklist=0x7f070044;

    public static final int app_use_goodlist=0x7f070042;

    public static final int app_use_materials=0x7f070046;

    public static final int app_use_news_exhibitor=0x7f070048;

    public static final int app_use_news_organizer=0x7f070047;

    public static final int app_use_organizernews_from_web=0x7f070049;

    public static final int app_use_participant=0x7f07003d;

    public static final int app_use_performerlink=0x7f07003e;

    public static final int app_use_postermap=0x7f070045;

    public static final int app_use_schedulelist=0x7f070041;

    public static final int app_use_share=0x7f070040;

    public static final int btn_add_bookmark=0x7f070158;

    public static final int btn_add_schedule=0x7f07015a;

    public static final int btn_back=0x7f070149;

    public static final int btn_cancel=0x7f07014c;

    public static final int btn_close=0x7f070154;

    public static final int btn_delete=0x7f070155;

    public static final int btn_done=0x7f07014b;

    public static final int btn_edit=0x7f070153;

    public static final int btn_halldetail=0x7f07015b;

    public static final int btn_mapchange=0x7f07015e;

    public static final int btn_no=0x7f070151;

    public static final int btn_ok=0x7f070148;

    public static final int btn_post=0x7f07014f;

    public static final int btn_remove_bookmark=0x7f070157;

    public static final int btn_remove_schedule=0x7f070159;

    public static final int btn_reset=0x7f07015d;

    public static final int btn_save=0x7f07014a;

    public static final int btn_search=0x7f070156;

    public static final int btn_send=0x7f07014e;

    public static final int btn_show=0x7f070152;

    public static final int btn_supplement=0x7f07014d;

    public static final int btn_where=0x7f07015c;

    public static final int btn_yes=0x7f070150;

    public static final int category_name_display=0x7f07004e;

    public static final int confit_event_code=0x7f07004b;

    public static final int dashboard_menu_bookmark=0x7f07006d;

    public static final int dashboard_menu_booth=0x7f070072;

    public static final int dashboard_menu_boothnews=0x7f070075;

    public static final int dashboard_menu_boothsearch=0x7f070073;

    public static final int dashboard_menu_exhibit_bookmark=0x7f07006e;

    public static final int dashboard_menu_exhibit_information=0x7f0701ba;

    public static final int dashboard_menu_exhibitor_map=0x7f070074;

    public static final int dashboard_menu_exhibitor_note=0x7f07007b;

    public static final int dashboard_menu_greeting=0x7f070059;

    public static final int dashboard_menu_guidance=0x7f07005a;

    public static final int dashboard_menu_guidance_guidance1=0x7f07005c;

    public static final int dashboard_menu_guidance_lecture_guidance2=0x7f07005d;

    public static final int dashboard_menu_info_url=0x7f07005b;

    public static final int dashboard_menu_keywordsession=0x7f07006c;

    public static final int dashboard_menu_message=0x7f07006b;

    public static final int dashboard_menu_note=0x7f07007a;

    public static final int dashboard_menu_organizernews=0x7f070060;

    public static final int dashboard_menu_outline=0x7f070058;

    public static final int dashboard_menu_performer_schedule=0x7f07006a;

    public static final int dashboard_menu_programsearch=0x7f070067;

    public static final int dashboard_menu_questionnaire=0x7f070062;

    public static final int dashboard_menu_schedule=0x7f07006f;

    public static final int dashboard_menu_sessionlist=0x7f070065;

    public static final int dashboard_menu_settings=0x7f070079;

    public static final int dashboard_menu_shuttle_bus=0x7f0701bb;

    public static final int dashboard_menu_submenu_info_url1=0x7f07005e;

    public static final int dashboard_menu_submenu_info_url2=0x7f07005f;

    public static final int dashboard_menu_timetable=0x7f070066;

    public static final int dashboard_menu_userguide=0x7f070077;

    public static final int dashboard_menu_userguide_url=0x7f070078;

    public static final int dashboard_menu_withdraw=0x7f070070;

    public static final int dashboard_reconstruction_assistance=0x7f0701bf;

    public static final int dashboard_sec_eventinfo=0x7f070057;

    public static final int dashboard_sec_exhibitor=0x7f070071;

    public static final int dashboard_sec_mymenu=0x7f07007c;

    public static final int dashboard_sec_others=0x7f070076;

    public static final int dashboard_sec_program=0x7f070064;

    public static final int dashboard_special_exhibition=0x7f0701c0;

    public static final int dashboard_special_exhibition_reconstruction_assistance=0x7f0701be;

    public static final int eventinfo_accessmap=0x7f070061;

    public static final int eventinfo_news_exhibitor=0x7f07007e;

    public static final int eventinfo_news_organizer=0x7f07007d;

    public static final int eventinfo_postermap=0x7f070069;

    public static final int eventinfo_programmap=0x7f070068;

    public static final int exhibitor_category=0x7f0700b9;

    public static final int exhibitor_coexhibitor=0x7f0700c0;

    public static final int exhibitor_company=0x7f0700bf;

    public static final int exhibitor_detail_address=0x7f0700cb;

    public static final int exhibitor_detail_category=0x7f0700c6;

    public static final int exhibitor_detail_department=0x7f0700cc;

    public static final int exhibitor_detail_email=0x7f0700cf;

    public static final int exhibitor_detail_facebook=0x7f0700d1;

    public static final int exhibitor_detail_fax=0x7f0700ce;

    public static final int exhibitor_detail_note=0x7f0700d2;

    public static final int exhibitor_detail_partner=0x7f0700c5;

    public static final int exhibitor_detail_summary=0x7f0700c7;

    public static final int exhibitor_detail_tel=0x7f0700cd;

    public static final int exhibitor_detail_twitter=0x7f0700d0;

    public static final int exhibitor_detail_url=0x7f0700c9;

    public static final int exhibitor_detail_url1=0x7f0700c8;

    public static final int exhibitor_detail_url2=0x7f0700ca;

    public static final int exhibitor_eachcategory=0x7f0700be;

    public static final int exhibitor_eachexhibition=0x7f0700bd;

    public static final int exhibitor_eachzone=0x7f0700bb;

    public static final int exhibitor_exhibition=0x7f0700bc;

    public static final int exhibitor_exhibition_all=0x7f0700b8;

    public static final int exhibitor_exhibition_list=0x7f0700b7;

    public static final int exhibitor_list_bookmark=0x7f0700c4;

    public static final int exhibitor_list_boothnumber=0x7f0700c1;

    public static final int exhibitor_list_refine_hint=0x7f0700c3;

    public static final int exhibitor_list_zone=0x7f0700c2;

    public static final int exhibitor_summary=0x7f0700b6;

    public static final int exhibitor_zone=0x7f0700ba;

    public static final int ga_trackingId=0x7f070000;

    public static final int label_about=0x7f0700ec;

    public static final int label_account=0x7f070102;

    public static final int label_addevent=0x7f070112;

    public static final int label_allread=0x7f070115;

    public static final int label_author=0x7f07010a;

    public static final int label_bookmark_person=0x7f0700f9;

    public static final int label_bookmark_user=0x7f0700f3;

    public static final int label_calendar_setting=0x7f070177;

    public static final int label_calendar_unselect=0x7f070178;

    public static final int label_comment=0x7f0700f4;

    public static final int label_comment_count=0x7f0700fa;

    public static final int label_comment_title=0x7f0700f5;

    public static final int label_confirm=0x7f070104;

    public static final int label_dataupdate=0x7f070167;

    public static final int label_date=0x7f070113;

    public static final int label_deletenote=0x7f070110;

    public static final int label_deleteschedule=0x7f070166;

    public static final int label_detail=0x7f070101;

    public static final int label_download=0x7f07011e;

    public static final int label_editnote=0x7f07010f;

    public static final int label_email=0x7f070175;

    public static final int label_end=0x7f070161;

    public static final int label_endterm=0x7f070162;

    public static final int label_error_dbinit=0x7f070187;

    public static final int label_exhibitor_bookmark=0x7f0700f7;

    public static final int label_exhibitorbk_user=0x7f0700f6;

    public static final int label_facebooklogin=0x7f070171;

    public static final int label_facebooklogin_info=0x7f07016f;

    public static final int label_forgetpassword=0x7f070170;

    public static final int label_full_text=0x7f0700ff;

    public static final int label_home=0x7f0700ee;

    public static final int label_init_schedule_memo=0x7f0700f0;

    public static final int label_init_schedule_title=0x7f0700f1;

    public static final int label_inputreply=0x7f070116;

    public static final int label_loading=0x7f070119;

    public static final int label_login=0x7f07016a;

    public static final int label_login_createaccount=0x7f070172;

    public static final int label_logininfo=0x7f07016d;

    public static final int label_logout=0x7f07016b;

    public static final int label_news=0x7f070117;

    public static final int label_nonote=0x7f070106;

    public static final int label_notification=0x7f070114;

    public static final int label_number=0x7f0700fc;

    public static final int label_off=0x7f070165;

    public static final int label_on=0x7f070164;

    public static final int label_participant_login=0x7f07016c;

    public static final int label_participant_loginid=0x7f070176;

    public static final int label_password_setting=0x7f07016e;

    public static final int label_performer_schedule=0x7f070107;

    public static final int label_person=0x7f0700fb;

    public static final int label_posting=0x7f07011d;

    public static final int label_presenter=0x7f070109;

    public static final int label_presenter_etc=0x7f070108;

    public static final int label_schedule=0x7f0700ef;

    public static final int label_schedule_person=0x7f0700f8;

    public static final int label_schedule_user=0x7f0700f2;

    public static final int label_search_result=0x7f070120;

    public static final int label_search_twitter=0x7f070100;

    public static final int label_searchhint=0x7f07010d;

    public static final int label_searching=0x7f07011b;

    public static final int label_selecthint=0x7f07010e;

    public static final int label_sending=0x7f07011a;

    public static final int label_sessioncell_bookmark=0x7f0700fe;

    public static final int label_sessioncell_schedule=0x7f0700fd;

    public static final int label_share=0x7f070105;

    public static final int label_share_setting=0x7f070174;

    public static final int label_sharenote=0x7f070111;

    public static final int label_signup=0x7f070169;

    public static final int label_signup_info=0x7f070168;

    public static final int label_sns_account=0x7f070103;

    public static final int label_start=0x7f07015f;

    public static final int label_startend=0x7f070163;

    public static final int label_startterm=0x7f070160;

    public static final int label_synchronous=0x7f07011c;

    public static final int label_system_update=0x7f070121;

    public static final int label_transmitting=0x7f070118;

    public static final int label_unspecified=0x7f0700ed;

    public static final int label_updating=0x7f07011f;

    public static final int label_web=0x7f070173;

    public static final int list_animation_duration=0x7f0701c2;

    public static final int msg_address_not_regist=0x7f070140;

    public static final int msg_advantage_account=0x7f07018e;

    public static final int msg_advantage_bookmark_login=0x7f070191;

    public static final int msg_advantage_good_login=0x7f070190;

    public static final int msg_advantage_schedule_login=0x7f07018f;

    public static final int msg_allacount_off=0x7f0701b2;

    public static final int msg_announcement_nothing=0x7f070129;

    public static final int msg_bookmark_added=0x7f070124;

    public static final int msg_bookmark_deleted=0x7f070125;

    public static final int msg_bookmark_nothing=0x7f07012b;

    public static final int msg_calendar_description=0x7f07019c;

    public static final int msg_calendar_privacy=0x7f07019f;

    public static final int msg_calendar_restriction=0x7f0701a0;

    public static final int msg_cancelled_nothing=0x7f07012a;

    public static final int msg_cannot_download_file=0x7f0701c9;

    public static final int msg_comment_post_error=0x7f0701ae;

    public static final int msg_comment_post_setting_error=0x7f0701b0;

    public static final int msg_comment_post_success=0x7f0701af;

    public static final int msg_confirmdelete=0x7f070122;

    public static final int msg_dataupdate=0x7f070182;

    public static final int msg_dataupdate_info=0x7f070183;

    public static final int msg_email_input=0x7f070139;

    public static final int msg_empty_endterm=0x7f07017a;

    public static final int msg_empty_startterm=0x7f070179;

    public static final int msg_error_dataupdate=0x7f070184;

    public static final int msg_error_dbinit=0x7f0701a2;

    public static final int msg_errorpw=0x7f07013d;

    public static final int msg_exhibit_bookmark_added=0x7f070126;

    public static final int msg_exhibit_bookmark_deleted=0x7f070127;

    public static final int msg_exhibit_bookmark_nothing=0x7f070128;

    public static final int msg_exhibitor_note_nothing=0x7f07010c;

    public static final int msg_fail_connect=0x7f0701ca;

    public static final int msg_failed_login=0x7f070194;

    public static final int msg_hitcount=0x7f070136;

    public static final int msg_inputpw=0x7f07013c;

    public static final int msg_inputpw_title=0x7f07013b;

    public static final int msg_keyword_blank=0x7f070135;

    public static final int msg_label_event=0x7f070143;

    public static final int msg_label_hash=0x7f070144;

    public static final int msg_label_memo=0x7f070147;

    public static final int msg_label_memohint=0x7f070146;

    public static final int msg_label_place=0x7f070145;

    public static final int msg_label_pw=0x7f070141;

    public static final int msg_label_title=0x7f070142;

    public static final int msg_latest_dataupdate=0x7f070186;

    public static final int msg_login=0x7f070192;

    public static final int msg_login_websync=0x7f070189;

    public static final int msg_loginid_input=0x7f07013a;

    public static final int msg_logout=0x7f070195;

    public static final int msg_logout_confit=0x7f07019a;

    public static final int msg_logouted=0x7f070196;

    public static final int msg_mail_save=0x7f0701a8;

    public static final int msg_mailsend_cancel=0x7f0701a7;

    public static final int msg_mailsend_error=0x7f0701ac;

    public static final int msg_mailsend_ng=0x7f0701a6;

    public static final int msg_mailsend_nwerror=0x7f0701ab;

    public static final int msg_mailsend_ok=0x7f0701a9;

    public static final int msg_network_error=0x7f0701aa;

    public static final int msg_nohit_search_exhibitor=0x7f070138;

    public static final int msg_nohit_search_session=0x7f070137;

    public static final int msg_not_connected=0x7f070181;

    public static final int msg_not_found_mail_viewer_app=0x7f0701b4;

    public static final int msg_note_deleted=0x7f070131;

    public static final int msg_note_nothing=0x7f07010b;

    public static final int msg_nothing_author=0x7f07019e;

    public static final int msg_nothing_presenter=0x7f07019d;

    public static final int msg_notification_now=0x7f0701b1;

    public static final int msg_overlap_schedule=0x7f07017d;

    public static final int msg_participant_logininfo=0x7f07018a;

    public static final int msg_participant_pwsettinginfo=0x7f07018b;

    public static final int msg_pdf_viewer_not_found=0x7f0701c7;

    public static final int msg_prompt_login=0x7f07018c;

    public static final int msg_pushnews_received=0x7f0701b5;

    public static final int msg_questionnaire_thanks1=0x7f07017f;

    public static final int msg_questionnaire_thanks2=0x7f070180;

    public static final int msg_questionnairesend_error=0x7f0701ad;

    public static final int msg_queue_synchronous=0x7f070199;

    public static final int msg_request_timeout=0x7f0701b3;

    public static final int msg_reset_password=0x7f07019b;

    public static final int msg_resetpassword_info=0x7f07017e;

    public static final int msg_resetpw=0x7f07013e;

    public static final int msg_resetpw_mail=0x7f07013f;

    public static final int msg_savenote=0x7f070123;

    public static final int msg_schedule_added=0x7f07012f;

    public static final int msg_schedule_deleted=0x7f070130;

    public static final int msg_schedule_nothing=0x7f07012c;

    public static final int msg_send=0x7f070188;

    public static final int msg_send_error=0x7f0701a4;

    public static final int msg_send_ok=0x7f0701a3;

    public static final int msg_sending_now=0x7f0701a5;

    public static final int msg_show_all=0x7f070133;

    public static final int msg_show_bookmark=0x7f070132;

    public static final int msg_show_pdf_with_google_doc=0x7f0701c8;

    public static final int msg_show_visited=0x7f070134;

    public static final int msg_start_after_end=0x7f07017c;

    public static final int msg_success_dataupdate=0x7f070185;

    public static final int msg_success_login=0x7f070193;

    public static final int msg_synchronous_ng=0x7f070198;

    public static final int msg_synchronous_ok=0x7f070197;

    public static final int msg_unable_schedule=0x7f07017b;

    public static final int msg_unregistered_account=0x7f07018d;

    public static final int msg_view_in_browser=0x7f0701a1;

    public static final int msg_visited_added=0x7f07012d;

    public static final int msg_visited_deleted=0x7f07012e;

    public static final int pdf_test=0x7f0701cb;

    public static final int platform_arn=0x7f0701c1;

    public static final int program_list_affiliation=0x7f07008b;

    public static final int program_list_all_remove=0x7f070086;

    public static final int program_list_all_schedule=0x7f070085;

    public static final int program_list_allsession=0x7f070083;

    public static final int program_list_category=0x7f070088;

    public static final int program_list_date=0x7f07008a;

    public static final int program_list_eachcategory=0x7f070081;

    public static final int program_list_eachdate=0x7f070080;

    public static final int program_list_eachplace=0x7f07007f;

    public static final int program_list_eachprogram=0x7f070082;

    public static final int program_list_largesec=0x7f070095;

    public static final int program_list_note=0x7f070099;

    public static final int program_list_place=0x7f070087;

    public static final int program_list_questionnaire=0x7f070098;

    public static final int program_list_schedule=0x7f070084;

    public static final int program_list_smallsec=0x7f070097;

    public static final int program_list_speaker=0x7f07008c;

    public static final int program_list_time=0x7f070089;

    public static final int program_search_placeholder_abstract=0x7f0700a1;

    public static final int program_search_placeholder_affiliation=0x7f0700a0;

    public static final int program_search_placeholder_presenter=0x7f07009d;

    public static final int program_search_placeholder_speaker=0x7f07009f;

    public static final int program_search_placeholder_subject=0x7f07009e;

    public static final int program_session=0x7f070092;

    public static final int program_session_category=0x7f070090;

    public static final int program_session_date=0x7f07009b;

    public static final int program_session_largesec=0x7f070094;

    public static final int program_session_place=0x7f07009a;

    public static final int program_session_presenter=0x7f07008e;

    public static final int program_session_program=0x7f070091;

    public static final int program_session_section=0x7f07008f;

    public static final int program_session_smallsec=0x7f070096;

    public static final int program_session_subject=0x7f070093;

    public static final int program_session_time=0x7f07009c;

    public static final int program_session_title=0x7f07008d;

    public static final int program_subject_affiliation=0x7f0700a5;

    public static final int program_subject_attach_file=0x7f0700ab;

    public static final int program_subject_citation=0x7f0700ac;

    public static final int program_subject_classification1=0x7f0701c4;

    public static final int program_subject_classification2=0x7f0701c5;

    public static final int program_subject_classification3=0x7f0701c6;

    public static final int program_subject_keyword=0x7f0700a7;

    public static final int program_subject_speaker=0x7f0700a6;

    public static final int program_subject_subtitle=0x7f0700a3;

    public static final int program_subject_summary=0x7f0700a8;

    public static final int program_subject_supplement=0x7f0700aa;

    public static final int program_subject_supplementary=0x7f0700a9;

    public static final int program_subject_time=0x7f0700a4;

    public static final int program_subject_title=0x7f0700a2;

    public static final int program_timetable_addschedule=0x7f0700ad;

    public static final int program_timetable_all=0x7f0700b0;

    public static final int program_timetable_bookmark=0x7f0700b5;

    public static final int program_timetable_datelist=0x7f0700b1;

    public static final int program_timetable_myschedule=0x7f0700b4;

    public static final int program_timetable_poster=0x7f0700b2;

    public static final int program_timetable_schedule=0x7f0700b3;

    public static final int program_timetable_scheduleplace=0x7f0700af;

    public static final int program_timetable_scheduletitle=0x7f0700ae;

    public static final int questionnaire_url=0x7f070063;

    public static final int session_id_display=0x7f07004c;

    public static final int setting_calendar=0x7f0700da;

    public static final int setting_developer=0x7f0700e5;

    public static final int setting_font_size=0x7f0700dd;

    public static final int setting_html_scaleinfo=0x7f0700dc;

    public static final int setting_large_font=0x7f0700e0;

    public static final int setting_login=0x7f0700e4;

    public static final int setting_loginstatus=0x7f0700e2;

    public static final int setting_middle_font=0x7f0700df;

    public static final int setting_nologin=0x7f0700e3;

    public static final int setting_notification=0x7f0700d3;

    public static final int setting_notification_before15=0x7f0700d7;

    public static final int setting_notification_before30=0x7f0700d8;

    public static final int setting_notification_before5=0x7f0700d6;

    public static final int setting_notification_before60=0x7f0700d9;

    public static final int setting_notification_no=0x7f0700d4;

    public static final int setting_notification_now=0x7f0700d5;

    public static final int setting_planner_name=0x7f0700e8;

    public static final int setting_planning=0x7f0700e6;

    public static final int setting_planning_url=0x7f0700e7;

    public static final int setting_pushnews=0x7f0700eb;

    public static final int setting_pushnotification=0x7f0700ea;

    public static final int setting_select_calendar=0x7f0700db;

    public static final int setting_small_font=0x7f0700de;

    public static final int setting_terms=0x7f0700e9;

    public static final int setting_twitter_auth=0x7f0700e1;

    public static final int subject_id_display=0x7f07004d;

    public static final int submenu_ipf_shuttle_bus=0x7f0701bd;

    public static final int submenu_shuttle_bus=0x7f0701bc;

    public static final int twitter_hashtag=0x7f070052;

    public static final int updown_anim_duration=0x7f0701c3;

  }
   /** dimen definicje.
   */
  public static final class dimen {
    public static final int marker_height=0x7f0b0009;

    public static final int marker_width=0x7f0b0008;

    public static final int page_margin_bottom=0x7f0b0001;

    public static final int page_margin_left=0x7f0b0002;

    public static final int page_margin_right=0x7f0b0003;

    public static final int page_margin_top=0x7f0b0000;

    public static final int poster_marker_height=0x7f0b000b;

    public static final int poster_marker_width=0x7f0b000a;

    public static final int timetable_date_change_btn_label_font_size=0x7f0b000c;

    public static final int timetable_line_lower_height=0x7f0b0006;

    public static final int timetable_line_upper_height=0x7f0b0005;

    public static final int timetable_line_width=0x7f0b0007;

    public static final int timetable_sidebar_width=0x7f0b0004;

    public static final int top_grid_menu_grid_item_text_size=0x7f0b000d;

  }
   /** color definicje.
   */
  public static final class color {
    public static final int background=0x7f0a005f;

    public static final int base_color=0x7f0a005d;

    public static final int base_color_btn_pressed=0x7f0a005e;

    public static final int bg_bookmark_item=0x7f0a000e;

    public static final int bg_exhibitor_booth=0x7f0a0024;

    public static final int bg_list_end=0x7f0a0026;

    public static final int bg_list_start=0x7f0a0025;

    public static final int bg_news_info=0x7f0a001e;

    public static final int bg_question=0x7f0a0014;

    public static final int bg_separator_end=0x7f0a0022;

    public static final int bg_separator_start=0x7f0a0021;

    public static final int bg_timetable_bookmark_end=0x7f0a001a;

    public static final int bg_timetable_bookmark_item_normal=0x7f0a0011;

    public static final int bg_timetable_bookmark_item_pressed=0x7f0a0010;

    public static final int bg_timetable_bookmark_start=0x7f0a0019;

    public static final int bg_timetable_item_pressed=0x7f0a000f;

    public static final int bg_timetable_mys_end=0x7f0a001c;

    public static final int bg_timetable_mys_start=0x7f0a001b;

    public static final int bg_timetable_normal_end=0x7f0a0018;

    public static final int bg_timetable_normal_start=0x7f0a0017;

    public static final int bg_title_end=0x7f0a0020;

    public static final int bg_title_start=0x7f0a001f;

    public static final int bg_top_menu_label=0x7f0a001d;

    public static final int black=0x7f0a0001;

    public static final int blue=0x7f0a0005;

    public static final int cancel_btn_normal=0x7f0a0064;

    public static final int cancel_btn_pressed=0x7f0a0065;

    public static final int close_btn_normal=0x7f0a0062;

    public static final int close_btn_pressed=0x7f0a0063;

    public static final int cloudgray=0x7f0a000c;

    public static final int darkgrey=0x7f0a0004;

    public static final int divider=0x7f0a0016;

    public static final int facebook_btn_normal=0x7f0a0060;

    public static final int facebook_btn_pressed=0x7f0a0061;

    public static final int green=0x7f0a0006;

    public static final int grey=0x7f0a0003;

    public static final int lightgray=0x7f0a0002;

    public static final int line_question=0x7f0a0015;

    public static final int login_message=0x7f0a000d;

    public static final int my_schedule_dialog_title=0x7f0a0013;

    public static final int nowbar_separator=0x7f0a0012;

    public static final int orange=0x7f0a000a;

    public static final int poster_map_bg_1=0x7f0a004f;

    public static final int poster_map_bg_10=0x7f0a0058;

    public static final int poster_map_bg_11=0x7f0a0059;

    public static final int poster_map_bg_12=0x7f0a005a;

    public static final int poster_map_bg_13=0x7f0a005b;

    public static final int poster_map_bg_14=0x7f0a005c;

    public static final int poster_map_bg_2=0x7f0a0050;

    public static final int poster_map_bg_3=0x7f0a0051;

    public static final int poster_map_bg_4=0x7f0a0052;

    public static final int poster_map_bg_5=0x7f0a0053;

    public static final int poster_map_bg_6=0x7f0a0054;

    public static final int poster_map_bg_7=0x7f0a0055;

    public static final int poster_map_bg_8=0x7f0a0056;

    public static final int poster_map_bg_9=0x7f0a0057;

    public static final int poster_map_bg_default=0x7f0a004e;

    public static final int red=0x7f0a0007;

    public static final int separator_text=0x7f0a0023;

    public static final int skyblue=0x7f0a0009;

    public static final int timetable_bg_normal_category_1=0x7f0a0029;

    public static final int timetable_bg_normal_category_10=0x7f0a003b;

    public static final int timetable_bg_normal_category_101=0x7f0a003f;

    public static final int timetable_bg_normal_category_102=0x7f0a0041;

    public static final int timetable_bg_normal_category_103=0x7f0a0043;

    public static final int timetable_bg_normal_category_104=0x7f0a0045;

    public static final int timetable_bg_normal_category_105=0x7f0a0047;

    public static final int timetable_bg_normal_category_11=0x7f0a003d;

    public static final int timetable_bg_normal_category_2=0x7f0a002b;

    public static final int timetable_bg_normal_category_3=0x7f0a002d;

    public static final int timetable_bg_normal_category_4=0x7f0a002f;

    public static final int timetable_bg_normal_category_5=0x7f0a0031;

    public static final int timetable_bg_normal_category_6=0x7f0a0033;

    public static final int timetable_bg_normal_category_7=0x7f0a0035;

    public static final int timetable_bg_normal_category_8=0x7f0a0037;

    public static final int timetable_bg_normal_category_9=0x7f0a0039;

    public static final int timetable_bg_normal_category_Z91=0x7f0a0049;

    public static final int timetable_bg_normal_category_Z92=0x7f0a004b;

    public static final int timetable_bg_normal_category_default=0x7f0a0027;

    public static final int timetable_bg_pressed_category_1=0x7f0a002a;

    public static final int timetable_bg_pressed_category_10=0x7f0a003c;

    public static final int timetable_bg_pressed_category_101=0x7f0a0040;

    public static final int timetable_bg_pressed_category_102=0x7f0a0042;

    public static final int timetable_bg_pressed_category_103=0x7f0a0044;

    public static final int timetable_bg_pressed_category_104=0x7f0a0046;

    public static final int timetable_bg_pressed_category_105=0x7f0a0048;

    public static final int timetable_bg_pressed_category_11=0x7f0a003e;

    public static final int timetable_bg_pressed_category_2=0x7f0a002c;

    public static final int timetable_bg_pressed_category_3=0x7f0a002e;

    public static final int timetable_bg_pressed_category_4=0x7f0a0030;

    public static final int timetable_bg_pressed_category_5=0x7f0a0032;

    public static final int timetable_bg_pressed_category_6=0x7f0a0034;

    public static final int timetable_bg_pressed_category_7=0x7f0a0036;

    public static final int timetable_bg_pressed_category_8=0x7f0a0038;

    public static final int timetable_bg_pressed_category_9=0x7f0a003a;

    public static final int timetable_bg_pressed_category_Z91=0x7f0a004a;

    public static final int timetable_bg_pressed_category_Z92=0x7f0a004c;

    public static final int timetable_bg_pressed_category_default=0x7f0a0028;

    public static final int timetable_header_background=0x7f0a004d;

    public static final int white=0x7f0a0000;

    public static final int whitegray=0x7f0a000b;

    public static final int yellow=0x7f0a0008;

  }
   /** drawable definicje.
   */
  public static final class drawable {

    public static final int ab_solid_shadow_holo=0x7f020000;

    public static final int ad1=0x7f020001;

    public static final int ad2=0x7f020002;

    public static final int affiliation_html=0x7f020003;

    public static final int author=0x7f020004;

    public static final int back_detail_info_on_map=0x7f020005;

    public static final int badge_icon=0x7f020006;

    public static final int btn_add_bookmark=0x7f020007;

    public static final int btn_add_bookmark_active=0x7f020008;

    public static final int btn_add_bookmark_default=0x7f020009;

    public static final int btn_blue=0x7f02000a;

    public static final int btn_blue_active=0x7f02000b;

    public static final int btn_blue_default=0x7f02000c;

    public static final int btn_cancel=0x7f02000d;

    public static final int btn_category_search=0x7f02000e;

    public static final int btn_category_search_active=0x7f02000f;

    public static final int btn_category_search_default=0x7f020010;

    public static final int btn_clear=0x7f020011;

    public static final int btn_clear_default=0x7f020012;

    public static final int btn_clear_pressed=0x7f020013;

    public static final int btn_close=0x7f020014;

    public static final int btn_confit_negative=0x7f020015;

    public static final int btn_confit_positive=0x7f020016;

    public static final int btn_date=0x7f020017;

    public static final int btn_date_active=0x7f020018;

    public static final int btn_date_default=0x7f020019;

    public static final int btn_facebook_positive=0x7f02001a;

    public static final int btn_iphone_like_segmented_center=0x7f02001b;

    public static final int btn_iphone_like_segmented_center_checked=0x7f02001c;

    public static final int btn_iphone_like_segmented_center_normal=0x7f02001d;

    public static final int btn_iphone_like_segmented_left=0x7f02001e;

    public static final int btn_iphone_like_segmented_left_checked=0x7f02001f;

    public static final int btn_iphone_like_segmented_left_normal=0x7f020020;

    public static final int btn_iphone_like_segmented_right=0x7f020021;

    public static final int btn_iphone_like_segmented_right_checked=0x7f020022;

    public static final int btn_iphone_like_segmented_right_normal=0x7f020023;

    public static final int btn_map_where=0x7f020024;

    public static final int btn_remove_bookmark=0x7f020025;

    public static final int btn_remove_bookmark_active=0x7f020026;

    public static final int btn_remove_bookmark_default=0x7f020027;

    public static final int btn_search=0x7f020028;

    public static final int btn_search_default=0x7f020029;

    public static final int btn_search_pressed=0x7f02002a;

    public static final int btn_share_booth_left=0x7f02002b;

    public static final int btn_share_booth_left_disabled=0x7f02002c;

    public static final int btn_share_booth_left_enabled=0x7f02002d;

    public static final int btn_share_booth_right=0x7f02002e;

    public static final int btn_share_booth_right_disabled=0x7f02002f;

    public static final int btn_share_booth_right_enabled=0x7f020030;

    public static final int btn_show_detail=0x7f020031;

    public static final int btn_show_detail_active=0x7f020032;

    public static final int btn_show_detail_default=0x7f020033;

    public static final int btn_update_notification=0x7f020034;

    public static final int btn_web_sync=0x7f020035;

    public static final int btn_white=0x7f020036;

    public static final int btn_white_active=0x7f020037;

    public static final int btn_white_default=0x7f020038;

    public static final int calendar64=0x7f020039;

    public static final int cat_blk=0x7f02003a;

    public static final int commentedit=0x7f02003b;

    public static final int facebooklogin_btn=0x7f02003c;

    public static final int fontsize=0x7f02003d;

    public static final int footer_btn=0x7f02003e;

    public static final int goodicon=0x7f02003f;

    public static final int hall_blk=0x7f020040;

    public static final int header_background=0x7f020041;

    public static final int ic_list_48=0x7f020042;

    public static final int ic_menu_close_clear_cancel=0x7f020043;

    public static final int ic_menu_edit=0x7f020044;

    public static final int ic_menu_largetiles=0x7f020045;

    public static final int ic_menu_share=0x7f020046;

    public static final int ic_menu_view=0x7f020047;

    public static final int ic_profile=0x7f020048;

    public static final int ic_supplement=0x7f020049;

    public static final int icon=0x7f02004a;

    public static final int icon_down=0x7f02004b;

    public static final int icon_up=0x7f02004c;

    public static final int iphone_like_segmented_text_color=0x7f02004d;

    public static final int keyword=0x7f02004e;

    public static final int label_affiliation=0x7f02004f;

    public static final int label_author=0x7f020050;

    public static final int label_category=0x7f020051;

    public static final int label_date=0x7f020052;

    public static final int label_exhibition=0x7f020053;

    public static final int label_keyword=0x7f020054;

    public static final int label_large_dep=0x7f020055;

    public static final int label_place=0x7f020056;

    public static final int label_presenter=0x7f020057;

    public static final int label_seminar_smalldep=0x7f020058;

    public static final int label_seminar_title=0x7f020059;

    public static final int label_seminardetail_title=0x7f02005a;

    public static final int label_summary=0x7f02005b;

    public static final int left_arrow=0x7f02005c;

    public static final int left_btn=0x7f02005d;

    public static final int linear_layout_border=0x7f02005e;

    public static final int list_selector=0x7f02005f;

    public static final int listview_item_bg=0x7f020060;

    public static final int listview_item_bg_hover=0x7f020061;

    public static final int lsect_blk=0x7f020062;

    public static final int map=0x7f020063;

    public static final int map_where_active=0x7f020064;

    public static final int map_where_default=0x7f020065;

    public static final int mapbutton=0x7f020066;

    public static final int menu_back_edited=0x7f020067;

    public static final int middle_back=0x7f020068;

    public static final int navibutton=0x7f020069;

    public static final int newsinfo_read_item=0x7f02006a;

    public static final int next_arrow=0x7f02006b;

    public static final int org_blk=0x7f02006c;

    public static final int question_linear_layout_border=0x7f02006d;

    public static final int radiobutton_center_bg_selector=0x7f02006e;

    public static final int radiobutton_center_bg_unchecked=0x7f02006f;

    public static final int radiobutton_left_bg_checked=0x7f020070;

    public static final int radiobutton_left_bg_pressed=0x7f020071;

    public static final int radiobutton_left_bg_selector=0x7f020072;

    public static final int radiobutton_left_bg_unchecked=0x7f020073;

    public static final int radiobutton_right_bg_checked=0x7f020074;

    public static final int radiobutton_right_bg_pressed=0x7f020075;

    public static final int radiobutton_right_bg_selector=0x7f020076;

    public static final int radiobutton_search=0x7f020077;

    public static final int radiobutton_search_selected=0x7f020078;

    public static final int radiobutton_search_text=0x7f020079;

    public static final int radiobutton_search_unselected=0x7f02007a;

    public static final int radiobutton_text_selector=0x7f02007b;

    public static final int radiobutton_white=0x7f02007c;

    public static final int readmore=0x7f02007d;

    public static final int readmore_active=0x7f02007e;

    public static final int readmore_btn=0x7f02007f;

    public static final int right_arrow=0x7f020080;

    public static final int right_btn=0x7f020081;

    public static final int sche=0x7f020082;

    public static final int sche_blk=0x7f020083;

    public static final int scheatv=0x7f020084;

    public static final int schedule_checkbox=0x7f020085;

    public static final int seminar_window_title=0x7f020086;

    public static final int separater_background=0x7f020087;

    public static final int session_background=0x7f020088;

    public static final int session_background_reverse=0x7f020089;

    public static final int sidebar_background=0x7f02008a;

    public static final int ssect_blk=0x7f02008b;

    public static final int star=0x7f02008c;

    public static final int star_active=0x7f02008d;

    public static final int starting=0x7f02008e;

    public static final int stat_notify_sync=0x7f02008f;

    public static final int tab=0x7f020090;

    public static final int tab_center_bg_selector=0x7f020091;

    public static final int tab_center_bg_unselected=0x7f020092;

    public static final int tab_left_bg_pressed=0x7f020093;

    public static final int tab_left_bg_selected=0x7f020094;

    public static final int tab_left_bg_selector=0x7f020095;

    public static final int tab_right_bg_pressed=0x7f020096;

    public static final int tab_right_bg_selected=0x7f020097;

    public static final int tab_right_bg_selector=0x7f020098;

    public static final int tab_selected=0x7f020099;

    public static final int tab_text=0x7f02009a;

    public static final int tab_text_selector=0x7f02009b;

    public static final int tab_unselected=0x7f02009c;

    public static final int tab_widget_bg=0x7f02009d;

    public static final int timetable_bookmark_item=0x7f02009e;

    public static final int timetable_bookmark_item_normal=0x7f02009f;

    public static final int timetable_bookmark_item_pressed=0x7f0200a0;

    public static final int timetable_line_background_lower=0x7f0200a1;

    public static final int timetable_line_background_upper=0x7f0200a2;

    public static final int timetable_mys_background=0x7f0200a3;

    public static final int timetable_mys_header_background=0x7f0200a4;

    public static final int timetable_mys_item=0x7f0200a5;

    public static final int timetable_mys_item_normal=0x7f0200a6;

    public static final int timetable_mys_item_pressed=0x7f0200a7;

    public static final int timetable_sidebar_lower=0x7f0200a8;

    public static final int timetable_sidebar_upper=0x7f0200a9;

    public static final int title_background=0x7f0200aa;

    public static final int titlebar_btn=0x7f0200ab;

    public static final int top_committee_btn=0x7f0200ac;

    public static final int top_decline_btn=0x7f0200ad;

    public static final int top_good_btn=0x7f0200ae;

    public static final int top_gourmet_button=0x7f0200af;

    public static final int top_greeting_btn=0x7f0200b0;

    public static final int top_keywordsession_btn=0x7f0200b1;

    public static final int top_map_btn=0x7f0200b2;

    public static final int top_menu_btn=0x7f0200b3;

    public static final int top_menu_btn_background=0x7f0200b4;

    public static final int top_menu_btn_background_normal=0x7f0200b5;

    public static final int top_menu_btn_background_pressed=0x7f0200b6;

    public static final int top_menu_logo=0x7f0200b7;

    public static final int top_news_btn=0x7f0200b8;

    public static final int top_note_btn=0x7f0200b9;

    public static final int top_performer_btn=0x7f0200ba;

    public static final int top_postersession_btn=0x7f0200bb;

    public static final int top_questionnaire_btn=0x7f0200bc;

    public static final int top_schedulelist_btn=0x7f0200bd;

    public static final int top_search_btn=0x7f0200be;

    public static final int top_seminars_btn=0x7f0200bf;

    public static final int top_setting_btn=0x7f0200c0;

    public static final int top_timetable_btn=0x7f0200c1;

    public static final int top_userguide_btn=0x7f0200c2;

    public static final int unread=0x7f0200c3;

    public static final int wheel_bg=0x7f0200c4;

    public static final int wheel_val=0x7f0200c5;

  }
   /** xml definicje.
   */
  public static final class xml {
    public static final int export_file_paths=0x7f050000;

  }
   /** layout definicje.
   */
  public static final class layout {
    public static final int access_map=0x7f030000;

    public static final int bookmark_item=0x7f030001;

    public static final int bookmark_list=0x7f030002;

    public static final int booth=0x7f030003;

    public static final int booth_category=0x7f030004;

    public static final int booth_dialog=0x7f030005;

    public static final int booth_picker_item=0x7f030006;

    public static final int booth_window_title=0x7f030007;

    public static final int category_dialog=0x7f030008;

    public static final int comment_write=0x7f030009;

    public static final int common_window_title=0x7f03000a;

    public static final int confit_social=0x7f03000b;

    public static final int confit_social_window_title=0x7f03000c;

    public static final int custom_booth_picker_dialog=0x7f03000d;

    public static final int empty_session_item_in_performer_schedule_list=0x7f03000e;

    public static final int exhi_bookmark_list=0x7f03000f;

    public static final int exhibitor=0x7f030010;

    public static final int exhibitor_category=0x7f030011;

    public static final int exhibitor_item=0x7f030012;

    public static final int exhibitor_list=0x7f030013;

    public static final int exhibitor_list_window_title=0x7f030014;

    public static final int exhibitor_news_item=0x7f030015;

    public static final int exhibitor_note_list=0x7f030016;

    public static final int exhibitor_window_title=0x7f030017;

    public static final int guidance_category=0x7f030018;

    public static final int item_section_separator=0x7f030019;

    public static final int item_separator=0x7f03001a;

    public static final int item_separator_in_performer_schedule_list=0x7f03001b;

    public static final int login=0x7f03001c;

    public static final int map_category=0x7f03001d;

    public static final int news_info=0x7f03001e;

    public static final int news_info_list=0x7f03001f;

    public static final int news_info_list_footer=0x7f030020;

    public static final int news_info_list_window_title=0x7f030021;

    public static final int news_item=0x7f030022;

    public static final int newsinfo_item=0x7f030023;

    public static final int note=0x7f030024;

    public static final int note_item=0x7f030025;

    public static final int note_list=0x7f030026;

    public static final int performer_list=0x7f030027;

    public static final int performer_schedule_list_window_title=0x7f030028;

    public static final int poster_map_window_title=0x7f030029;

    public static final int reset_password=0x7f03002a;

    public static final int schedule_item=0x7f03002b;

    public static final int schedule_list=0x7f03002c;

    public static final int search=0x7f03002d;

    public static final int search_exhibitor=0x7f03002e;

    public static final int search_result_item=0x7f03002f;

    public static final int seminar_category=0x7f030030;

    public static final int seminar_detail=0x7f030031;

    public static final int seminar_item=0x7f030032;

    public static final int seminar_list=0x7f030033;

    public static final int seminar_refine_item=0x7f030034;

    public static final int seminar_refine_list=0x7f030035;

    public static final int seminar_section_item=0x7f030036;

    public static final int seminar_section_list=0x7f030037;

    public static final int session=0x7f030038;

    public static final int session_category_window_title=0x7f030039;

    public static final int session_item=0x7f03003a;

    public static final int session_item_in_performer_schedule_list=0x7f03003b;

    public static final int session_menu_bottom_divider=0x7f03003c;

    public static final int session_menu_divider=0x7f03003d;

    public static final int session_menu_item=0x7f03003e;

    public static final int setting=0x7f03003f;

    public static final int shuttle_bus_category=0x7f030040;

    public static final int starting=0x7f030041;

    public static final int subject_list_item=0x7f030042;

    public static final int subject_window_title=0x7f030043;

    public static final int tab_center_bg=0x7f030044;

    public static final int tab_layout=0x7f030045;

    public static final int tab_left_bg=0x7f030046;

    public static final int tab_right_bg=0x7f030047;

    public static final int tabwidget=0x7f030048;

    public static final int timetable=0x7f030049;

    public static final int timetable_header_item=0x7f03004a;

    public static final int timetable_item=0x7f03004b;

    public static final int timetable_myschedule_item=0x7f03004c;

    public static final int timetable_poster_item=0x7f03004d;

    public static final int timetable_sidebar=0x7f03004e;

    public static final int timetable_window_title=0x7f03004f;

    public static final int top_grid_item=0x7f030050;

    public static final int top_header=0x7f030051;

    public static final int top_menu=0x7f030052;

    public static final int top_menu_grid_item=0x7f030053;

    public static final int top_menu_separator=0x7f030054;

    public static final int topmenu_item=0x7f030055;

    public static final int web_login=0x7f030056;

    public static final int weblogin_window_title=0x7f030057;

    public static final int webview=0x7f030058;

    public static final int withdraw_list=0x7f030059;

  }
   /** id definicje.
   */
  public static final class id {

    public static final int TopImage=0x7f0e00dc;

    public static final int about_link=0x7f0e00b3;

    public static final int access_icon=0x7f0e0053;

    public static final int access_map=0x7f0e0000;

    public static final int account_frame=0x7f0e009f;

    public static final int ad_image=0x7f0e00e0;

    public static final int app_version=0x7f0e00b4;

    public static final int badge_holder=0x7f0e00db;

    public static final int body_subtext=0x7f0e0006;

    public static final int body_text=0x7f0e0005;

    public static final int bookmark_btn=0x7f0e0040;

    public static final int bookmark_icon=0x7f0e0003;

    public static final int bookmark_list=0x7f0e0008;

    public static final int booth=0x7f0e0056;

    public static final int booth_btn=0x7f0e0043;

    public static final int booth_coexhibitor_label=0x7f0e001a;

    public static final int booth_dialog_bookmark=0x7f0e001c;

    public static final int booth_dialog_boothnumnber=0x7f0e0018;

    public static final int booth_dialog_boothnumnber_label=0x7f0e0017;

    public static final int booth_dialog_detail=0x7f0e001d;

    public static final int booth_dialog_summary=0x7f0e0016;

    public static final int booth_dialog_title=0x7f0e0014;

    public static final int booth_icon=0x7f0e0057;

    public static final int booth_map=0x7f0e000b;

    public static final int btn_font_size_large=0x7f0e00a5;

    public static final int btn_font_size_medium=0x7f0e00a4;

    public static final int btn_font_size_small=0x7f0e00a3;

    public static final int btn_frame=0x7f0e00c9;

    public static final int button_sync=0x7f0e00e2;

    public static final int cal_spinner=0x7f0e00a7;

    public static final int calendar_setting_button=0x7f0e0070;

    public static final int cancel_button=0x7f0e0025;

    public static final int category_list=0x7f0e0021;

    public static final int clear_btn=0x7f0e007c;

    public static final int close_btn=0x7f0e0029;

    public static final int color_bar=0x7f0e0095;

    public static final int comment_btn=0x7f0e0028;

    public static final int comment_text=0x7f0e0024;

    public static final int create_account_button=0x7f0e000a;

    public static final int date_change_btn=0x7f0e006b;

    public static final int detail_list_btn=0x7f0e00bf;

    public static final int detail_list_btn_sep=0x7f0e00be;

    public static final int dialog_cancel_btn=0x7f0e0015;

    public static final int dialog_ok_btn=0x7f0e002b;

    public static final int divider_bottom=0x7f0e0002;

    public static final int divider_long_bottom=0x7f0e0098;

    public static final int divider_short_bottom=0x7f0e0097;

    public static final int divider_top=0x7f0e0044;

    public static final int email_input=0x7f0e004b;

    public static final int empty_presenter=0x7f0e002c;

    public static final int error_msg=0x7f0e004a;

    public static final int exhibitor=0x7f0e002e;

    public static final int exhibitor_booth_number=0x7f0e0033;

    public static final int exhibitor_items=0x7f0e002a;

    public static final int exhibitor_list=0x7f0e0038;

    public static final int exhibitor_name=0x7f0e0035;

    public static final int exhibitor_search_box=0x7f0e0037;

    public static final int exhibitor_sections=0x7f0e0034;

    public static final int facebook_login_button=0x7f0e004e;

    public static final int foreget_password_button=0x7f0e0051;

    public static final int gridview=0x7f0e00e3;

    public static final int guidance1=0x7f0e000c;

    public static final int guidance1_label=0x7f0e000d;

    public static final int guidance2=0x7f0e000e;

    public static final int guidance2_label=0x7f0e000f;

    public static final int guidance3=0x7f0e0010;

    public static final int guidance3_label=0x7f0e0011;

    public static final int guidance4=0x7f0e0012;

    public static final int guidance4_label=0x7f0e0013;

    public static final int guidance_frame=0x7f0e0009;

    public static final int header_layout=0x7f0e00c3;

    public static final int header_place=0x7f0e00cc;

    public static final int header_scroll_view=0x7f0e00c2;

    public static final int home=0x7f0e00e8;

    public static final int homepage_link=0x7f0e00b9;

    public static final int homepage_link_label=0x7f0e00ba;

    public static final int icon=0x7f0e00d9;

    public static final int icons=0x7f0e00ce;

    public static final int image_icon=0x7f0e003a;

    public static final int item_text=0x7f0e001e;

    public static final int label=0x7f0e00da;

    public static final int label_author=0x7f0e009b;

    public static final int label_presenter=0x7f0e0047;

    public static final int label_topmenu=0x7f0e00e1;

    public static final int left_arrow=0x7f0e0019;

    public static final int list_empty=0x7f0e002d;

    public static final int load_image=0x7f0e002f;

    public static final int login_button=0x7f0e004d;

    public static final int login_frame=0x7f0e009e;

    public static final int logout_button=0x7f0e00a2;

    public static final int menu_icon=0x7f0e00e4;

    public static final int menu_name=0x7f0e00e5;

    public static final int name_and_date=0x7f0e003b;

    public static final int news_info_layout=0x7f0e005d;

    public static final int news_info_list=0x7f0e0059;

    public static final int news_info_list_footer_row=0x7f0e005a;

    public static final int news_layout=0x7f0e0039;

    public static final int newsinfo=0x7f0e0058;

    public static final int newsinfo_date=0x7f0e003d;

    public static final int newsinfo_detail=0x7f0e0062;

    public static final int newsinfo_message=0x7f0e003e;

    public static final int newsinfo_name=0x7f0e003c;

    public static final int newsinfo_screen_name=0x7f0e0061;

    public static final int next_arrow_image=0x7f0e0007;

    public static final int next_btn=0x7f0e0031;

    public static final int next_button=0x7f0e005b;

    public static final int normal_pwsetting_info=0x7f0e006c;

    public static final int note_btn=0x7f0e0042;

    public static final int note_cancel=0x7f0e0064;

    public static final int note_detail=0x7f0e0063;

    public static final int note_list=0x7f0e003f;

    public static final int note_save=0x7f0e0065;

    public static final int notificatin_radio_no=0x7f0e00aa;

    public static final int notification_frame=0x7f0e00a8;

    public static final int notification_radio_before15=0x7f0e00ad;

    public static final int notification_radio_before30=0x7f0e00ae;

    public static final int notification_radio_before5=0x7f0e00ac;

    public static final int notification_radio_before60=0x7f0e00af;

    public static final int notification_radio_now=0x7f0e00ab;

    public static final int notification_radiogroup=0x7f0e00a9;

    public static final int nowbar_separator=0x7f0e00ca;

    public static final int participant_logininfo=0x7f0e0049;

    public static final int participant_loginmsg=0x7f0e0048;

    public static final int participant_pwsetting_info=0x7f0e006d;

    public static final int password_input=0x7f0e004c;

    public static final int performer_name=0x7f0e0046;

    public static final int planner_homepage_label=0x7f0e00b7;

    public static final int planning=0x7f0e00b5;

    public static final int planning_homepage_link=0x7f0e00b6;

    public static final int planning_next_arrow=0x7f0e00b8;

    public static final int pre_btn=0x7f0e006a;

    public static final int previous_btn=0x7f0e0030;

    public static final int privacy_setting_button=0x7f0e00a1;

    public static final int profile_btn=0x7f0e0069;

    public static final int program_icon=0x7f0e0055;

    public static final int program_map=0x7f0e0054;

    public static final int progress=0x7f0e005f;

    public static final int refine_category=0x7f0e0096;

    public static final int refine_parts=0x7f0e0036;

    public static final int reset_btn=0x7f0e0022;

    public static final int reset_password_button=0x7f0e006e;

    public static final int resetpassword_info=0x7f0e0050;

    public static final int right_arrow=0x7f0e001b;

    public static final int schedule_checkbox=0x7f0e00d8;

    public static final int schedule_icon=0x7f0e0004;

    public static final int schedule_list=0x7f0e0068;

    public static final int search_affiliation=0x7f0e0074;

    public static final int search_author=0x7f0e0072;

    public static final int search_booth=0x7f0e007d;

    public static final int search_boothnumber_btn=0x7f0e0020;

    public static final int search_btn=0x7f0e0023;

    public static final int search_category=0x7f0e0079;

    public static final int search_category_label=0x7f0e0078;

    public static final int search_date=0x7f0e0075;

    public static final int search_exhibitor_content=0x7f0e0082;

    public static final int search_exhibitor_section_label=0x7f0e007e;

    public static final int search_exhibitor_zone=0x7f0e0081;

    public static final int search_exhibitor_zone_label=0x7f0e0080;

    public static final int search_largesec=0x7f0e0076;

    public static final int search_place=0x7f0e007b;

    public static final int search_presenter=0x7f0e0073;

    public static final int search_section=0x7f0e007f;

    public static final int search_seminardetail_title=0x7f0e0071;

    public static final int search_smallsec=0x7f0e0077;

    public static final int search_summary=0x7f0e007a;

    public static final int seminar_category_and_section=0x7f0e008f;

    public static final int seminar_category_menu=0x7f0e0032;

    public static final int seminar_date_and_place=0x7f0e0092;

    public static final int seminar_detail=0x7f0e008e;

    public static final int seminar_list=0x7f0e0094;

    public static final int seminar_other=0x7f0e0093;

    public static final int seminar_refine=0x7f0e009c;

    public static final int seminar_refine_title=0x7f0e009d;

    public static final int seminar_subtitle=0x7f0e0091;

    public static final int seminar_title=0x7f0e0090;

    public static final int seminar_webview=0x7f0e0099;

    public static final int send_button=0x7f0e0026;

    public static final int separator_below_terms=0x7f0e00b2;

    public static final int separator_item=0x7f0e0045;

    public static final int session_place=0x7f0e0084;

    public static final int session_program=0x7f0e0085;

    public static final int session_schedule=0x7f0e0083;

    public static final int session_sub_title=0x7f0e009a;

    public static final int session_title=0x7f0e0086;

    public static final int sessionbody_text=0x7f0e006f;

    public static final int setting_pushnews=0x7f0e00a6;

    public static final int share_btn=0x7f0e0041;

    public static final int social_view=0x7f0e0027;

    public static final int status_icon=0x7f0e008d;

    public static final int subject_affiliation=0x7f0e008b;

    public static final int subject_code=0x7f0e0087;

    public static final int subject_other=0x7f0e008c;

    public static final int subject_speaker=0x7f0e008a;

    public static final int subject_speaker_and_affilication=0x7f0e00bc;

    public static final int subject_subtitle=0x7f0e00bb;

    public static final int subject_time=0x7f0e0089;

    public static final int subject_title=0x7f0e0088;

    public static final int supplement_image=0x7f0e00bd;

    public static final int tabBar=0x7f0e00c0;

    public static final int target_group=0x7f0e0067;

    public static final int target_title=0x7f0e0066;

    public static final int terms=0x7f0e00b0;

    public static final int terms_button=0x7f0e0052;

    public static final int terms_link=0x7f0e00b1;

    public static final int text=0x7f0e00c1;

    public static final int timeline_hscroll_view=0x7f0e00c7;

    public static final int timeline_vscroll_view=0x7f0e00c4;

    public static final int timetable_framelayout=0x7f0e00c8;

    public static final int timetable_header=0x7f0e00cb;

    public static final int timetable_item_category=0x7f0e00d1;

    public static final int timetable_item_layout=0x7f0e00cd;

    public static final int timetable_item_other=0x7f0e00d2;

    public static final int timetable_item_place=0x7f0e00d5;

    public static final int timetable_item_subtitle=0x7f0e00d0;

    public static final int timetable_item_time=0x7f0e00d3;

    public static final int timetable_item_title=0x7f0e00cf;

    public static final int timetable_myschedule_id=0x7f0e00d6;

    public static final int timetable_myschedule_item_layout=0x7f0e00d4;

    public static final int timetable_poster_layout=0x7f0e00d7;

    public static final int timetable_sidebar_lower=0x7f0e00c6;

    public static final int timetable_sidebar_upper=0x7f0e00c5;

    public static final int title_text=0x7f0e0001;

    public static final int topmenu_list=0x7f0e00dd;

    public static final int unread_img=0x7f0e005e;

    public static final int unregisterd_account=0x7f0e004f;

    public static final int update_btn=0x7f0e005c;

    public static final int update_notification=0x7f0e00df;

    public static final int update_notification_area=0x7f0e00de;

    public static final int user_image=0x7f0e0060;

    public static final int user_name=0x7f0e00a0;

    public static final int webview=0x7f0e00e6;

    public static final int window_title=0x7f0e001f;

    public static final int withdraw_list=0x7f0e00e7;

  }
   /** anim definicje.
   */
  public static final class anim {
    public static final int downslide_enter=0x7f040000;

    public static final int downslide_exit=0x7f040001;

    public static final int list_close_enter=0x7f040002;

    public static final int list_close_exit=0x7f040003;

    public static final int list_open_enter=0x7f040004;

    public static final int list_open_exit=0x7f040005;

    public static final int slide_out_bottom=0x7f040006;

    public static final int slide_out_top=0x7f040007;

    public static final int upslide_enter=0x7f040008;

    public static final int upslide_exit=0x7f040009;

  }
   /** array definicje.
   */
  public static final class array {
    public static final int booth_marker_click_dialog=0x7f090002;

    public static final int news_info_divisions=0x7f090004;

    public static final int note_list_dialog=0x7f090000;

    public static final int note_list_notarget_dialog=0x7f090001;

    public static final int seminar_booth_refine_click_dialog=0x7f090003;

  }
   /** bool definicje.
   */
  public static final class bool {
    public static final int ga_autoActivityTracking=0x7f080000;

    public static final int ga_debug=0x7f080002;

    public static final int ga_reportUncaughtExceptions=0x7f080001;

  }
   /** integer definicje.
   */
  public static final class integer {
    public static final int ga_dispatchPeriod=0x7f060002;

    public static final int top_grid_menu_badge_text_size=0x7f060001;

    public static final int top_grid_menu_column_num=0x7f060000;

  }
   /** menu definicje.
   */
  public static final class menu {
    public static final int common=0x7f0d0000;

  }
   /** style definicje.
   */
  public static final class style {
    public static final int Animation_Activity=0x7f0c0003;

    public static final int BarButtonCenterTheme=0x7f0c0016;

    public static final int BarButtonLeftTheme=0x7f0c0015;

    public static final int BarButtonRightTheme=0x7f0c0017;

    public static final int BarRadioButtonCenterTheme=0x7f0c001b;

    public static final int BarRadioButtonLeftTheme=0x7f0c001a;

    public static final int BarRadioButtonRightTheme=0x7f0c001c;

    public static final int BarRadioGroup=0x7f0c0019;

    public static final int BarTabWidget=0x7f0c0018;

    public static final int BoothDialogTheme=0x7f0c0014;

    public static final int CustomApplicationTheme=0x7f0c0000;

    public static final int CustomListTheme=0x7f0c0002;

    public static final int CustomTheme=0x7f0c0001;

    public static final int HorizontalSeparator=0x7f0c000b;

    public static final int NowBarSeparator=0x7f0c0010;

    public static final int ProgressBar=0x7f0c0021;

    public static final int QuestionRadioButton=0x7f0c0011;

    public static final int ScheduleCheckBox=0x7f0c000e;

    public static final int SearchParamLabel=0x7f0c0012;

    public static final int SearchParamText=0x7f0c0013;

    public static final int SettingHorizontalSeparator=0x7f0c001e;

    public static final int SettingItemTitle=0x7f0c001d;

    public static final int Theme_NoTitleBar=0x7f0c0020;

    public static final int Theme_Transparent=0x7f0c001f;

    public static final int TimetableSidebarItem=0x7f0c000f;

    public static final int TitleBarButton=0x7f0c000d;

    public static final int TitleBarSeparator=0x7f0c000a;

    public static final int TopMenuButton=0x7f0c0007;

    public static final int VerticalSeparator=0x7f0c000c;

    public static final int WindowBackground=0x7f0c0004;

    public static final int WindowTitle=0x7f0c0006;

    public static final int WindowTitleBackground=0x7f0c0005;

    public static final int footer_button=0x7f0c0008;

    public static final int seminar_category_text=0x7f0c0009;

  }
}
