/*
 * Plain bean holding one version's update information: numeric version code, display name, change
 * log, installer download address, share image address and share text. It has no logic and no
 * validation.
 */
package com.beltanex.android.framework.dto;

/**
 * 版本更新信息
 */
public class SysCheckUpdate {
    /**
     * 版本号
     */
    private Integer versionCode;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 更新日志
     */
    private String changeLog;
    /**
     * 安装包下载地址
     */
    private String apkUrl;
    /**
     * 分享二维码图片地址
     */
    private String prcodePath;
    /**
     * 分享内容
     */
    private String shareContent;

    /**
     * Boxed Integer, so a missing value stays null; comparing it with an int unboxes it and throws
     * NullPointerException when null.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getPrcodePath() {
        return prcodePath;
    }

    public void setPrcodePath(String prcodePath) {
        this.prcodePath = prcodePath;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
