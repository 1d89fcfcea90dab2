/*
 * Describes one request for BaseController: its id, resolved URL, payload, and whether it sends
 * attachments or targets another server. The payload's expected type depends on those flags.
 */
package com.beltanex.android.framework.dto;

import com.beltanex.android.framework.environment.AppEnvironmentConfig;

public class HttpRequestParam {
    /**
     * 请求标识
     */
    private int what;
    /**
     * 请求地址
     */
    private String url;
    /**
     * 传输参数
     * 
     * @see HttpSendAttachmentParam
     */
    private Object params;
    /**
     * 是否是发送附件
     */
    private boolean sendAttachment = false;

    /**
     * When true, BaseController sends params as a string map and wraps the raw response instead of
     * parsing it as JSON.
     */
    private boolean otherApplication = false;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url must not be null. An absolute http or https URL goes straight to
     * AppEnvironmentConfig.toHost. Any other value is first appended to a fixed base prefix, so
     * "/login" becomes that prefix plus "/login".
     */
    public void setUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            this.url = AppEnvironmentConfig.toHost(url);
        } else {
        	this.url = AppEnvironmentConfig.toHost("http://203.0.113.10:8080/newactiveschool" + url);
        }
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public boolean isSendAttachment() {
        return sendAttachment;
    }

    public void setSendAttachment(boolean sendAttachment) {
        this.sendAttachment = sendAttachment;
    }

    public boolean isOtherApplication() {
        return otherApplication;
    }

    public void setOtherApplication(boolean otherApplication) {
        this.otherApplication = otherApplication;
    }
}
