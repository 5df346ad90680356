package com.bravavik.android.report2;

/**
 * Empty strings are the defaults. init() rejects an empty appId when params is non-null.
 */
public class ReportConfig {
    public boolean testMode = false;
    public String channel = "";
    public String appKey = "";
    public String appId = "";
    public String appSecret = "";
    /**
     * -1 is the default value when nothing else is set.
     */
    public int maxCacheSize = -1;
    /**
     * The report backend's address; the batches are posted there.
     */
    public String host = "";
}
