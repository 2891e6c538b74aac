package com.dorriro.app.showdialog;

public final class R {

    public static final class anim {
        public static final int bottom_dialog_enter = 2130968576;
        public static final int bottom_dialog_exit = 2130968577;
        public static final int normal_dialog_enter = 2130968581;
        public static final int normal_dialog_exit = 2130968582;
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
        public static final int black = 2131361795;
        public static final int black_light = 2131361796;
        public static final int gray = 2131361806;
        public static final int themeColor = 2131361842;
        public static final int white = 2131361857;
        public static final int white_light = 2131361858;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int selector_widget_actiondialog_bottom = 2130837696;
        public static final int selector_widget_actiondialog_middle = 2130837697;
        public static final int selector_widget_actiondialog_single = 2130837698;
        public static final int selector_widget_actiondialog_top = 2130837699;
        public static final int selector_widget_dialog_leftbtn = 2130837700;
        public static final int selector_widget_dialog_midbtn = 2130837701;
        public static final int selector_widget_dialog_rightbtn = 2130837702;
        public static final int selector_widget_md_bottom = 2130837703;
        public static final int selector_widget_md_dialog = 2130837704;
        public static final int selector_widget_md_middle = 2130837705;
        public static final int selector_widget_md_single = 2130837706;
        public static final int selector_widget_md_top = 2130837707;
        public static final int shape_white_corner4 = 2130837711;
        public static final int shape_white_corner8 = 2130837712;
    }

    public static final class id {
        public static final int action_dialog_botbtn = 2131559114;
        public static final int action_dialog_linearlayout = 2131559112;
        public static final int action_dialog_title = 2131559113;
        public static final int action_image = 2131558409;
        public static final int action_text = 2131558410;
        public static final int dialog_normal_content = 2131559116;
        public static final int dialog_normal_leftbtn = 2131559118;
        public static final int dialog_normal_line = 2131559119;
        public static final int dialog_normal_midbtn = 2131559117;
        public static final int dialog_normal_rightbtn = 2131559120;
        public static final int dialog_normal_title = 2131559115;
        public static final int image = 2131559254;
        public static final int md_dialog_content = 2131559122;
        public static final int md_dialog_leftbtn = 2131559123;
        public static final int md_dialog_rightbtn = 2131559124;
        public static final int md_dialog_title = 2131559121;
        public static final int md_mid_dialog_linear = 2131559125;
        public static final int search_button = 2131559256;
        public static final int text = 2131559056;
        public static final int time = 2131558601;
    }

    public static final class integer {
    }

    public static final class layout {
        public static final int widget_bottom_dialog = 2130903135;
        public static final int widget_dialog_normal = 2130903136;
        public static final int widget_md_dialog = 2130903137;
        public static final int widget_md_mid_dialog = 2130903138;
    }

    public static final class string {
        public static final int app_name = 2131427428;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131230727;
        public static final int NormalDialogStyle = 2131230729;
        public static final int bottomDialogAnim = 2131230735;
        public static final int bottomDialogStyle = 2131230736;
        public static final int normalDialogAnim = 2131230752;
    }

    public static final class styleable {
    }
}
