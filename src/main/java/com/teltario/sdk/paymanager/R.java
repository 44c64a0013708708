package com.teltario.sdk.paymanager;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int teltario_sdk_test_pay_dx=0x7f080013;
        public static final int teltario_sdk_test_pay_lt=0x7f080014;
        public static final int teltario_sdk_test_pay_mm=0x7f080015;
        public static final int teltario_sdk_test_pay_more=0x7f080016;
        public static final int teltario_sdk_test_pay_splash=0x7f080017;
    }
    public static final class layout {
        public static final int teltario_sdk_test_main=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040001;
        public static final int AppTheme=0x7f040002;
    }
}
