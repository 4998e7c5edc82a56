package com.garrelio.cqsy3002;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131034187;
        public static int activity_vertical_margin = 2131034188;
    }

    public static final class drawable {
        private drawable() {}

        public static int loading = 2131099735;
    }

    public static final class id {
        private id() {}

        public static int closeBtn = 2131165266;
        public static int layout = 2131165308;
        public static int loading_layout = 2131165314;
        public static int logoView = 2131165315;
        public static int tipsView = 2131165384;
        public static int webview = 2131165393;
    }

    public static final class layout {
        private layout() {}

        public static int activity_webview = 2131296285;
        public static int splash_dialog = 2131296302;
        public static int splash_dialog_ninthpalace = 2131296303;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131361792;
    }

    public static final class string {
        private string() {}

        public static int alert_dialog_title = 2131427368;
        public static int app_name = 2131427369;
        public static int on_back_pressed = 2131427373;
        public static int title_activity_webview = 2131427380;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2131492869;
        public static int AppTheme = 2131492870;
        public static int ReaderStyle = 2131493037;
        public static int Splash = 2131493056;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131623936;
    }
}
