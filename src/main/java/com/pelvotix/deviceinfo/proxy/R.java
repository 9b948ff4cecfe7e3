package com.pelvotix.deviceinfo.proxy;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f0900ca;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c000d;
        public static final int AppTheme = 0x7f0c00b8;
    }
}
