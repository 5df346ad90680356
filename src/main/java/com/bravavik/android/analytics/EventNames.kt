/*
 * Holds string event-name constants whose values are each constant's name in lowercase, for
 * example ZQYB_DW_C is "zqyb_dw_c".
 */
package com.bravavik.android.analytics

/**
 * 事件名称常量
 */
object EventNames {
    const val ZQYB_FAIL = "zqyb_fail"
    const val ZQQDY_FAIL = "zqqdy_fail"
    const val ZQQDY_SUCC = "zqqdy_succ"
    const val ZQYB_DW_C = "zqyb_dw_c"

    const val KS1_RW = "ks1_rw"
    /**
     * Same value as UserEventKeys.SP, so either constant gives the identical string.
     */
    const val SP = "sp"
    const val KS2_SP = "ks2_sp"

    const val ZQYB_SUCC = "zqyb_succ"
    const val ZQK_S = "zqk_s"
    const val ZQYB_C = "zqyb_c"
    const val ZQ_S = "zq_s"

    const val KS2_RW = "ks2_rw"

    const val KS2 = "ks2"

    const val ZQWWC_C = "zqwwc_c"

    const val KS_S = "ks_s"
    const val KS1 = "ks1"

    const val KS1_SP = "ks1_sp"
    const val ZQALL_C = "zqall_c"
    const val ZQWC = "zqwc"
    const val SP_S = "sp_s"
    const val ZQWC_C = "zqwc_c"
}
