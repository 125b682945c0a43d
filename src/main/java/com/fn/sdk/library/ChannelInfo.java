package com.fn.sdk.library;

/**
 * The channel that serves an ad id: its number and name, the package of its SDK, and the app
 * and slot ids it knows us by.
 */
public class ChannelInfo {
    private final int channelNumber;
    private final String channelName;
    private final String channelPackage;
    private final String thirdAppId;
    private final String thirdAdsId;

    public ChannelInfo(int channelNumber, String channelName, String channelPackage, String thirdAppId, String thirdAdsId) {
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.channelPackage = channelPackage;
        this.thirdAppId = thirdAppId;
        this.thirdAdsId = thirdAdsId;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelPackage() {
        return channelPackage;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }
}
