/*
 * Bean for the server's uniform reply: a success flag, a code and the items payload, with the
 * originating request parameters kept alongside for local use.
 */
package com.beltanex.android.framework.dto;

/**
 * 服务器返回的统一结果
 */
public class HttpResponseEntity {
    /**
     * 是否成功
     */
    private boolean success;
    /**
     * 返回码(失败时为错误码)
     */
    private String code;
    /**
     * 返回数据(DES加密的JSON文本,解密后放回)
     */
    private String items;
    /**
     * 本次请求的参数,只在本地使用,不参与JSON转换
     */
    private transient HttpRequestParam requestParam;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * Because requestParam is transient, a reply built from JSON has it null until setRequestParam
     * is called.
     */
    public HttpRequestParam getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(HttpRequestParam requestParam) {
        this.requestParam = requestParam;
    }
}
