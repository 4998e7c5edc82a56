package com.calvevia.sdk.request;

import java.util.Map;

/**
 * A request to the SDK server: the params are signed and sent to the url set before.
 */
public interface ParamRequest<T> {
    void setUrl(String url);

    void request(Map params, ResponseCallback<T> callback);

    interface ResponseCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }
}
