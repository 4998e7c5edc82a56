/*
 * Mutable description of one request that HttpClient reads: address, method, param string, content
 * type, timeout and optional client info, defaulting to GET and 10000 ms.
 */
package com.calvevia.sdk.net;

/**
 * One request: params is the signed "k=v&..." string, T the client info sent beside it.
 */
public class RequestBase<T> {
    private String urlString;
    /**
     * Any value other than exactly GET makes HttpClient send params as the body.
     */
    private String method = "GET";
    private String params;
    private String dataType;
    /**
     * Milliseconds, used for both the connect and read limits.
     */
    private int timeOut = 10000;
    /**
     * Null means no Client-Info header is sent.
     */
    private T clientInfo;

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public T getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(T clientInfo) {
        this.clientInfo = clientInfo;
    }
}
