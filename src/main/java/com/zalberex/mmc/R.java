package com.zalberex.mmc;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int action_bar=0x7f050000;
        public static final int func=0x7f050002;
        public static final int func_focus=0x7f050001;
        public static final int list_even=0x7f050003;
        public static final int list_odd=0x7f050004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int btn_frame=0x7f020000;
        public static final int btn_frame_dialogreply=0x7f020001;
        public static final int btn_frame_icon_style=0x7f020002;
        public static final int btn_frame_reply=0x7f020003;
        public static final int cancel=0x7f020004;
        public static final int dppm=0x7f020005;
        public static final int edit_frame=0x7f020006;
        public static final int error=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int is_read=0x7f02000a;
        public static final int list_frame_even=0x7f02000b;
        public static final int list_frame_odd=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int other=0x7f02000e;
        public static final int password=0x7f02000f;
        public static final int produce=0x7f020010;
        public static final int progress_style=0x7f020011;
        public static final int reply=0x7f020012;
        public static final int setting=0x7f020013;
        public static final int sure=0x7f020014;
        public static final int userid=0x7f020015;
    }
    public static final class id {
        public static final int actWorkTime=0x7f09003c;
        public static final int actWorkTimeLabel=0x7f09003b;
        public static final int actWorkTimeLayout=0x7f09003a;
        public static final int actualQty=0x7f09003f;
        public static final int actualQtyLabel=0x7f09003e;
        public static final int actualQtyLayout=0x7f09003d;
        public static final int add_text=0x7f09000c;
        public static final int analysisDate=0x7f09001c;
        public static final int analysisEng=0x7f09001b;
        public static final int bodylist=0x7f09002a;
        public static final int cancel=0x7f090015;
        public static final int cell=0x7f09000e;
        public static final int commonListView=0x7f090012;
        public static final int content=0x7f090011;
        public static final int contentText=0x7f090029;
        public static final int createDate=0x7f090010;
        public static final int creator=0x7f09000f;
        public static final int date=0x7f090025;
        public static final int dateLabel=0x7f090024;
        public static final int dateLayout=0x7f090023;
        public static final int description=0x7f090008;
        public static final int dot=0x7f090019;
        public static final int dppm=0x7f090005;
        public static final int dppmCount=0x7f090022;
        public static final int dppmCountLabel=0x7f090021;
        public static final int dppmCountLayout=0x7f090020;
        public static final int dppmText=0x7f09002c;
        public static final int dppm_count=0x7f090004;
        public static final int error=0x7f090028;
        public static final int errorDescLayout=0x7f090026;
        public static final int errorLabel=0x7f090027;
        public static final int foregroundTwo=0x7f09000b;
        public static final int frame_container=0x7f090003;
        public static final int img_cancel=0x7f090016;
        public static final int img_read=0x7f09002b;
        public static final int img_sure=0x7f090018;
        public static final int img_up=0x7f090014;
        public static final int layout=0x7f090009;
        public static final int listView=0x7f09000d;
        public static final int login=0x7f090002;
        public static final int modelName=0x7f090033;
        public static final int modelNameLabel=0x7f090032;
        public static final int modelNameLayout=0x7f090031;
        public static final int modelNameText=0x7f090043;
        public static final int models=0x7f09001f;
        public static final int modelsLabel=0x7f09001e;
        public static final int modelsLayout=0x7f09001d;
        public static final int password=0x7f090001;
        public static final int processLine=0x7f090036;
        public static final int processLineLabel=0x7f090035;
        public static final int processLineLayout=0x7f090034;
        public static final int produce=0x7f090007;
        public static final int produce_count=0x7f090006;
        public static final int produce_date_label=0x7f09002d;
        public static final int produce_wo_no_label=0x7f09002f;
        public static final int reply=0x7f09000a;
        public static final int scheduleSection=0x7f090039;
        public static final int scheduleSectionLabel=0x7f090038;
        public static final int scheduleSectionLayout=0x7f090037;
        public static final int showListState=0x7f090013;
        public static final int stWorkTime=0x7f090042;
        public static final int stWorkTimeLabel=0x7f090041;
        public static final int stWorkTimeLabelLayout=0x7f090040;
        public static final int sure=0x7f090017;
        public static final int title=0x7f09001a;
        public static final int userId=0x7f090000;
        public static final int userInfo=0x7f090045;
        public static final int woNo=0x7f090030;
        public static final int woNoLayout=0x7f09002e;
        public static final int woNoText=0x7f090044;
    }
    public static final class layout {
        public static final int activity_bugreport=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int alert_exception=0x7f030003;
        public static final int common_detail=0x7f030004;
        public static final int common_detail_feedback_cell=0x7f030005;
        public static final int common_list=0x7f030006;
        public static final int common_progressbar=0x7f030007;
        public static final int dialog_reply=0x7f030008;
        public static final int dppm_detail_body_cell=0x7f030009;
        public static final int dppm_detail_header_cell=0x7f03000a;
        public static final int dppm_list_cell=0x7f03000b;
        public static final int produce_detail_header_cell=0x7f03000c;
        public static final int produce_list_cell=0x7f03000d;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int account_issue=0x7f040009;
        public static final int action_settings=0x7f040007;
        public static final int actual_qty=0x7f040024;
        public static final int api_ihome=0x7f040001;
        public static final int api_message=0x7f040003;
        public static final int api_mmc=0x7f040002;
        public static final int api_notify=0x7f040000;
        public static final int app=0x7f040004;
        public static final int app_name=0x7f040005;
        public static final int cancel=0x7f040031;
        public static final int date_detail=0x7f040021;
        public static final int dot=0x7f040023;
        public static final int dppm_count=0x7f04001a;
        public static final int dppm_count_detail=0x7f040020;
        public static final int error_desc=0x7f040022;
        public static final int func_dppm=0x7f040013;
        public static final int func_other=0x7f040015;
        public static final int func_produce=0x7f040014;
        public static final int hello_world=0x7f040006;
        public static final int image_desc=0x7f040008;
        public static final int log_desp=0x7f04002f;
        public static final int log_title=0x7f04002e;
        public static final int login=0x7f040012;
        public static final int logout=0x7f040018;
        public static final int models_detail=0x7f04001f;
        public static final int net_weak=0x7f04000c;
        public static final int net_weak_check=0x7f04000b;
        public static final int not_null=0x7f04000e;
        public static final int notify_content=0x7f04001e;
        public static final int null_form=0x7f040019;
        public static final int ok=0x7f04000f;
        public static final int password=0x7f040011;
        public static final int produce_act_work_time=0x7f04002b;
        public static final int produce_actual_qty=0x7f04002c;
        public static final int produce_date=0x7f040026;
        public static final int produce_model_name=0x7f040028;
        public static final int produce_process_line=0x7f040029;
        public static final int produce_schedule_section=0x7f04002a;
        public static final int produce_st_work_time=0x7f04002d;
        public static final int produce_wo_no=0x7f040027;
        public static final int pwd_issue=0x7f04000a;
        public static final int reply_cn=0x7f04001b;
        public static final int reply_eng=0x7f04001c;
        public static final int report=0x7f040030;
        public static final int schedule_qty=0x7f040025;
        public static final int set_notify=0x7f040017;
        public static final int sure=0x7f04001d;
        public static final int user_id=0x7f040010;
        public static final int userinfo=0x7f040016;
        public static final int warning=0x7f04000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int FullHeightDialog=0x7f070002;
        public static final int MyActionButtonOverflow=0x7f070004;
        public static final int MyTheme=0x7f070003;
        public static final int MyTheme_ActionBarStyle=0x7f070005;
        public static final int MyTheme_ActionBar_TitleTextStyle=0x7f070006;
    }
}
