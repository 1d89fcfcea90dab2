/*
 * Runs HTTP requests one at a time on a background HandlerThread and posts each result to a UI
 * Handler. Callers call init first, then queue an HttpRequestParam with sendRequest or
 * sendRequestNC. BackgroundHandler performs the request and tries to DES-decrypt the response
 * items. It then lets the subclass's handleMessage inspect the result, and picks the target
 * handler: a one-shot per-id override if registered, otherwise the shared UI handler. Both handler
 * tables and the in-flight id table are static, so every controller instance shares them under
 * sLock.
 */
package com.beltanex.android.framework.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.dto.HttpSendAttachmentParam;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DESUtil;
import com.beltanex.android.framework.util.HttpConnectionManager;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;

import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 控制器基类
 *
 */
public abstract class BaseController {
    private static final String TAG = MyLog.createTag(BaseController.class.getSimpleName());

    private static final String THREAD_NAME = "beltanex.android.handlerThread";
    /**
     * Default receiver for results from every controller, used when no per-id override is
     * registered for a request's what.
     */
    protected static Handler mUiHandler;
    /**
     * Per-request-id handler overrides; an entry is removed after it receives one result, so it
     * must be registered again for each request.
     */
    protected static SparseArray<Handler> multipointHandler = new SparseArray<Handler>();
    /**
     * Ids of requests queued or running through sendRequestNC; shared by all controllers, so the
     * same id from two controllers is also suppressed.
     */
    protected static SparseArray<Integer> handlerWhat = new SparseArray<Integer>();

    protected HandlerThread mThread;
    protected BackgroundHandler mBackgroundHandler;
    protected Context mContext;

    /**
     * Guards the three static tables, which are touched from callers' threads and from every
     * controller's background thread.
     */
    protected static final Object sLock = new Object();

    /**
     * Constructor
     */
    public BaseController() {
    }

    public static void setUIHandler(Handler handler) {
        synchronized (sLock) {
            mUiHandler = handler;
        }
    }

    /**
     * Registers a handler for a single response with this what; BackgroundHandler removes it when
     * that response is delivered.
     */
    public static void setUIHandler(Integer what, Handler handler) {
        synchronized (sLock) {
            multipointHandler.put(what, handler);
        }
    }

    /**
     * 初始化控制器
     *
     * @param context
     */
    public void init(Context context) {
        // Must run before any sendRequest call, because sendRequest uses mBackgroundHandler
        // without a null check; each call starts another thread.
        mContext = context;

        mThread = new HandlerThread(THREAD_NAME,
                Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();

        mBackgroundHandler = new BackgroundHandler(mThread.getLooper());
    }

    public Context getContext() {
        return mContext;
    }

	/**
	 * 发起一次短时间任务的网络请求
	 *
	 * @param param
	 */
	public void sendRequestShort(HttpRequestParam param) {
		// Uses the param's what as the id, so the in-flight key matches the key BackgroundHandler
		// clears.
		sendRequestNC(param.getWhat(), 0, 0, param);
	}

	/**
	 * send File request message
	 *
	 * @param param
	 */
	public void sendFileRequest(HttpRequestParam param) {
		sendRequestNC(param.getWhat(), 0, 0, param);
	}

	/**
	 * Drops a request whose id is already queued or still running. For example, two calls with id
	 * 7 before the first response returns: the second is ignored. The marker is removed only after
	 * BackgroundHandler finishes id 7.
	 */
	private void sendRequestNC(int reqid, int arg1, int arg2, Object obj) {
		// 没有正在执行的同样的请求
		synchronized (sLock) {
			if (handlerWhat.get(reqid) == null) {
				handlerWhat.put(reqid, reqid);
				if (mBackgroundHandler != null) {
					mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
							reqid, arg1, arg2, obj));
				}
			}
		}
	}

	/**
	 * 请求网络
	 *
	 * @param reqid
	 *            请求ID
	 * @param arg1
	 *            参数arg1
	 * @param arg2
	 *            参数arg2
	 * @param obj
	 *            传递的参数,可以是HttpRequestParam的子类
	 */
	public void sendRequest(int reqid, int arg1, int arg2, Object obj) {
		MyLog.d(TAG, "sendRequest");
		// Only checks messages still waiting in the queue, so a request with the same id can be
		// queued while an earlier one is being executed.
		if (!mBackgroundHandler.hasMessages(reqid)) {
			mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
					reqid, arg1, arg2, obj));
		}

	}

	public void sendRequest(int reqid, Object obj) {
		sendRequest(reqid, 0, 0, obj);
	}

	public void sendRequest(int reqid) {
		sendRequest(reqid, 0, 0, null);
	}

	public void sendRequest(int reqid, int arg1) {
		sendRequest(reqid, arg1, 0, null);
	}

	public void sendRequestNC(int reqid, int arg1) {
		sendRequestNC(reqid, arg1, 0, null);
	}

	public void sendRequestNC(int reqid, Object obj) {
		sendRequestNC(reqid, 0, 0, obj);
	}

	public void sendRequestNC(int reqid) {
		sendRequestNC(reqid, 0, 0, null);
	}

	/**
     * 发送某个UI消息
     *
     * @param msgid
     *            UI消息ID
     * @param arg1
     *            参数1
     * @param arg2
     *            参数2
     * @param obj
     *            参数3，只能用来传递对象。
     */
    public void sendMessageToUI(int msgid, int arg1, int arg2, Object obj) {
        // Messages are silently dropped while no UI handler is set.
        if (mUiHandler != null) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(msgid, arg1, arg2,
                    obj));
        }
    }

    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        BackgroundHandler(Looper looper) {
            super(looper);
        }

        /**
         * msg.obj must be null or an HttpRequestParam; a null param skips the network call and
         * yields an empty entity.
         */
        @Override
        public void handleMessage(Message msg) {
            // 处理请求
            HttpRequestParam reqParam = (HttpRequestParam) msg.obj;
            HttpResponseEntity entity = null;
            if (reqParam != null && reqParam.isOtherApplication()) {
                entity = requestOtherHttpServer(reqParam);
            } else if (reqParam != null) {
                entity = requestHttpServerString(reqParam);
            }
            // Both request methods return null on an empty response, so an empty entity is
            // substituted to keep the following steps working.
            if (entity == null) {
                entity = new HttpResponseEntity();
            }
            // 允许传入null request param
            entity.setRequestParam(reqParam);
            String items = entity.getItems();
            try {
                // Tries to decrypt the items; if decryption throws, the raw items are kept, so
                // plain responses pass through unchanged.
                entity.setItems(DESUtil.decryptDES(items,
                        HttpConnectionManager.DESKEY));
            } catch (Exception e) {
                e.printStackTrace();
                entity.setItems(items);
            }

            // 处理完成，把结果传回
            msg.obj = entity;
            // The subclass sees the decrypted entity before the UI does; its return value decides
            // whether a successful result is delivered under its own id.
            boolean handleResult = BaseController.this.handleMessage(msg);
            Handler handler = mUiHandler;
            // With a null param the message id is the key; otherwise the param's what is, matching
            // the key sendRequestShort used.
            int what = reqParam != null ? reqParam.getWhat() : msg.what;
            // Consumes any one-shot override and clears the in-flight marker, so a new
            // sendRequestNC with this id is accepted from here on.
            synchronized (sLock) {
                if (multipointHandler.get(what) != null) {
                    handler = multipointHandler.get(what);
                    multipointHandler.remove(what);
                }
                handlerWhat.remove(what);
            }
            // Successful entities the subclass accepted go out under the request id. Timeout and
            // refused-connection codes go out as -1001, everything else as -404 with the code
            // string as obj; both carry the original id in arg2. A successful entity rejected by
            // handleMessage also falls through to these code checks.
            if (entity != null && entity.isSuccess() && handleResult) {
                // 返回给UI处理

                handler.sendMessage(handler.obtainMessage(msg.what, 0, 0,
                        msg.obj));
            } else if (entity != null
                    && "http_connection_timeout".equals(entity.getCode())) {
                // timeout
                handler.sendMessage(handler.obtainMessage(-1001, 0, msg.what,
                        msg.obj));
            } else if (entity != null
                    && "http_connection_server_refuse".equals(entity.getCode())) {
                // http connection failed
                handler.sendMessage(handler.obtainMessage(-1001, 0, msg.what,
                        msg.obj));
            } else {
				// response request failed
				handler.sendMessage(handler.obtainMessage(
						-404, 0, msg.what, entity.getCode()));
			}
        }
    }

    /**
     * handle Message
     *
     * @param msg
     * @return 是否需要通知到UI
     */
    public abstract boolean handleMessage(Message msg);

    /**
     * request HTTP Server String
     *
     * @param reqParam
     * @return
     */
    private HttpResponseEntity requestHttpServerString(HttpRequestParam reqParam) {
        HttpResponseEntity entity = null;
        long starttime = System.currentTimeMillis();
        MyLog.i(TAG, "--------------> 请求服务器开始----------->" + starttime);
        String resultString = null;
        // Attachment requests send a MultipartEntity through sendAttachments, and any other params
        // are cast to HttpSendAttachmentParam.
        if (reqParam.isSendAttachment()) {
            if (reqParam.getParams() instanceof MultipartEntity) {
                MultipartEntity multiEntity = (MultipartEntity) reqParam
                        .getParams();
                resultString = HttpConnectionManager.sendAttachments(
                        reqParam.getUrl(), multiEntity);
            } else {
                HttpSendAttachmentParam sendAttachmentParam = (HttpSendAttachmentParam) reqParam
                        .getParams();
                resultString = HttpConnectionManager.sendAttachment(
                        reqParam.getUrl(), sendAttachmentParam);
            }

        } else {
            resultString = HttpConnectionManager.sendHttpRequest(
                    reqParam.getUrl(), reqParam.getParams());
        }
        long endtime = System.currentTimeMillis();
        MyLog.i(TAG, "--------------> 请求服务器结束----------->" + endtime);
        MyLog.i(TAG, "--------------> 本次请求共人花费：" + (endtime - starttime)
                + " 毫秒");

        // An empty or absent body leaves entity null instead of parsing.
        if (StringUtil.notEmpty(resultString)) {
            entity = JsonUtil.parseObject(resultString, HttpResponseEntity.class);
        }
        // 允许传入null request param
        if (entity != null) {
            entity.setRequestParam(reqParam);
        }
        return entity;
    }

    /**
     * request other HTTP Server and get the string response
     *
     * @param reqParam
     * @return
     */
    private HttpResponseEntity requestOtherHttpServer(HttpRequestParam reqParam) {
        // Same transport as requestHttpServerString, but the body is not parsed as JSON.
        HttpResponseEntity entity = null;

        long starttime = System.currentTimeMillis();
        MyLog.i(TAG, "--------------> 请求服务器开始----------->" + starttime);
        String resultString = null;
        if (reqParam.isSendAttachment()) {
            if (reqParam.getParams() instanceof MultipartEntity) {
                MultipartEntity multiEntity = (MultipartEntity) reqParam
                        .getParams();
                resultString = HttpConnectionManager.sendAttachments(
                        reqParam.getUrl(), multiEntity);
            } else {
                HttpSendAttachmentParam sendAttachmentParam = (HttpSendAttachmentParam) reqParam
                        .getParams();
                resultString = HttpConnectionManager.sendAttachment(
                        reqParam.getUrl(), sendAttachmentParam);
            }

        } else {
            // For non-attachment requests the params must be a Map of strings, or this cast fails
            // when the map is used.
            @SuppressWarnings("unchecked")
            Map<String, String> paramsMap = (Map<String, String>) reqParam
                    .getParams();
            resultString = HttpConnectionManager.sendHttpRequest(
                    reqParam.getUrl(), paramsMap);
        }
        long endtime = System.currentTimeMillis();
        MyLog.i(TAG, "--------------> 请求服务器结束----------->" + endtime);
        MyLog.i(TAG, "--------------> 本次请求共人花费：" + (endtime - starttime)
                + " 毫秒");

        // The raw body is wrapped as items and marked successful; BackgroundHandler then attempts
        // decryption and keeps the raw text if that fails.
        if (StringUtil.notEmpty(resultString)) {
            entity = new HttpResponseEntity();
            // 设置标识
            entity.setSuccess(true);
            entity.setItems(resultString);
        }

        // 允许传入null request param
        if (entity != null) {
            entity.setRequestParam(reqParam);
        }
        return entity;
    }
}
