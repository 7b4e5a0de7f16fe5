package com.linkedin.android.litrackinglib;

public final class R {
    public static final class string {
        public static final int app_name = 2131492892;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837693;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558400;
        public static final int AppTheme = 2131558401;
    }
}
