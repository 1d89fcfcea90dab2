/*
 * Maps a download URL to a fixed local path and downloads into it. getFileFormat takes the
 * extension from the last path segment, getContentType maps it to a category, and getLocalPath
 * picks the matching AppEnvironmentConfig directory and names the file with DownLoadUtil.MD5 of
 * the whole URL. downloadFile writes to that path and lookupFileByUrl finds it later by computing
 * the same path again, so both must keep using getLocalPath.
 */
package com.beltanex.android.framework.util;

import android.content.Context;

import com.beltanex.android.framework.environment.AppEnvironmentConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	private static final List<String> AUDIO_FORMATS = Arrays.asList("mp3", "amr", "wav", "aac",
			"ogg", "m4a", "wma", "mid", "midi");
	private static final List<String> PICTURE_FORMATS = Arrays.asList("jpg", "jpeg", "png",
			"gif", "bmp", "webp");
	private static final List<String> VIDEO_FORMATS = Arrays.asList("mp4", "3gp", "avi", "rmvb",
			"rm", "mkv", "flv", "wmv", "mov");

	/**
	 * 取路径的最后一段(文件名)
	 * 
	 * @param path 路径或URL
	 * @return 文件名,path为空时返回""
	 */
	public static String getFileName(String path) {
		if (StringUtil.isEmpty(path)) {
			return "";
		}
		// lastIndexOf returns -1 when there is no '/', so adding 1 yields the whole string;
		// "dir/sub/b.png" gives "b.png".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 取文件的扩展名(不含".")
	 * 
	 * @param fileName 文件名或路径
	 * @return 扩展名,没有时返回""
	 */
	public static String getFileFormat(String fileName) {
		String name = getFileName(fileName);
		// Searching only the last segment keeps dots in directory names from counting: "a.b/file"
		// has no extension and "x.tar.gz" gives "gz".
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "";
		}
		return name.substring(index + 1);
	}

	/**
	 * 按扩展名取文件类别
	 * 
	 * @param format 扩展名
	 * @return "apk"、"audio"、"picture"、"video",其他为""
	 */
	public static String getContentType(String format) {
		if (StringUtil.isEmpty(format)) {
			return "";
		}
		// Lower-cased with Locale.US so "PNG" matches and the result does not depend on the device
		// locale.
		String ext = format.toLowerCase(Locale.US);
		if ("apk".equals(ext)) {
			return "apk";
		} else if (AUDIO_FORMATS.contains(ext)) {
			return "audio";
		} else if (PICTURE_FORMATS.contains(ext)) {
			return "picture";
		} else if (VIDEO_FORMATS.contains(ext)) {
			return "video";
		}
		return "";
	}

	/**
	 * 查找已下载到本地的文件
	 * 
	 * @param context
	 * @param url 文件地址
	 * @return 本地文件路径,没有下载过时返回null
	 */
	public static String lookupFileByUrl(Context context, String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		String localPath = getLocalPath(url);
		// Only existence is checked; downloadFile's rename from the temporary file is what ensures
		// a file at this path is complete.
		if (new File(localPath).exists()) {
			return localPath;
		}
		return null;
	}

	/**
	 * 下载文件到本地(同步,须在子线程调用)
	 * 
	 * @param context
	 * @param url 文件地址
	 * @return 本地文件路径
	 * @throws IOException 下载或保存失败
	 */
	public static String downloadFile(Context context, String url) throws IOException {
		if (StringUtil.isEmpty(url)) {
			throw new IOException("url is empty");
		}
		// The whole body is held in memory before anything is written.
		byte[] data = HttpConnectionManager.downloadBitmap(url);
		if (data == null) {
			throw new IOException("download failed: " + url);
		}
		String localPath = getLocalPath(url);
		File file = new File(localPath);
		File dir = file.getParentFile();
		// The mkdirs result is not checked; a failure shows up as FileNotFoundException when the
		// stream opens.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// 先写临时文件,写完再改名,避免lookupFileByUrl找到不完整的文件
		File tempFile = new File(localPath + ".temp");
		FileOutputStream out = new FileOutputStream(tempFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// An old file at the target is removed first because File.renameTo can fail when the
		// destination already exists.
		if (file.exists()) {
			file.delete();
		}
		// A failed rename leaves the .temp file behind and reports IOException.
		if (!tempFile.renameTo(file)) {
			throw new IOException("cannot save " + localPath);
		}
		return localPath;
	}

	/**
	 * 下载文件的本地路径: 按类别分目录,文件名为地址的MD5加扩展名(与DownLoadUtil相同)
	 */
	private static String getLocalPath(String url) {
		String format = getFileFormat(url);
		String type = getContentType(format);
		StringBuilder path = new StringBuilder();
		if ("apk".equals(type)) {
			path.append(AppEnvironmentConfig.getApkDir());
		} else if ("audio".equals(type)) {
			path.append(AppEnvironmentConfig.getAudioDir());
		} else if ("picture".equals(type)) {
			path.append(AppEnvironmentConfig.getPictureDir());
		} else if ("video".equals(type)) {
			path.append(AppEnvironmentConfig.getVideoDir());
		} else {
			path.append(AppEnvironmentConfig.getFileDir());
		}
		// Example: a URL ending in "song.MP3" goes to the audio directory and is named from the
		// URL plus ".MP3", keeping the extension's original case; a URL with no extension ends in
		// a bare ".".
		path.append(DownLoadUtil.MD5(url)).append(".").append(format);
		return path.toString();
	}
}
