/*
 * Supplies the channel, user id and extra string pairs handed to ReportFacade.init.
 */
package com.bravavik.android.report2;

import java.util.HashMap;

public interface ReportParams {
    String getChannel();
    String getUid();
    HashMap<String, String> getExtras();
}
