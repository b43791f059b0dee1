/*
 * Configuration for one ad placement: the Facebook and AdMob settings with their IDs and
 * priorities, a cache time used by AdInstance.isExpired, and an adType that selects how
 * RacingAdInstance sets itself up. clickToReload and describe are only set here and printed by
 * toString.
 */
package com.elnetro.adloadhelper.bean;

public class AdBaseNode {
    private FBBean fbBean;
    private AdmobBean admobBean;
    /**
     * Compared directly with a difference of System-style millisecond timestamps in isExpired, so
     * it is read as milliseconds.
     */
    private long cacheTime;
    private boolean clickToReload;
    private String describe;
    /**
     * Value 0 makes RacingAdInstance build and request both banners; other values build nothing.
     */
    private int adType;

    public FBBean getFbBean() {
        return fbBean;
    }

    public void setFbBean(FBBean fbBean) {
        this.fbBean = fbBean;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setClickToReload(boolean clickToReload) {
        this.clickToReload = clickToReload;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public AdmobBean getAdmobBean() {
        return admobBean;
    }

    public void setAdmobBean(AdmobBean admobBean) {
        this.admobBean = admobBean;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        return "AdBaseNode{" +
                "fbBean=" + fbBean +
                ", admobBean=" + admobBean +
                ", cache_time=" + cacheTime +
                ", click_to_reload=" + clickToReload +
                ", describe='" + describe + '\'' +
                ", adType=" + adType +
                '}';
    }
}
