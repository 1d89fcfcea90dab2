/*
 * Holds one static Apache HttpClient and the helpers that post to a server through it. The client
 * is configured once in the static initializer: HTTP/1.1, UTF-8, 30-second timeouts, no redirects,
 * a thread-safe connection pool, a shared cookie store and a custom retry handler. doPostEntity
 * posts JSON to SERVER_URL, which setUrl must set first. doPostEntityHH DES-encrypts a body into a
 * form post, and doPostEntityOther posts a map as a form. The two sendHttpRequest overloads wrap
 * those in three-pass retry loops and turn a final timeout or refused connection into a JSON error
 * body. The attachment uploads each build a fresh client and shut it down afterwards.
 */
package com.beltanex.android.framework.util;

import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.dto.HttpSendAttachmentParam;
import com.beltanex.android.framework.log.MyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 请求服务器连接管理类
 */
public class HttpConnectionManager {
	private static final String TAG = MyLog.createTag(HttpConnectionManager.class.getSimpleName());
	
	/**
	 * Used only by getPostInstance, and therefore only by doPostEntity. The other posting methods
	 * take their URL as a parameter.
	 */
	public static String SERVER_URL = "";
	/**
	 * mEncodeKey is sent as the "encodeKey" form field and DESKEY is the key for
	 * DESUtil.encryptDES, both in doPostEntityHH. Both are assigned at the end of the static
	 * initializer.
	 */
	public static String mEncodeKey;
	public static String DESKEY;

	/** 调用setUrl设置URL */
	public static void setUrl(String url) {
		HttpConnectionManager.SERVER_URL = url;
	}

	
	/**
	 * Only static members are used, so instances are never needed.
	 */
	private HttpConnectionManager() {
	}

	/**
	 * Shared by execute, the three doPost methods and getHttpClient, so they all share one
	 * connection pool and one cookie store.
	 */
	private static final DefaultHttpClient sClient;

	static {
		HttpParams params = new BasicHttpParams();

		// 设置协议版本等基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");

		// 设置HTTP参数
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Both limits are in milliseconds: 30 seconds to connect and 30 seconds of read
		// inactivity.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// With redirects off, a 3xx reply reaches the caller as its status code. The
		// sendHttpRequest loops treat that like any other non-200 code.
		HttpClientParams.setRedirecting(params, false);

		// 设置ConnectionManager信息
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets several threads call through sClient at the same time.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// 创建HttpClient实例
		sClient = new DefaultHttpClient(manager, params);
		// cookies2 保存
		CookieStore cookieStore = new BasicCookieStore();
		// Cookies set by one response are sent on later requests through sClient, which keeps a
		// server session across calls.
		sClient.setCookieStore(cookieStore);

		// 设置重试机制，发生IOException异常时调用retryRequest方法，返回true则进行重连，false为不进行
		@SuppressWarnings("deprecation")
		HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {
			// executionCount counts attempts, so a return of true at counts 1 and 2 allows at most
			// three sends of one request. NoHttpResponseException and SocketTimeoutException are
			// retried whatever the method. Any other IOException is retried only for requests
			// without a body, such as GET. Combined with the three-pass loops in sendHttpRequest,
			// one call may send the same POST several times.
			@Override
			public boolean retryRequest(IOException exception,
					int executionCount, HttpContext context) {
				boolean retry = false;
				MyLog.i(TAG, "HTTP Retry requested");
				// 累计3次连接失败后则不再重试
				if (executionCount >= 3) {
					MyLog
							.i(TAG,
									"executionCount>=10, returning false.");
					retry = false;
					return retry;
				}
				if (exception instanceof NoHttpResponseException) {
					MyLog.i(TAG,
							"NoHttpResponseException, returning true");
					retry = true;
					return retry;
				}
				if (exception instanceof SocketTimeoutException) {
					MyLog.i(TAG,
							"SocketTimeoutException, returning true");
					retry = true;
					return retry;
				}

				// "http.request" is the context attribute where HttpClient stores the request
				// being executed.
				HttpRequest currentReq = (HttpRequest) context
						.getAttribute("http.request");
				boolean idempotent = !(currentReq instanceof HttpEntityEnclosingRequest);
				if (idempotent) {
					MyLog
							.i(TAG,
									"Idempotent=true, returning true...");
					retry = true;
				} else {
					MyLog.i(TAG, "Returning false");
					retry = false;
				}

				return retry;
			}
		};

		sClient.setHttpRequestRetryHandler(myRetryHandler);
		
		mEncodeKey = "xxx";
		DESKEY = "CHANGEME";
	}

	/**
	 * 通过HttpGet方式访问服务器
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse execute(HttpGet request) throws IOException {
		// The response comes from the pooled client, so the caller must consume its entity to give
		// the connection back, as downloadBitmap does.
		return sClient.execute(request);
	}

	/**
	 * 将HTTP Entity的内容发送到服务器
	 * 
	 * @param postEntity
	 *            需要发送的内容
	 * @param responseEntityBuffer
	 *            请求响应参数
	 * @return 返回码
	 * @throws IOException
	 */
	public static int doPostEntity(String postEntity,
			StringBuffer responseEntityBuffer) throws IOException {
		// Returns the HTTP status code and overwrites responseEntityBuffer with the response body.
		// An unusable SERVER_URL is turned into an IOException, and network errors propagate.
		MyLog.i(TAG, "POST ENTITY: " + postEntity);

		// 设置POST方式
		HttpPost mHttpPost = getPostInstance();
		if (mHttpPost == null) {
			throw new IOException("Invalid server URL: " + SERVER_URL);
		}
		// 设置POST内容
		StringEntity se = new StringEntity(postEntity, "UTF-8");
		mHttpPost.setEntity(se);
		// 执行HTTP请求
		HttpResponse response = sClient.execute(mHttpPost);

		// 获取HTTP返回码
		int resultCode = response.getStatusLine().getStatusCode();
		MyLog.i(TAG, "RESPONSE CODE: " + resultCode);

		// 获取返回内容
		String repString = entityToString(response);
		if (repString != null) {
			MyLog.i(TAG, "RESPONSE ENTITY: " + repString);
			if (responseEntityBuffer != null) {
				// replace over the whole length clears anything the caller left in the buffer, so
				// it holds only this response.
				responseEntityBuffer.replace(0, responseEntityBuffer.length(),
						repString);
			}
		}
		return resultCode;
	}
	
	/**
	 * Non-empty bodies are DES-encrypted with DESKEY. If encryption throws, the body is sent as
	 * given. The result is posted as the form fields "encodeKey" and "requestBody". A malformed
	 * URL is rethrown as ClientProtocolException. The return value and buffer handling match
	 * doPostEntity.
	 */
	public static int doPostEntityHH(String url, String postEntity,
			StringBuffer responseEntityBuffer) throws ClientProtocolException,
			IOException {
		// DES加密
		try {
			if (StringUtil.notEmpty(postEntity)) {
				postEntity = DESUtil.encryptDES(
						postEntity,DESKEY);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyLog.i(TAG, "POST URL: " + url + ", ENTITY: " + postEntity);

		HttpPost httpPost = new HttpPost();
		try {
			// 设置路径
			httpPost.setURI(new URI(url));

			// 设置接受发送数据格式
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClientProtocolException(e);
		}
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		paramPairs.add(new BasicNameValuePair("encodeKey", mEncodeKey));
		paramPairs.add(new BasicNameValuePair("requestBody", postEntity));
		// 设置POST内容
		UrlEncodedFormEntity httpentity = new UrlEncodedFormEntity(paramPairs,
				"utf-8");

		httpPost.setEntity(httpentity);
		// 执行HTTP请求
		HttpResponse response = sClient.execute(httpPost);

		// 获取HTTP返回码
		int resultCode = response.getStatusLine().getStatusCode();
		MyLog.i(TAG, "RESPONSE CODE: " + resultCode);

		// 获取返回内容
		String repString = entityToString(response);
		if (repString != null) {
			MyLog.i(TAG, "RESPONSE ENTITY: " + repString);
			if (responseEntityBuffer != null) {
				responseEntityBuffer.replace(0, responseEntityBuffer.length(),
						repString);
			}
		}
		return resultCode;
	}


	/**
	 * 创建请求服务器的JSON格式的POST对象
	 * 
	 * @return
	 */
	private static HttpPost getPostInstance() {
		// Returns null when SERVER_URL is not a valid URI, which doPostEntity reports as an
		// IOException.
		HttpPost httpPost = new HttpPost();
		try {
			// 设置路径
			httpPost.setURI(new URI(SERVER_URL));

			// 设置接受发送数据格式
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json;charset=utf-8");

		} catch (URISyntaxException e) {
			e.printStackTrace();
			httpPost = null;
		}

		return httpPost;
	}
	
	/**
	 * 把HTTP请求响应实体转换成字符串
	 * 
	 * @param response
	 * @return
	 * @throws IOException
	 */
	private static String entityToString(HttpResponse response)
			throws IOException {
		// Reads the body line by line and appends "\n" after each line, so "a\r\nb" becomes
		// "a\nb\n". Reading to the end also consumes the entity, which frees the pooled
		// connection.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));
		StringBuilder out = new StringBuilder();
		String line = "";
		while ((line = reader.readLine()) != null) {
			out.append(line).append("\n");
		}
		return out.toString();
	}

	/**
	 * 获取连接池管理用的HTTP CLIENT。通常情况下请使用 {@link #doPostEntity(String,
	 * StringBuffer)}来发送请求。
	 * 
	 * @return
	 */
	public static DefaultHttpClient getHttpClient() {
		return sClient;
	}

	/**
	 * 根据URL加载图片
	 * 
	 * @param urlString
	 * @return
	 */
	public static byte[] downloadBitmap(String urlString) {
		// Returns the raw body bytes only for status 200. Any other code is logged and null is
		// returned, as on any IOException.
		MyLog.i(TAG, "downloadBitmap++, url=" + urlString);
		try {
			final HttpGet getRequest = new HttpGet(urlString.toString());
			HttpResponse response = HttpConnectionManager.execute(getRequest);
			StatusLine line = response.getStatusLine();
			int statusCode = line.getStatusCode();
			if (statusCode == 200) {
				final HttpEntity entity = response.getEntity();
				byte[] blob = EntityUtils.toByteArray(entity);
				return blob;
			} else {
				if (response.getEntity() != null) {
					// Consuming the unused body releases the pooled connection for reuse.
					response.getEntity().consumeContent();
				}
				MyLog.i(TAG, "Download failed, HTTP response code "
								+ statusCode + " - "
								+ line.getReasonPhrase());
			}
		} catch (IOException e) {
			MyLog.e(TAG, "Network IO error");
		}
		return null;
	}
	
	/**
	 * Uploads a user id, subject id, subject type and one file as multipart form data. It uses its
	 * own DefaultHttpClient, so none of the shared client's timeouts, cookies or retry handler
	 * apply. The body is returned whatever the status code. A ConnectTimeoutException returns a
	 * JSON error with code "http_connection_timeout". Other exceptions leave the result as it was,
	 * "" unless the body had already been read.
	 */
	public static String sendAttachment(String url, HttpSendAttachmentParam param) {
		String responseContent = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try	{
			MultipartEntity multEntity = new MultipartEntity();
			MyLog.log(JsonUtil.toJSONString(param));
			// Appending "" turns the ids into strings for StringBody.
			multEntity.addPart("userId", new StringBody(param.getUserId()+""));
			multEntity.addPart("subjectId", new StringBody(param.getSubjectId()+""));
			multEntity.addPart("subjectType", new StringBody(param.getSubjectType()));
			multEntity.addPart("attachment", new FileBody(param.getAttachment()));
			httppost.setEntity(multEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			int httpResponseCode = response.getStatusLine().getStatusCode();
			MyLog.log("文件上传返回状态码 = " + httpResponseCode);
			
			responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
			MyLog.log("resstr=" + responseContent);
			if(httpResponseCode == 200) {
				MyLog.d(TAG,"HTTP POST OK");
			} else {
				MyLog.e(TAG,"状态码 = " + httpResponseCode + "请求服务器异常-->" + url);
			}
			
		} catch (Exception e) {
			if(e instanceof ConnectTimeoutException) {
				HttpResponseEntity responseEntity = new HttpResponseEntity();
				responseEntity.setSuccess(false);
				responseEntity.setCode("http_connection_timeout");
				responseContent = JsonUtil.toJSONString(responseEntity);
				MyLog.e(TAG,"服务器连接超时-->" + url,e);
			} else {
				MyLog.e(TAG,"请求服务器异常-->" + url,e);
			} 
		} finally {
			// Runs on every path so that the per-call client's connections are closed.
			httpclient.getConnectionManager().shutdown();
		}
		return responseContent;
	}
	
	/**
	 * Posts each map entry as one form field, in the map's iteration order. A null or empty map
	 * posts an empty form. URL errors, the return value and buffer handling match doPostEntityHH,
	 * but nothing is encrypted.
	 */
	public static int doPostEntityOther(String url, Map<String, String> postEntity, 
			StringBuffer responseEntityBuffer) throws ClientProtocolException, IOException {
		if (postEntity != null) {
			MyLog.i(TAG, "POST URL: " + url + ", ENTITY: " + postEntity.toString());
		} else {
			MyLog.i(TAG, "POST URL: " + url);
		}

		HttpPost httpPost = new HttpPost();
		try {
			// 设置路径
			httpPost.setURI(new URI(url));

			// 设置接受发送数据格式
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClientProtocolException(e);
		}
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		if(postEntity != null && postEntity.size() > 0) {
			for(Map.Entry<String, String> entry : postEntity.entrySet()) {
				paramPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		// 设置POST内容
		UrlEncodedFormEntity httpentity = new UrlEncodedFormEntity(paramPairs,
				"utf-8");

		httpPost.setEntity(httpentity);
		// 执行HTTP请求
		HttpResponse response = sClient.execute(httpPost);

		// 获取HTTP返回码
		int resultCode = response.getStatusLine().getStatusCode();
		MyLog.i(TAG, "RESPONSE CODE: " + resultCode);

		// 获取返回内容
		String repString = entityToString(response);
		if (repString != null) {
			MyLog.i(TAG, "RESPONSE ENTITY: " + repString);
			if (responseEntityBuffer != null) {
				responseEntityBuffer.replace(0, responseEntityBuffer.length(),
						repString);
			}
		}
		return resultCode;
	}
	
	/**
	 * Makes up to three passes through doPostEntityHH, serializing requestObj to JSON on each
	 * pass, and returns the body as soon as a pass gets 200. A non-200 reply starts the next pass.
	 * After three such replies the last body is returned. For example, three timeouts in a row
	 * leave the buffer holding the JSON of an HttpResponseEntity with success false and code
	 * "http_connection_timeout".
	 */
	public static String sendHttpRequest(String url, Object requestObj) {
		StringBuffer jsonBuffer = new StringBuffer(1024);
		for (int i = 0; i < 3; i++) {
			try {
				String jsonStr = null;
				if (requestObj != null) {
					jsonStr = JsonUtil.toJSONString(requestObj);
				}
				int httpResponseCode = HttpConnectionManager
						.doPostEntityHH(url, jsonStr, jsonBuffer);
				if (httpResponseCode == 200) {
					MyLog.d(TAG, "HTTP POST OK");
					return jsonBuffer.toString();
				}
			} catch (Exception e) {
				// 只在最后一次失败时记录错误
				if (i < 2) {
					// Exceptions on the first two passes are neither logged nor reported; the next
					// pass simply starts.
					continue;
				}
				if (e instanceof ConnectTimeoutException) {
					HttpResponseEntity entity = new HttpResponseEntity();
					entity.setSuccess(false);
					entity.setCode("http_connection_timeout");
					// append, not replace, so this error JSON follows whatever an earlier non-200
					// pass left in the buffer.
					jsonBuffer.append(JsonUtil.toJSONString(entity));
					MyLog.e(TAG, "服务器连接超时-->" + url, e);
				} else if (e instanceof HttpHostConnectException) {
					HttpResponseEntity entity = new HttpResponseEntity();
					entity.setSuccess(false);
					entity.setCode("http_connection_server_refuse");
					jsonBuffer.append(JsonUtil.toJSONString(entity));
					MyLog.e(TAG, "服务器不可达-->" + url, e);
				} else {
					MyLog.e(TAG, "请求服务器异常-->" + url, e);
					// On the last pass this just ends the loop. The buffer is then returned with
					// whatever an earlier pass left in it, or empty.
					continue;
				}
			}
		}
		return jsonBuffer.toString();
	}
	
	/**
	 * Same three-pass policy and error bodies as the JSON overload, but it sends the map as plain
	 * form fields through doPostEntityOther.
	 */
	public static String sendHttpRequest(String url, Map<String, String> requestObjParmas) {
		StringBuffer jsonBuffer = new StringBuffer(1024);
		for (int i = 0; i < 3; i++) {
			try {
				int httpResponseCode = HttpConnectionManager
						.doPostEntityOther(url, requestObjParmas, jsonBuffer);
				if (httpResponseCode == 200) {
					MyLog.d(TAG, "HTTP POST OK");
					return jsonBuffer.toString();
				}
			} catch (Exception e) {
				// 只在最后一次失败时记录错误
				if (i < 2) {
					continue;
				}
				if (e instanceof ConnectTimeoutException) {
					HttpResponseEntity entity = new HttpResponseEntity();
					entity.setSuccess(false);
					entity.setCode("http_connection_timeout");
					jsonBuffer.append(JsonUtil.toJSONString(entity));
					MyLog.e(TAG, "服务器连接超时-->" + url, e);
				} else if (e instanceof HttpHostConnectException) {
					HttpResponseEntity entity = new HttpResponseEntity();
					entity.setSuccess(false);
					entity.setCode("http_connection_server_refuse");
					jsonBuffer.append(JsonUtil.toJSONString(entity));
					MyLog.e(TAG, "服务器不可达-->" + url, e);
				} else {
					MyLog.e(TAG, "请求服务器异常-->" + url, e);
					continue;
				}
			}
		}
		return jsonBuffer.toString();
	}
	
	/**
	 * Same flow as sendAttachment, except the caller builds the whole multipart entity.
	 */
	public static String sendAttachments(String url, MultipartEntity multipartEntity) {
		String responseContent = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try	{
			httppost.setEntity(multipartEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			int httpResponseCode = response.getStatusLine().getStatusCode();
			MyLog.log("文件上传返回状态码 = " + httpResponseCode);
			
			responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
			MyLog.log("resstr=" + responseContent);
			if(httpResponseCode == 200) {
				MyLog.d(TAG,"HTTP POST OK");
			} else {
				MyLog.e(TAG,"状态码 = " + httpResponseCode + "请求服务器异常-->" + url);
			}
			
		} catch (Exception e) {
			if(e instanceof ConnectTimeoutException) {
				HttpResponseEntity responseEntity = new HttpResponseEntity();
				responseEntity.setSuccess(false);
				responseEntity.setCode("http_connection_timeout");
				responseContent = JsonUtil.toJSONString(responseEntity);
				MyLog.e(TAG,"服务器连接超时-->" + url,e);
			} else {
				MyLog.e(TAG,"请求服务器异常-->" + url,e);
			} 
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return responseContent;
	}
}
