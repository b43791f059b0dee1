/*
 * Settings for the AdMob side of a placement: the ad unit ID and the priority used when the two
 * networks compete.
 */
package com.elnetro.adloadhelper.bean;

public class AdmobBean {
    private String admobId;
    /**
     * Defaults to 99, one below the Facebook default, so Facebook wins when both load and neither
     * priority is set.
     */
    private int priority = 99;

    public String getAdmobId() {
        return admobId;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "AdmobBean{" +
                "admob_id='" + admobId + '\'' +
                ", priority=" + priority +
                '}';
    }
}
