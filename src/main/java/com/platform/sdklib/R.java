package com.platform.sdklib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837571;
        public static final int border4 = 2130837504;
        public static final int close_button = 2130837505;
        public static final int diamonds = 2130837570;
    }
    public static final class id {
        public static final int webborderImageView = 2131296358;
        public static final int system_webview = 2131296357;
        public static final int webview_close_imageview = 2131296359;
        public static final int relative = 2131296356;
    }
    public static final class layout {
        public static final int systemweb = 2130903067;
    }
    public static final class string {
        public static final int app_name = 2130968634;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131165191;
        public static final int AppTheme = 2131165192;
        public static final int MyDialogStyle3 = 2131165193;
    }
}
