package com.calsalio.bluetoothbase;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070015;
    }

}//end class of R
