/*
 * Runs file downloads inside a started Service. Each start intent carrying a DownloadFileInfo
 * under "FILE_DOWNLOAD_PARAM" launches one DownloadAsyncTask. That task fetches the remote path
 * into a temp file and renames the temp file to the local path once the received byte count equals
 * the expected total. A temp file left by an earlier attempt is resumed with an HTTP Range request
 * from its current length. A local file that already exists ends the task at once with success.
 * When any task finishes, the last activity is told a download is done.
 */
package com.beltanex.android.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.beltanex.android.framework.activity.AppFragmentActivity;
import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.dto.DownloadFileInfo;
import com.beltanex.android.framework.log.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * 文件下载服务，支持文件断点续传/同一本地文件去重等功能，注意：在调用此方法之前，必须定义好DownloadFileInfo对象
 * 
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	/**
	 * Maps a local path to the task writing it. Entries are added on the worker thread in
	 * doInBackground and removed on the main thread in onPostExecute, so every access locks the
	 * map.
	 */
	private LinkedHashMap<String, DownloadAsyncTask> taskQueue = new LinkedHashMap<String, DownloadAsyncTask>();

	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			
			// A missing extra gives null and no task starts. An object that is not a
			// DownloadFileInfo makes the cast throw, and the catch below logs it.
			Serializable obj = intent.getSerializableExtra("FILE_DOWNLOAD_PARAM");
			
			if (obj != null) {
				DownloadFileInfo downloadFile = (DownloadFileInfo) obj;
				DownloadAsyncTask task = new DownloadAsyncTask();
				task.execute(downloadFile);
			}
			
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Takes one DownloadFileInfo and reports progress as a percentage. The result tells whether
	 * the final file was produced.
	 */
	private class DownloadAsyncTask extends AsyncTask<DownloadFileInfo, Integer, Boolean> {

		/**
		 * Kept so onPostExecute can remove the same key that doInBackground registered.
		 */
		private DownloadFileInfo downloadFile;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(DownloadFileInfo... params) {
			
			HttpURLConnection conn = null;
			InputStream inStream = null;
			MyRandomAccessFile threadfile = null;
			Boolean result = false;
			downloadFile = params[0];

			try {
				
				File file = new File(downloadFile.getLocalPath());

				// Returns before registering in taskQueue, so onPostExecute's remove finds nothing
				// and does nothing.
				if (file.exists()) {
					return true;
				}
				
				synchronized (taskQueue) {
					taskQueue.put(downloadFile.getLocalPath(), this);
				}
				
				URL url = new URL(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(downloadFile.getRemotePath()));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-Agent", "ExampleClient");

				conn.setConnectTimeout(30000);// 设置超时时间为30秒
				conn.setReadTimeout(30000);

				long totalSize = 0;
				long currSize = 0;

				// From here on, file is the temp file, which is renamed once the download is
				// complete.
				file = new File(downloadFile.getLocalTempFile());

				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}

				// 从临时文件已有长度处继续下载
				currSize = file.length();
				// Must be set before getInputStream, which sends the request. For example, a
				// 10240-byte temp file asks for bytes=10240- .
				conn.setRequestProperty("RANGE", "bytes=" + currSize + "-");
				// Seeks to currSize so new bytes are appended after those already on disk.
				threadfile = new MyRandomAccessFile(downloadFile.getLocalTempFile(), currSize);

				try {
					inStream = conn.getInputStream();
					// A 200 rather than 206 means the server ignored the range.
					if (currSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The full body is sent from the start, so the temp file is started over.
						threadfile.raf.setLength(0);
						currSize = 0;
					}
					// The content length covers only the remaining bytes, so currSize is added to
					// get the full size. For example, 10240 + 5000 = 15240. An unknown length
					// leaves the total unknown until the stream ends.
					long contentLength = conn.getContentLength();
					totalSize = contentLength < 0 ? -1 : contentLength + currSize;
				} catch (Exception e) {
					// If the request fails, the temp length is taken as the total and inStream
					// stays null. A non-empty temp file then passes the completion check below and
					// is renamed; an empty one does not.
					totalSize = currSize;
					MyLog.e(TAG, e.getMessage());
				}

				if (inStream != null) {
					byte[] buffer = new byte[4096];
					int offset = 0;
					int progress = 0;
					// read returns -1 at end of stream, which stops the loop.
					while ((offset = inStream.read(buffer, 0, buffer.length)) > 0) {
						if (isCancelled()) {
							break;
						}

						// 写入到文件中
						int written = threadfile.write(buffer, 0, offset);
						if (written < 0) {
							throw new IOException("write failed");
						}
						currSize += written;
						// For example, 7620 of 15240 bytes gives 50. With an unknown total of -1,
						// the value comes out negative.
						progress = (int) (((float) currSize / (float) totalSize) * 100);
						publishProgress(progress);
					}
					// With no content length, the bytes actually received become the total, but
					// only when the stream ended without cancellation.
					if (totalSize < 0 && !isCancelled()) {
						totalSize = currSize;
					}
				}
				// A cancelled or short transfer fails this test and leaves the temp file in place
				// for the next resume.
				if (currSize == totalSize && totalSize > 0) {
					File newFile = new File(downloadFile.getLocalPath());
					if (file.renameTo(newFile)) {
						file.deleteOnExit();
					}
					result = true;
					
					MyLog.i(TAG, "---->from: " + downloadFile.getRemotePath() + " to " + downloadFile.getLocalPath() + " 下载完成");
				}
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage(), e.getCause());
			} finally {
				// 关闭请求
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (inStream != null) {
						inStream.close();
					}
					if (threadfile != null) {
						threadfile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread after doInBackground, whatever the result.
			synchronized (taskQueue) {
				taskQueue.remove(downloadFile.getLocalPath());
			}
			
			// Assumes the last activity is an AppFragmentActivity. It is notified whether the
			// download succeeded or not.
			AppFragmentActivity fragmentActivity = (AppFragmentActivity) EveryoneApplication.getLastActivity();
			fragmentActivity.sendMessagesFileDownloadDone();
		}
	}

	/**
	 * 从指定位置开始写入的随机访问文件，写入方法线程安全
	 * 
	 */
    private class MyRandomAccessFile implements Serializable {
	    private static final long serialVersionUID = -3098082431745345995L;
	    private static final String MODE = "rw";
	    private RandomAccessFile raf = null;

	    /**
	     * "rw" opens the file for reading and writing, creating it if absent. The seek positions
	     * the first write at offSet.
	     */
	    public MyRandomAccessFile(String fileName, Long offSet) throws IOException  {
	        raf = new RandomAccessFile(fileName, MODE);
	        raf.seek(offSet);
	    }

	    /**
	     * Returns nLen on success and -1 when the write throws. The download loop turns -1 into an
	     * IOException.
	     */
	    public synchronized int write(byte[] b, int nStart, int nLen) {
	        int n = -1;
	        try {
	            raf.write(b, nStart, nLen);
	            n = nLen;
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return n;
	    }

	    public void close() throws IOException {
	        if (raf != null) {
	            raf.close();
	        }
	    }
	}

}
