/*
 * Downloads an APK described by an ApkDownloadInfo extra, shows progress in a notification, then
 * launches the system installer. onStartCommand posts the notification and hands the info to
 * DownloadAsyncTask. The task's background step resumes into a temp file over HTTP and renames it
 * to the final path. Its progress updates redraw the shared notification fields, and onPostExecute
 * installs or reports failure before stopping the service. The notification fields are set in
 * onStartCommand and must exist before the task publishes anything.
 */
package com.beltanex.android.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.beltanex.android.framework.dto.ApkDownloadInfo;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.hhsoft_android_freamwork.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * APK下载并安装的服务
 */
public class ApkUpdateService extends Service {

	private static final String TAG = ApkUpdateService.class.getSimpleName();

	/**
	 * A fixed ID means every update replaces the same notification instead of adding new ones.
	 */
	private static final int NOTIFICATION_ID = 1001; // 应用升级通知 ID

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private RemoteViews remoteViews;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent carries no download info, so this start is dropped and not
			// redelivered.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		ApkDownloadInfo apkDownload = (ApkDownloadInfo) intent.getSerializableExtra("APK_AUTO_UPLOAD_PARAM_OBJ");

		// 创建通知
		updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		updateNotification = new Notification();
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);

		// 设置下载过程中，点击通知后进入的界面
		updateNotification.icon = R.drawable.ic_launcher;
		updateNotification.tickerText = "开始下载";
		updateNotification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		updateNotification.contentView = remoteViews;
		updateNotification.contentView.setTextViewText(R.id.progress_size_text, "努力下载中...");
		updateNotification.contentView.setTextViewText(R.id.progress_size, "0%");
		// Maximum 100, so progress values are percentages.
		updateNotification.contentView.setProgressBar(R.id.download_pb, 100, 0, false);
		updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
		// 启动异步下载
		DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
		downloadAsyncTask.execute(apkDownload);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 异步下载
	 */
	private class DownloadAsyncTask extends AsyncTask<ApkDownloadInfo, Integer, Boolean> {

		/**
		 * Kept so onPostExecute can find the final path to install.
		 */
		private ApkDownloadInfo downloadFile;
		// 最后通知进度
		private int currProgress = -1;

		/*
		 * 后台线程
		 */
		@Override
		protected Boolean doInBackground(ApkDownloadInfo... params) {
			boolean isDownload = false;
			downloadFile = params[0];

			MyRandomAccessFile myRandomAccessFile = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				// 删除上一版本的安装包
				File oldApkFile = new File(downloadFile.getOldLocalFile());
				if (oldApkFile.exists()) {
					oldApkFile.delete();
					MyLog.i(TAG, "删除上一版本安装包：" + downloadFile.getOldLocalFile());
				}
				// 文件存在
				File localFile = new File(downloadFile.getLocalFile());
				// A completed file from an earlier run skips the network and goes straight to
				// install.
				if (localFile.exists()) {
					MyLog.i(TAG, "新版本安装包已存在：" + downloadFile.getLocalFile() + "，执行安装操作");
					isDownload = true;
					return isDownload;
				}
				// 实例化远程文件
				URL url = new URL(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(downloadFile.getRemoteFile()));
				// 打开连接
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-Agent", "beltanex-ischool");
				// 设置超时为5秒
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				// 得到临时的文件
				File tempFile = new File(downloadFile.getTempLocalFile());
				if (!tempFile.exists()) {
					tempFile.getParentFile().mkdirs();
					tempFile.createNewFile();
				}
				// Bytes already in the temp file. The Range header asks the server only for the
				// rest, so 300000 stored bytes request bytes=300000-.
				long currSize = tempFile.length(); // 当前文件长度
				String sProperty = "bytes=" + currSize + "-";
				conn.setRequestProperty("RANGE", sProperty);
				int nLen = 0; // 返回长度值，-1为读入到结尾
				// Opened at currSize so new bytes go after the part already saved.
				myRandomAccessFile = new MyRandomAccessFile(downloadFile.getTempLocalFile(), currSize);
				long totalSize = 0L; // 总共要下载的文件大小
				try {
					is = conn.getInputStream();
					// Any status other than 206 means the whole file is coming again, so the
					// partial data is discarded and counting restarts from zero.
					if (currSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						// 服务器未按断点续传返回，从头写入
						myRandomAccessFile.raf.setLength(0);
						currSize = 0;
					}
					// On a resumed request the content length covers only the remaining part, so
					// the size already held is added back.
					totalSize = currSize + conn.getContentLength();
				} catch (Exception e) {
					// 若读取不到大小，则不处理
					MyLog.e(TAG, e.getMessage());
					totalSize = currSize;
				}
				// 缓存
				if (is != null) {
					byte b[] = new byte[1024 * 4];
					// Stops at end of stream or when the task is cancelled. A cancelled run keeps
					// its temp file for the next resume.
					while (((nLen = is.read(b, 0, b.length)) > 0) && (!isCancelled())) {
						int writeLen = myRandomAccessFile.write(b, 0, nLen);
						if (writeLen < 0) {
							throw new IOException("write temp file error");
						}
						currSize += writeLen;
						// 发布通知,计算进度
						int progress = (int) (((float) currSize) / totalSize * 100);
						publishProgress(progress);
						MyLog.i(TAG, "已下载 " + currSize);
					}
				}
				// 下载完成
				if (is != null && currSize == totalSize && totalSize > 0) { // 判读标准：获取文件流，并且将文件流数据写完缓存
					// If the rename fails, the result stays false and the temp file is left in
					// place.
					if (tempFile.renameTo(new File(downloadFile.getLocalFile()))) {
						tempFile.deleteOnExit();
						isDownload = true;
						MyLog.i(TAG, downloadFile.getLocalFile() + "下载完成....");
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (is != null) {
						is.close();
					}
					if (myRandomAccessFile != null) {
						myRandomAccessFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return isDownload;
		}

		/*
		 * 进度更新
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only rising values redraw, so the many 4 KB chunks within one percent cause a single
			// notification update.
			if (progress[0] > currProgress) {
				updateNotification.contentView.setTextViewText(R.id.progress_size, progress[0] + "%"); // 下载进度
				updateNotification.contentView.setProgressBar(R.id.download_pb, 100, progress[0], false);
				updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
				currProgress = progress[0];
			}
		}

		/*
		 * 更新完成
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				updateNotification.contentView.setTextViewText(R.id.progress_size_text, "下载完成");
				updateNotification.contentView.setTextViewText(R.id.progress_size, "100%");
				updateNotification.contentView.setProgressBar(R.id.download_pb, 100, 100, false);
				updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
				install(downloadFile.getLocalFile());
			} else {
				updateNotification.contentView.setTextViewText(R.id.progress_size_text, "下载失败");
				updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
			}
			// Stops the service after either outcome.
			stopSelf();
		}
	}

	/**
	 * Wraps a read-write RandomAccessFile positioned for appending to the temp file.
	 */
	private class MyRandomAccessFile implements Serializable {
		private static final long serialVersionUID = -3098082431745345995L;

		private RandomAccessFile raf = null;

		private static final String MODE = "rw";

		public MyRandomAccessFile(String fileName, Long seekPos) throws IOException {
			raf = new RandomAccessFile(fileName, MODE);
			raf.seek(seekPos);
		}

		/**
		 * Returns len on success and -1 on IOException, which doInBackground turns into a thrown
		 * IOException.
		 */
		public synchronized int write(byte[] b, int off, int len) {
			int writeLen = -1;
			try {
				raf.write(b, off, len);
				writeLen = len;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return writeLen;
		}

		public void close() throws IOException {
			if (raf != null) {
				raf.close();
			}
		}
	}

	public void install(String filePath) {
		// An empty path only logs an error, and nothing is launched.
		if (StringUtil.isEmpty(filePath)) {
			MyLog.e(TAG, "安装程序文件名为空");
		} else {
			try {
				File apkFile = new File(filePath);
				Uri uri = Uri.fromFile(apkFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// The installer is started from a Service, not an Activity, so Android requires a
				// new task.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(installIntent);
			} catch (Exception e) {
				MyLog.e(TAG, "安装文件不存在或有错误已停止执行");
				MyLog.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
