package com.fenmeno.bean;

/**
 * Version details for both apps. Unlike the messages, it does not extend RemoteBean and has no
 * type tag. The feature arrays are stored and returned as given, not copied.
 */
public class AppVersionStatusBean {

    /**
     * Every field stays 0 or null until its setter runs.
     */
    private int mobileVersionCode;
    private String mobileVersionName;
    private String[] mobileVersionFeatures;
    private int pcVersionCode;
    private String pcVersionName;
    private String[] pcVersionFeatures;

    public int getMobileVersionCode() {
        return mobileVersionCode;
    }

    public void setMobileVersionCode(int mobileVersionCode) {
        this.mobileVersionCode = mobileVersionCode;
    }

    public String getMobileVersionName() {
        return mobileVersionName;
    }

    public void setMobileVersionName(String mobileVersionName) {
        this.mobileVersionName = mobileVersionName;
    }

    public String[] getMobileVersionFeatures() {
        return mobileVersionFeatures;
    }

    public void setMobileVersionFeatures(String[] mobileVersionFeatures) {
        this.mobileVersionFeatures = mobileVersionFeatures;
    }

    public int getPcVersionCode() {
        return pcVersionCode;
    }

    public void setPcVersionCode(int pcVersionCode) {
        this.pcVersionCode = pcVersionCode;
    }

    public String getPcVersionName() {
        return pcVersionName;
    }

    public void setPcVersionName(String pcVersionName) {
        this.pcVersionName = pcVersionName;
    }

    public String[] getPcVersionFeatures() {
        return pcVersionFeatures;
    }

    public void setPcVersionFeatures(String[] pcVersionFeatures) {
        this.pcVersionFeatures = pcVersionFeatures;
    }
}
