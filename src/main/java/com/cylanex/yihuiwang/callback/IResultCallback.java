package com.cylanex.yihuiwang.callback;

/**
 * Outcome of a server request; doFinally comes last, after whichever of the others was called.
 */
public interface IResultCallback {
    void onSuccess(Object result);

    void onFailure(String message);

    void onTimeOut();

    void onExtraError(String message);

    void doFinally(String requestUrl);
}
