package com.beltanex.android.framework.constant;

/**
 * 接口用到的一些常量
 */
public class IntentExtraKeyConstant {

    /**
     * APK参数传递对象
     */
    public static final String APK_AUTO_UPLOAD_PARAM_OBJ = "APK_AUTO_UPLOAD_PARAM_OBJ";

    /**
     * 文件下载参数传递对象
     */
    public static final String FILE_DOWNLOAD_PARAM = "FILE_DOWNLOAD_PARAM";

}
