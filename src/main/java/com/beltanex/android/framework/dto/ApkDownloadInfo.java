/*
 * Holds the paths of one installer download task: the local installer, the previous version's
 * local installer, the remote address and the temporary file used while downloading. It is a plain
 * serializable bean with no logic. Nothing here checks or derives one path from another, so
 * callers must fill each field themselves.
 */
package com.beltanex.android.framework.dto;

import java.io.Serializable;

/**
 * 安装包下载任务
 */
public class ApkDownloadInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 本地安装包
     */
    private String localFile;
    /**
     * 上一版本的本地安装包
     */
    private String oldLocalFile;
    /**
     * 安装包下载地址
     */
    private String remoteFile;
    /**
     * 下载中的临时文件
     */
    private String tempLocalFile;

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getOldLocalFile() {
        return oldLocalFile;
    }

    public void setOldLocalFile(String oldLocalFile) {
        this.oldLocalFile = oldLocalFile;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getTempLocalFile() {
        return tempLocalFile;
    }

    public void setTempLocalFile(String tempLocalFile) {
        this.tempLocalFile = tempLocalFile;
    }
}
