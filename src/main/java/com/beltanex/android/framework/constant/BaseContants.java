/*
 * Shared constants held as interface fields, which are implicitly public static final.
 */
package com.beltanex.android.framework.constant;

/**
 * 常用的常量
 */
public class BaseContants {

    /**
     * The message what value posted by sendMessagesFileDownloadDone.
     */
    public interface SysMessageWhat {
        /**
         * 文件下载完毕
         */
        public int DOWNLOAD_FILE_DONE = 999;
    }

    public interface FileType {
        /**
         * Av文件类型
         */
        public String AUDIO = "audio";
        /**
         * PHOTO文件类型
         */
        public String PICTURE = "picture";
        /**
         * Video文件类型
         */
        public String VIDEO = "video";
        /**
         * App文件类型
         */
        public String APK = "apk";

    }
}
