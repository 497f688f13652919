package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * 网络请求回调: data of a successful answer, the message of a refused one, or Volley's error
 */
public interface ResponseCallback2 {
    void onSuccess(String data);

    void onFailure(String msg);

    void onError(VolleyError error);
}
