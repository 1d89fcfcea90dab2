/*
 * Maps a remote file path to a local file and either reports that the file is already there or
 * hands it to the download service. A path without an http or https scheme is first prefixed with
 * a fixed server base URL. getLocalFileName then builds the local name from a directory picked by
 * content type plus the MD5 hex of that full URL, so one URL always gives the same local file. If
 * that file exists, the last activity is told the download is done. Otherwise a DownloadFileInfo
 * is sent to DownloadService through an Intent.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.content.Intent;

import com.beltanex.android.framework.activity.AppFragmentActivity;
import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.dto.DownloadFileInfo;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.service.DownloadService;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件的公共处理
 * 
 */
public class DownLoadUtil {
    
    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes, or null for empty input or
     * any exception. Each byte is masked to 0..255 and ORed with 0x100, so it always prints as
     * three hex digits; substring(1, 3) keeps the low two. For example, byte 0x0A gives "10a" and
     * then "0a", so leading zeros are kept.
     */
    public static String MD5(String str) {
    	String mStr = null;
    	try {
    		if (!StringUtil.isEmpty(str)) {
		        MessageDigest md5 = MessageDigest.getInstance("MD5");
		        byte[] result = md5.digest(str.getBytes("UTF-8"));
		        StringBuffer sb = new StringBuffer();
		        for (int i = 0; i < result.length; i++) {
		            sb.append(Integer.toHexString((0x000000FF & result[i]) | 0x100).substring(1, 3));
		        }
		        mStr = sb.toString();
    		}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return mStr;
	}
	
    /**
     * Returns the local path at once, before any download finishes, so the file may not exist yet
     * when the caller gets it. Empty input returns "" and starts nothing.
     */
    public static String downloadFile(Context mContext, String remotePath) {
    	String localPath = "";
    	if (StringUtil.isEmpty(remotePath)) {
    		return localPath;
    	}
		if (!remotePath.startsWith("http://") && !remotePath.startsWith("https://")) {
            remotePath = "http://203.0.113.10:8080/app" + remotePath;
        }
       	// The name is derived from the prefixed URL, not the raw argument, so "/x.png" and the
       	// same path written out in full map to the same local file. This is what lets the exists
       	// check below work as a cache.
       	localPath = getLocalFileName(remotePath);
       	File file = new File(localPath);
       	if (file.exists()) {
       		// The cast requires the most recent activity to be an AppFragmentActivity.
       		AppFragmentActivity activity = (AppFragmentActivity)EveryoneApplication.getLastActivity();
       		activity.sendMessagesFileDownloadDone();
       	} else {
       		DownloadFileInfo fileInfo = new DownloadFileInfo();
            fileInfo.setRemotePath(remotePath);
            fileInfo.setLocalPath(localPath);
            Intent intent = new Intent(mContext, DownloadService.class);
            // DownloadService reads the DownloadFileInfo back under this extra key.
            intent.putExtra("FILE_DOWNLOAD_PARAM", fileInfo);
            mContext.startService(intent);
       	}
        return localPath;
    }
    
    /**
     * Returns one local path per input, in input order, with "" for each empty entry. A null list
     * gives an empty result list.
     */
    public static List<String> downloadFile(Context mContext, List<String> pathList) {
    	List<String> localPaths = new ArrayList<String>();
    	if (pathList != null && pathList.size() >= 0) {
    		for (String remoteString : pathList) {
    			String localPath = downloadFile(mContext, remoteString);
    			localPaths.add(localPath);
    		}
    	}
    	return localPaths;
    }
    
    /**
     * Picks the target directory from the content type that FileUtils reports for the file's
     * format, using dedicated apk, audio, picture and video directories. An empty or unrecognised
     * type falls back to the general file directory.
     */
    private static String getLocalFileName(String remoteFileName) {
		StringBuffer localFileName = new StringBuffer();
		String attFormat = FileUtils.getFileFormat(remoteFileName);
        String fileType = FileUtils.getContentType(attFormat);
        if (StringUtil.isEmpty(fileType)) {
        	localFileName.append(AppEnvironmentConfig.getFileDir());
        } else if ("apk".equals(fileType)) {
            localFileName.append(AppEnvironmentConfig.getApkDir());
        } else if ("audio".equals(fileType)) {
        	localFileName.append(AppEnvironmentConfig.getAudioDir());
        } else if ("picture".equals(fileType)) {
        	localFileName.append(AppEnvironmentConfig.getPictureDir());
        } else if ("video".equals(fileType)) {
        	localFileName.append(AppEnvironmentConfig.getVideoDir());
        } else {
        	localFileName.append(AppEnvironmentConfig.getFileDir());
        }
        // The result is the directory, then the 32-hex-digit MD5 of the URL, then "." and the
        // format string, e.g. the picture directory followed by the hash and ".png". The directory
        // getter's return value must therefore end with a separator.
        localFileName.append(MD5(remoteFileName)).append(".").append(attFormat);
		return localFileName.toString();
	}
}
