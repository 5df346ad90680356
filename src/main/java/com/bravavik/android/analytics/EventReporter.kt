/*
 * Forwards an event name, a sub-event name and a list of string parameters to ReportFacade, and
 * report and reportList first hand a formatted copy to ReportLogger.log. Each short wrapper fixes
 * one event name from a key object and goes through reportSimple or reportPair into report, so
 * sendEvent gets one or two parameters. reportList and reportVararg call onOneEvent instead, and
 * reportList passes no event name.
 */
package com.bravavik.android.analytics

import com.bravavik.android.report2.ReportFacade
import java.util.Collections
import kotlin.jvm.JvmStatic

/**
 * 上报工具
 */
object EventReporter {
    /**
     * 此方法仅用于 en=on 上报
     */
    fun reportList(subEn: String, params: List<String>) {
        ReportLogger.log("en=${FieldKeys.KEY_ON},subEn=$subEn,params=${params}")
        ReportFacade.onOneEvent(subEn, params)
    }

    fun reportVararg(en: String, subEn: String, vararg params: String?) {
        ReportFacade.onOneEvent(en, subEn, params.toList())
    }

    @JvmStatic
    fun report(en: String, subEn: String, params: List<String?>) {
        ReportLogger.log("en=${en},subEn=${subEn},params=${params}")
        ReportFacade.sendEvent(en, subEn, params)
    }

    @JvmStatic
    fun reportPair(en: String, subEn: String, p1: String? = null, p2: String? = null) {
        // The list always has two entries, so reportShow("x", "a") sends ["a", null] under the
        // event name ShKeys.SH.
        report(en, subEn, mutableListOf(p1, p2))
    }

    @JvmStatic
    fun reportSimple(en: String, subEn: String) {
        // Sends a one-element list holding null rather than an empty list, and that list cannot be
        // modified.
        report(en, subEn, Collections.singletonList(null))
    }

    /**
     * en: sh
     */
    fun reportShow(sub_en: String, p1:String) {
        reportPair(ShKeys.SH, sub_en, p1)
    }

    /**
     * en: fd
     */
    fun reportFd(sub_en: String) {
        reportSimple(FdKeys.FD, sub_en)
    }

    /**
     * en: zz_p
     */
    fun reportZzP(sub_en: String) {
        reportSimple(PageEventNames.ZZ_P, sub_en)
    }

    /**
     * en: nr
     */
    fun reportNr(sub_en: String, p1: String, p2: String? = null) {
        reportPair(NrKeys.NR, sub_en, p1, p2)
    }

    /**
     * en: pk
     */
    fun reportPk(sub_en: String) {
        reportSimple(PackageEventKeys.PK, sub_en)
    }

    /**
     * en: yk
     */
    fun reportYk(sub_en: String, p1: String) {
        reportPair(ChannelTypes.CODE_YK, sub_en, p1)
    }

    /**
     * en: dd_p
     */
    fun reportDdP(sub_en: String) {
        reportSimple(DdKeys.DD_P, sub_en)
    }

    /**
     * en: qp
     */
    fun reportQp(sub_en: String) {
        reportSimple(ResourceEventNames.QP,sub_en)
    }

    /**
     * en: wd_p
     */
    fun reportWdP(sub_en: String) {
        reportSimple(WidgetEventNames.WD_P,sub_en)
    }
}
