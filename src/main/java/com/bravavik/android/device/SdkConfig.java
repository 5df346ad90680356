/*
 * Holds SDK settings assembled through the nested builder, whose constructors take every value at
 * once; build copies those values into a new SdkConfig. The overseas flag is not among the copied
 * values, so it stays false unless assigned after building.
 */
package com.bravavik.android.device;

public class SdkConfig {
    public String appId;
    public String region;
    public String appKey;
    public String appSecret;
    public String channel;
    public boolean debugEnabled;
    /**
     * Replaced in the constructor by the builder's offlineMode.
     */
    public boolean offlineMode = false;
    public String host;
    public boolean overseas = false;
    /**
     * The constructor replaces this default with the builder's value, which is null when the
     * eight-argument builder constructor is used.
     */
    public ExtraInfo extraInfo = new ExtraInfo();

    public SdkConfig(SdkConfigBuilder sdkConfigBuilder) {
        this.appId = sdkConfigBuilder.appId;
        this.appKey = sdkConfigBuilder.appKey;
        this.appSecret = sdkConfigBuilder.appSecret;
        this.channel = sdkConfigBuilder.channel;
        this.host = sdkConfigBuilder.host;
        this.region = sdkConfigBuilder.region;
        this.debugEnabled = sdkConfigBuilder.debugEnabled;
        this.offlineMode = sdkConfigBuilder.offlineMode;
        // Assigns the same ExtraInfo reference, so configs built from one builder share that
        // object.
        this.extraInfo = sdkConfigBuilder.extraInfo;
    }

    /**
     * Both values default to the empty string.
     */
    public static class ExtraInfo {
        public String appId = "";
        public String appKey = "";
    }


    public static class SdkConfigBuilder {
        public String appId;
        public String region;
        public String appKey;
        public String appSecret;
        public String channel;
        public boolean debugEnabled;
        public boolean offlineMode;
        public String host;
        public ExtraInfo extraInfo;

        public SdkConfigBuilder(String appId, String appKey, String appSecret, String channel, String host, String region, boolean debugEnabled, boolean offlineMode) {
            // Delegates with null for extraInfo.
            this(appId, appKey, appSecret, channel, host, region, debugEnabled, offlineMode, null);
        }

        public SdkConfigBuilder(String appId, String appKey, String appSecret, String channel, String host, String region, boolean debugEnabled, boolean offlineMode, ExtraInfo extraInfo) {
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.channel = channel;
            this.host = host;
            this.region = region;
            this.debugEnabled = debugEnabled;
            this.offlineMode = offlineMode;
            this.extraInfo = extraInfo;
        }

        /**
         * Each call returns a new SdkConfig holding the builder's current field values.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }

    }
}
