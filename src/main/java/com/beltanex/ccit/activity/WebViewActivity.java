/*
 * Shows a web page whose title, address, client type and cache mode arrive as intent extras.
 * initWidget binds the title bar, progress bar and WebView from the layout, and initializedData
 * then configures the settings and loads the address after passing it through
 * AppEnvironmentConfig.toHost. Exactly one of two clients is installed. With client type "chrom",
 * a chrome client drives the progress bar. Otherwise a view client hands mailto and sms links to
 * the system and reloads every other link in the same view.
 */
package com.beltanex.ccit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
	private TitleBar titleBar;
	private ProgressBar downloadProgress;
	/**
	 * 网页
	 */
	private WebView mWebView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		downloadProgress = (ProgressBar) findViewById(R.id.pb_download_progress);
		mWebView = (WebView) findViewById(R.id.wv_web_view);
		titleBar.setmActivity(this);
	}

	@Override
	protected void initializedData() {
		String titleName = getIntent().getStringExtra("titleName");
		String httpUrl = getIntent().getStringExtra("httpUrl");
		String clientType = getIntent().getStringExtra("clientType");
		// Defaults to -1, the value of WebSettings.LOAD_DEFAULT, so a missing extra keeps normal
		// cache behaviour.
		int cacheModel = getIntent().getIntExtra("cache_model", -1);
		titleBar.setTitleName(titleName);
		titleBar.getBtnRight().setVisibility(View.INVISIBLE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(cacheModel);
		mWebView.requestFocus();
		mWebView.setInitialScale(12);
		// Only the exact value "chrom" selects the progress client; null, empty or any other value
		// falls through to the link-routing view client.
		if (StringUtil.notEmpty(clientType) && clientType.equals("chrom")) {
			mWebView.setWebChromeClient(new MyChromWebViewClient());
			downloadProgress.setVisibility(View.VISIBLE);
			// A range of 0 to 100 matches the values WebChromeClient reports to onProgressChanged.
			downloadProgress.setMax(100);
			downloadProgress.setProgress(0);
		} else {
			// 链接在当前WebView中打开，邮件和短信链接交给系统处理
			mWebView.setWebViewClient(new MyWebViewClient());
		}
		// 得到制定的连接
		mWebView.loadUrl(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(httpUrl));
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		/**
		 * Returning true for every URL means the WebView never follows a link on its own: each
		 * link is either passed to another app or loaded again explicitly through toHost.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// 针对邮箱和短信的处理
			if (url.startsWith("mailto:")) {
				try {
					Uri mailtouri = Uri.parse(url);
					// The part before "?" becomes the SENDTO target, and the query supplies the
					// subject and body.
					Intent it = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(url.split("\\?")[0]));
					String str = new String(mailtouri.getQuery().split("\\=")[1]);
					str = str.substring(0, str.indexOf("&body"));
					str = str.trim();
					it.putExtra(Intent.EXTRA_SUBJECT, str);
					it.putExtra(Intent.EXTRA_TEXT,
							mailtouri.getQuery().split("\\=")[2]);
					startActivity(it);
				} catch (Exception e) {
					showToast("请配置邮箱客户端");
				}
			} else if (url.startsWith("sms:")) {
				Uri smsuri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url.split("\\?")[0]));
				String query = smsuri.getQuery();
				// Only the text after the first "=" becomes the body, so "sms:123?body=Hello"
				// gives "Hello". Without a query the composer opens empty.
				if (query != null && query.split("\\=").length > 1) {
					intent.putExtra("sms_body", query.split("\\=")[1]);
				}
				startActivity(intent);
			} else {
				// An empty url is ignored, but it is still reported as handled.
				if (StringUtil.notEmpty(url)) {
					mWebView.loadUrl(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(url));
				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时不加载页面
			handler.cancel();
		}
	}

	class MyChromWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Guards against the field having been set to null in onDestroy.
			if (downloadProgress != null) {
				// At 100 the bar is hidden; a later value below 100 shows it again.
				if (newProgress >= 100) {
					downloadProgress.setProgress(100);
					downloadProgress.setVisibility(View.GONE);
				} else {
					if (downloadProgress.getVisibility() == View.GONE) {
						downloadProgress.setVisibility(View.VISIBLE);
					}
					downloadProgress.setProgress(newProgress);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (titleBar != null) {
			titleBar = null;
		}
		if (mWebView != null) {
			mWebView = null;
		}
		if (downloadProgress != null) {
			downloadProgress = null;
		}
	}
}
