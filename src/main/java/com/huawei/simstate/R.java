package com.huawei.simstate;

/**
 * R.
 */
public final class R {
    public static final class string {
        public static final int dialpad_name_no_service = 0x7f0a02bf;
        public static final int networkd_operator_cm = 0x7f0a05eb;
        public static final int networkd_operator_ct = 0x7f0a05ec;
        public static final int networkd_operator_cu = 0x7f0a05ed;
        public static final int sim_one_account_name = 0x7f0a04cf;
        public static final int sim_two_account_name = 0x7f0a04d2;
    }
}
