/*
 * A plain mutable holder for one stored ad row, with one getter and setter per column. The columns
 * follow an AdLoadRequest's parts (slot and ad ids, content, run window, renderer type, version
 * and path, material type and data, extras) plus a url, a row id and an update time. Nothing here
 * is derived or validated: each getter returns whatever the last setter stored, and unset fields
 * stay null or 0.
 */
package com.alibaba.sdk.android.cloudcode.record;

/**
 * One stored ad: a row of the ad record storage. An id of 0 means not saved yet.
 */
public class AdRecord {

    /**
     * A fresh object has 0, the not-saved state, until setId stores the row's id.
     */
    private long id;
    private String url;
    private String renderType;
    private String slotId;
    private String adId;
    private String content;
    /**
     * startTime and endTime keep the ad's run window in the same milliseconds that the Clock uses;
     * both are 0 until set.
     */
    private long startTime;
    private long endTime;
    private String renderVersion;
    private String renderPath;
    /**
     * Stored as an int, in the same form as Material.Type.code (IMAGE 1, GIF 2, VIDEO 3) rather
     * than the enum name.
     */
    private int materialType;
    private String materialData;
    private String extras;
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRenderVersion() {
        return renderVersion;
    }

    public void setRenderVersion(String renderVersion) {
        this.renderVersion = renderVersion;
    }

    public String getRenderPath() {
        return renderPath;
    }

    public void setRenderPath(String renderPath) {
        this.renderPath = renderPath;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getMaterialData() {
        return materialData;
    }

    public void setMaterialData(String materialData) {
        this.materialData = materialData;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
