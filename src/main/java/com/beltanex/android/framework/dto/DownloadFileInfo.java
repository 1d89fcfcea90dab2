/*
 * Serializable bean for one file download task, pairing a remote address with a local path and
 * deriving the temporary path from the local one.
 */
package com.beltanex.android.framework.dto;

import java.io.Serializable;

/**
 * 文件下载任务
 */
public class DownloadFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 文件下载地址
     */
    private String remotePath;
    /**
     * 本地文件
     */
    private String localPath;

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 下载中的临时文件: 本地文件名加 ".temp"
     */
    public String getLocalTempFile() {
        // Computed on every call, not stored: a localPath of "/a/b.jpg" gives "/a/b.jpg.temp", and
        // a null localPath gives "null.temp".
        return localPath + ".temp";
    }
}
