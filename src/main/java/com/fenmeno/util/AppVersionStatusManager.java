package com.fenmeno.util;

import com.fenmeno.bean.AppVersionStatusBean;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppVersionStatusManager {

    public static final String MOBILE_CURRENT_VERSION_NAME = "1.8";
    public static final int MOBILE_CURRENT_VERSION_CODE = 16;

    public static final String PC_CURRENT_VERSION_NAME = "1.8";
    public static final int PC_CURRENT_VERSION_CODE = 16;

    public static AppVersionStatusBean getVerstionStatus(String versionString) {
        AppVersionStatusBean bean = new AppVersionStatusBean();
        try {
            String[] verstions = versionString.split("-");
            String mobile_version_string = verstions[0];
            String pc_version_string = verstions[1];

            String mobile_version_code_name_features[] = mobile_version_string.split(";;");
            String pc_version_code_name_features[] = pc_version_string.split(";;");

            bean.setMobileVersionCode(Integer.parseInt(mobile_version_code_name_features[0]));
            bean.setMobileVersionName(mobile_version_code_name_features[1]);
            bean.setMobileVersionFeatures(mobile_version_code_name_features[2].split(";"));
            bean.setPcVersionCode(Integer.parseInt(pc_version_code_name_features[0]));
            bean.setPcVersionName(pc_version_code_name_features[1]);
            bean.setPcVersionFeatures(pc_version_code_name_features[2].split(";"));
        } catch (Exception ex) {
            Logger.getLogger(AppVersionStatusManager.class.getName()).log(Level.SEVERE, null, ex);

        }
        return bean;
    }

}
