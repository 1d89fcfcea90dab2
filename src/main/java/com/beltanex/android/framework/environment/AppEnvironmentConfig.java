/*
 * Holds app-wide settings as static members: server base addresses, logging and HTTP retry/timeout
 * constants, one shared network-status object, Android version checks and storage directory
 * builders. updateNetwordStatus asks the system for the active network and pushes the result into
 * networkStatus through setNetworkStatus, which updates all three fields under one lock. The
 * directory getters share one rule: use external storage when it is mounted, otherwise the app's
 * internal files dir, then append the fixed root and a per-type subfolder. Several methods read
 * EveryoneApplication.application and need it set before they run.
 */
package com.beltanex.android.framework.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.dto.NetworkStatus;
import com.beltanex.android.framework.log.MyLog;

import java.io.File;

/**
 * 全局变量<br/>
 * ClassName: AppEnvironmentConfig <br/>
 * Function: 全局变量. <br/>
 */
public class AppEnvironmentConfig {
    /**
     * MyLog.createTag returns its argument unchanged, so this tag is just the simple class name
     * "AppEnvironmentConfig".
     */
    private static final String TAG = MyLog.createTag(AppEnvironmentConfig.class.getSimpleName());

    /** 提供数据的接口的服务器地址 */
    public static final String SERVER_URL = "http://203.0.113.10:8080/newactiveschool";
    /** 论坛接口地址 */
    public static final String SERVER_FORUM_URL = "http://192.168.1.13:6080/as-web-terminal/";

    /** 跳蚤市场服务器地址 */
    public static final String FLEA_MARKET_URL = "http://203.0.113.11:81";

    /** IM服务器地址 */
    public static final String IM_SERVER_URL = "http://203.0.113.10:3000/push";

    /** 静态资源的地址 */
    public static final String STATIC_RESOUCE_URL = "http://203.0.113.10:8080/newactiveschool";

    /** 版权协议完整地址 */
    public static final String HTTP_URL_REGISTER_AGREEMENT = STATIC_RESOUCE_URL
            + "/pages/license.html";

    /**
     * 设置了系统属性 ccit.host（如 127.0.0.1）时，把地址中的主机换成它，端口和路径不变；未设置时原样返回
     */
    public static String toHost(String url) {
        // Nothing changes unless the JVM system property ccit.host is set. A null url is returned
        // as is.
        String host = System.getProperty("ccit.host");
        if (host == null || url == null) {
            return url;
        }
        return url.replaceFirst("^(https?://)[^/:]+", "$1" + host);
    }

    /**
     * 是否写日志
     */
    public static final boolean isWriteLog = true;

    /**
     * 全局网络状态
     */
    public static NetworkStatus networkStatus = new NetworkStatus();

    /**
     * 获取应用的包名
     * 
     * @return 包名
     */
    public static String getPackageName() {
        // Before the application object is set this returns "" rather than throwing. MyLog.log
        // uses the result as its tag.
        return EveryoneApplication.application == null ? "" : EveryoneApplication.application
                .getPackageName();
    }

    /**
     * 设置网络状态
     * 
     * @param available 可用
     * @param connectType 连接类型
     * @param subType 连接子类型
     */
    public static void setNetworkStatus(boolean available, int connectType, int subType) {
        // networkStatus is public and not final, so it could have been replaced with null; in that
        // case the update is silently dropped.
        if (networkStatus != null) {
            // The three setters run under the object's own monitor, so any reader that
            // synchronizes on the same object sees available, type and subtype from a single
            // update.
            synchronized (networkStatus) {
                networkStatus.setAvailable(available);
                networkStatus.setConnectType(connectType);
                networkStatus.setSubType(subType);
            }
        }
    }

    /**
     * 更新网络可用状态
     */
    public static void updateNetwordStatus() {
        // This reads EveryoneApplication.application without a null check, so it must run after
        // the application has been created.
        ConnectivityManager connectivityManager = (ConnectivityManager) EveryoneApplication
                .application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available = false;
        int connectType = 0;
        int subType = 0;
        // With no active network the stored status is false/0/0. 0 is also
        // ConnectivityManager.TYPE_MOBILE, so connectType only means something when available is
        // true.
        if (networkInfo != null) {
            available = networkInfo.isAvailable();
            connectType = networkInfo.getType();
            subType = networkInfo.getSubtype();
        }
        setNetworkStatus(available, connectType, subType);
        // MyLog.d writes through Log.e, so these messages appear at error level in logcat.
        if (available) {
            MyLog.d(TAG, "网络状态已改变,当前为可用状态...");
        } else {
            MyLog.d(TAG, "网络状态已改变,当前为不可用状态...");
        }
    }

    /**
     * 是否调试模式，读取应用信息失败时视为调试模式
     * 
     * @param context 上下文
     * @return 是否调试
     */
    public static boolean isDebugMode(Context context) {
        // Starts as true, so the only failure path (NameNotFoundException) reports debug mode.
        boolean debug = true;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            // This reflects android:debuggable of the installed package, not a build-time
            // constant.
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
        return debug;
    }

    /**
     * hasFroyo:(Android 2.2 及以上版本). <br/>
     */
    public static boolean hasFROYO() {
        // This and each version check below compare the running device's SDK_INT against one API
        // level. They return true on that level and on every newer one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * hasgingerbread:(Android 2.3 及以上版本). <br/>
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 
     * hasGingerbreadMr1:(Android 2.3.3 及以上版本). <br/>
     */
    public static boolean hasGingerbreadMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * 
     * hasHoneycombMr:(Android 3.0 及以上版本). <br/>
     */
    public static boolean hasHoneycombMr() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 
     * hasHoneycombMr1:(Android 3.1 及以上版本). <br/>
     */
    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * 
     * hasHoneycombMr2:(Android 3.2 及以上版本). <br/>
     */
    public static boolean hasHoneycombMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * 
     * hasIceCreamSandwich:(Android 4.0 及以上版本). <br/>
     */
    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * hasIceCreamSandwichMr1:(Android 4.0.3 及以上版本). <br/>
     */
    public static boolean hasIceCreamSandwichMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * hasJellyBean:(Android 4.1 及以上版本). <br/>
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * hasJellyBeanMr1:(Android 4.2 及以上版本). <br/>
     */
    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * hasSdcard:(是否有sdcard). <br/>
     */
    public static boolean hasSdcard() {
        final String state = Environment.getExternalStorageState();
        // Only a fully mounted read-write state counts. States such as MEDIA_MOUNTED_READ_ONLY or
        // MEDIA_SHARED make this false, and the directory getters then fall back to internal
        // storage.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 根目录
     */
    private static final String ROOT_PATH = "ccit";
    /**
     * 音频文件
     */
    private static final String AUDIO_PATH = "audio";
    /**
     * 视频文件
     */
    private static final String VIDEO_PATH = "video";
    /**
     * 图片文件
     */
    private static final String PICTURE_PATH = "picture";
    /**
     * 图片缩略图文件
     */
    private static final String THUMB_PATH = "thumb";
    /**
     * 安装包文件
     */
    private static final String APK_PATH = "apk";
    /**
     * 文件文件
     */
    private static final String FILE_PATH = "file";

    /** http请求失败重试次数 */
    public final static int HTTP_REQUEST_FAIL_RETRY_NUM = 3;
    /**
     * 超时时间,连接和读取
     */
    public final static int HTTP_CONNECTION_TIMEOUT = 30000;

    /**
     * The read timeout is tied to the connect timeout, so changing HTTP_CONNECTION_TIMEOUT changes
     * both.
     */
    public final static int HTTP_SOKET_READER_TIMEOUT = HTTP_CONNECTION_TIMEOUT;

    /**
     * getAudioDir:(返回 音频文件目录地址). <br/>
     * 
     * @return
     */
    public static String getAudioDir() {
        // The path is only built, not created on disk. Callers must create the directory
        // themselves before writing to it.
        StringBuffer path = new StringBuffer();
        if (hasSdcard()) {
            // With external storage at "/sdcard", the result is "/sdcard/ccit/audio/". Every
            // getter ends with a separator, so a file name can be appended directly.
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            // This fallback depends on EveryoneApplication.application being non-null.
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(AUDIO_PATH)
                .append(File.separator);
        return path.toString();
    }

    /**
     * getVideoDir:(返回 视频文件目录地址). <br/>
     * 
     * @return
     */
    public static String getVideoDir() {
        StringBuffer path = new StringBuffer();
        // The same base choice as getAudioDir, so the result can move between external and
        // internal storage as the mount state changes.
        if (hasSdcard()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(VIDEO_PATH)
                .append(File.separator);
        return path.toString();
    }

    /**
     * getPictureDir:(返回 图片文件目录地址). <br/>
     * 
     * @return
     */
    public static String getPictureDir() {
        StringBuffer path = new StringBuffer();
        // Same base choice; the result ends in ROOT_PATH/picture/.
        if (hasSdcard()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(PICTURE_PATH)
                .append(File.separator);
        return path.toString();
    }

    /**
     * getThumbDir:(返回 图片缩略图文件目录地址). <br/>
     * 
     * @param noSdcard 是否不使用sdcard,为true时使用应用内部目录
     * @return
     */
    public static String getThumbDir(boolean noSdcard) {
        StringBuffer path = new StringBuffer();
        // noSdcard=true skips the mount check and always uses internal storage. false behaves like
        // the other getters.
        if (noSdcard) {
            path.append(EveryoneApplication.application.getFilesDir());
        } else if (hasSdcard()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(THUMB_PATH)
                .append(File.separator);
        return path.toString();
    }

    /**
     * getApkDir:(返回 安装包文件目录地址). <br/>
     * 
     * @return
     */
    public static String getApkDir() {
        StringBuffer path = new StringBuffer();
        // Same base choice; the result ends in ROOT_PATH/apk/.
        if (hasSdcard()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(APK_PATH)
                .append(File.separator);
        return path.toString();
    }

    /**
     * getFileDir:(返回 文件文件目录地址). <br/>
     * 
     * @return
     */
    public static String getFileDir() {
        StringBuffer path = new StringBuffer();
        // Same base choice; the result ends in ROOT_PATH/file/.
        if (hasSdcard()) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            path.append(EveryoneApplication.application.getFilesDir());
        }
        path.append(File.separator).append(ROOT_PATH).append(File.separator).append(FILE_PATH)
                .append(File.separator);
        return path.toString();
    }

}
