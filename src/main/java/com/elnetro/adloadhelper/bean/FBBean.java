/*
 * Settings for the Facebook side of a placement: the placement ID and the priority compared
 * against AdMob's.
 */
package com.elnetro.adloadhelper.bean;

public class FBBean {

    private String fbId;
    /**
     * Defaults to 100, so with default settings a Facebook load replaces an AdMob view, but not
     * the other way round.
     */
    private int priority = 100;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "FBBean{" +
                "fb_id='" + fbId + '\'' +
                ", priority=" + priority +
                '}';
    }
}
