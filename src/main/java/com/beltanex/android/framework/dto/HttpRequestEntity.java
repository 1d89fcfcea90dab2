/*
 * Plain holder pairing an encode key string with a request body string, each read and written only
 * through its getter and setter.
 */
package com.beltanex.android.framework.dto;

public class HttpRequestEntity {
    /**
     * 加密串
     */
    private String encodeKey;

    /**
     * 参数设置
     */
    private String requestBody;

    public String getEncodeKey() {
        return encodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
