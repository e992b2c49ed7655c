package com.calsalio.ble;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0005;

        public static final int AppTheme = 0x7f0b0033;
    }

    public static final class string {
        public static final int app_name = 0x7f070015;
    }
}
