package cn.zaldarix.app.net;

/**
 * The callback of the api classes; NetHelper hands its failures to onCodeFailure
 */
public interface ResponseCallback extends ErrorCodeCallback {
}
