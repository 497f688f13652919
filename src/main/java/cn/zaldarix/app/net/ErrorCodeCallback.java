package cn.zaldarix.app.net;

/**
 * A callback that is told the server's (or NetHelper's) error code along with the message
 */
public interface ErrorCodeCallback extends ResponseCallback2 {
    void onCodeFailure(String code, String msg);
}
