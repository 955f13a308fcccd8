/*
 * Data holder for one entry of an update list: package name, version, download address, size,
 * whether the update is required, and a remark. All are text, each with a getter and a setter.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 版本更新 infoList 中的一项
 */
public class UpdataInfoBean {
    private String packageName;
    /**
     * Version as text; this class does no comparison against the installed version.
     */
    private String version;
    // apk下载地址
    private String imageurl;
    // 字节数
    private String fileSize;
    /**
     * Kept as text; this class does not convert it to a boolean.
     */
    private String necessaryUpdate;
    private String remark;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getNecessaryUpdate() {
        return necessaryUpdate;
    }

    public void setNecessaryUpdate(String necessaryUpdate) {
        this.necessaryUpdate = necessaryUpdate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
