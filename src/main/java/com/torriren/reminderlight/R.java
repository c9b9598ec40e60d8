package com.torriren.reminderlight;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int reminder=0x7f070001;
        public static final int repetition=0x7f070000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_add_dark=0x7f020000;
        public static final int ic_edit_dark=0x7f020001;
        public static final int ic_error=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_launcher_min=0x7f020004;
        public static final int ic_ok_dark=0x7f020005;
        public static final int ic_question=0x7f020006;
        public static final int ic_settings_dark=0x7f020007;
        public static final int ic_warning=0x7f020008;
        public static final int rem0=0x7f020009;
        public static final int rem1=0x7f02000a;
        public static final int rep0=0x7f02000b;
        public static final int rep1=0x7f02000c;
        public static final int settings_dark=0x7f02000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
    }
    public static final class id {
        public static final int action_addB=0x7f0a0032;
        public static final int action_editTaskB=0x7f0a0036;
        public static final int action_exitHelpB=0x7f0a0031;
        public static final int action_saveSettingsB=0x7f0a0035;
        public static final int action_saveTaskB=0x7f0a0034;
        public static final int action_settingsB=0x7f0a0033;
        public static final int chapterTextHelp=0x7f0a0005;
        public static final int currentDate=0x7f0a0027;
        public static final int dateB=0x7f0a0018;
        public static final int dateLine=0x7f0a0026;
        public static final int date_time_tv=0x7f0a0013;
        public static final int datetimeLinear=0x7f0a0021;
        public static final int descriptionTask=0x7f0a002b;
        public static final int divider=0x7f0a001d;
        public static final int dividerLV=0x7f0a002a;
        public static final int evDate=0x7f0a002e;
        public static final int evDescription=0x7f0a002d;
        public static final int evTime=0x7f0a002f;
        public static final int evTitle=0x7f0a0029;
        public static final int headerLine=0x7f0a0003;
        public static final int helpLV=0x7f0a0001;
        public static final int helpLay=0x7f0a0000;
        public static final int imgLinear=0x7f0a002c;
        public static final int imgRem=0x7f0a0025;
        public static final int imgRep=0x7f0a0024;
        public static final int ivChapterImage=0x7f0a0006;
        public static final int lvLine=0x7f0a0002;
        public static final int main=0x7f0a0009;
        public static final int main_notificator_layout=0x7f0a000b;
        public static final int new_task=0x7f0a0010;
        public static final int notificatorBtn=0x7f0a000c;
        public static final int notificatorSubTitle=0x7f0a000f;
        public static final int notificatorTitle=0x7f0a000e;
        public static final int notificatorTitleLine=0x7f0a000d;
        public static final int reminder_dropdown=0x7f0a0014;
        public static final int reminder_tv=0x7f0a0015;
        public static final int repetition_dropdown=0x7f0a0016;
        public static final int repetition_tv=0x7f0a0017;
        public static final int signalLine=0x7f0a0030;
        public static final int taskDescriptionLay=0x7f0a001e;
        public static final int taskLine=0x7f0a0028;
        public static final int taskList=0x7f0a000a;
        public static final int taskViewContainer=0x7f0a001b;
        public static final int taskViewDate=0x7f0a0022;
        public static final int taskViewDescription=0x7f0a0020;
        public static final int taskViewDescriptionScr=0x7f0a001f;
        public static final int taskViewLay=0x7f0a001a;
        public static final int taskViewTime=0x7f0a0023;
        public static final int taskViewTitle=0x7f0a001c;
        public static final int task_description=0x7f0a0012;
        public static final int task_title=0x7f0a0011;
        public static final int timeB=0x7f0a0019;
        public static final int tvChapterDescription=0x7f0a0007;
        public static final int tvChapterTitle=0x7f0a0004;
        public static final int tvTitle=0x7f0a0008;
    }
    public static final class layout {
        public static final int help_activity=0x7f030000;
        public static final int helplist=0x7f030001;
        public static final int lv_header=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_notificator=0x7f030004;
        public static final int new_task=0x7f030005;
        public static final int task_view=0x7f030006;
        public static final int tasklist=0x7f030007;
    }
    public static final class menu {
        public static final int help_actions=0x7f090000;
        public static final int main=0x7f090001;
        public static final int main_activity_actions=0x7f090002;
        public static final int new_task_actions=0x7f090003;
        public static final int settings_actions=0x7f090004;
        public static final int task_view_actions=0x7f090005;
    }
    public static final class string {
        public static final int about_s=0x7f060010;
        public static final int action_settings=0x7f060001;
        public static final int add_task_s=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int date_s=0x7f060006;
        public static final int date_time_s=0x7f060005;
        public static final int defaultAlarmSoundKey=0x7f060024;
        public static final int description_edit_s=0x7f060004;
        public static final int different_s=0x7f06001b;
        public static final int disabled1_s=0x7f060014;
        public static final int disabled_s=0x7f060013;
        public static final int enableLEDKey=0x7f060022;
        public static final int enableSoundKey=0x7f060020;
        public static final int enableVibroKey=0x7f060021;
        public static final int enabled1_s=0x7f060012;
        public static final int enabled_s=0x7f060011;
        public static final int exit_s=0x7f060018;
        public static final int hasVisitedKey=0x7f06001e;
        public static final int helpKey=0x7f06001f;
        public static final int help_s=0x7f060015;
        public static final int instruction_s=0x7f060019;
        public static final int led_notify_s=0x7f06000f;
        public static final int on_off_s=0x7f06000c;
        public static final int reminderSettings=0x7f06001d;
        public static final int reminder_s=0x7f060026;
        public static final int repetition_tv=0x7f060025;
        public static final int resetSettingsKey=0x7f060023;
        public static final int reset_settings_s=0x7f06001a;
        public static final int ringtone_s=0x7f060017;
        public static final int save_s=0x7f060008;
        public static final int service_label=0x7f06001c;
        public static final int signal_s=0x7f060009;
        public static final int signal_sound_s=0x7f06000a;
        public static final int signal_sound_summary_s=0x7f06000b;
        public static final int sound_notify_s=0x7f06000d;
        public static final int time_s=0x7f060007;
        public static final int title_edit_s=0x7f060003;
        public static final int vibro_notify_s=0x7f06000e;
        public static final int you_choose_s=0x7f060016;
    }
    public static final class style {
        public static final int ActionBarGreen=0x7f080000;
        public static final int ActionBarSubtitle=0x7f080002;
        public static final int ActionBarTitle=0x7f080001;
        public static final int AppBaseTheme=0x7f080005;
        public static final int Theme_Green=0x7f080004;
        public static final int actionbar_button=0x7f080003;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
