package com.app.update;

public final class R {
    public static final class string {
        public static final int android_auto_update_dialog_btn_cancel = 2131427414;
        public static final int android_auto_update_dialog_btn_download = 2131427415;
        public static final int android_auto_update_dialog_checking = 2131427416;
        public static final int android_auto_update_dialog_title = 2131427417;
        public static final int android_auto_update_download_progress = 2131427418;
        public static final int android_auto_update_notify_content = 2131427419;
        public static final int android_auto_update_notify_ticker = 2131427420;
        public static final int android_auto_update_toast_no_new_update = 2131427421;
    }
}
