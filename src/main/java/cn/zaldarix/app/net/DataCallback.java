package cn.zaldarix.app.net;

/**
 * Takes a successful answer whole: its code and message as well as its data
 */
public interface DataCallback extends ResponseCallback2 {
    void onResult(String code, String msg, String data);
}
