/*
 * Sends form POSTs through one shared Volley queue and runs multipart uploads and downloads on
 * AsyncTasks, all tied to the session cookie held in JsonObjectPostRequest.sessionCookie. request
 * and the two upload methods first try loadCookie to restore a saved cookie; download only checks
 * the in-memory value. If no cookie is available, each entry point posts to ApiUrls.sessionUrl
 * through executeRequest and, once a cookie is present, calls itself again with its original
 * arguments. JSON replies carry a "status" object that handleResponse or handleDownloadResponse
 * turns into callbacks, user-info clearing and jumps to login or logout screens through
 * openActivity. The queue, a one-shot timeout and the redirectToLogin flag are static state shared
 * by every call.
 */
package cn.zaldarix.app.net;

import lib.common.net.NetworkUtil;
import lib.common.util.ImageUtil;
import lib.common.util.LogUtil;
import lib.common.util.PrefUtil;
import lib.common.util.StringUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.manager.AppActivityManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.wuhan.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the queue, timeout and redirect flag set by one caller affect all
 * later requests in the process.
 */
public class NetHelper {

    private static final Object TAG = "NetHelper";
    /**
     * When false, an ec00044 reply skips the login jump and takes the generic failure path with
     * the server message. The ec00044 branch and the generic failure path both set it back to
     * true. Example: a caller clears it, the reply is ec00044, and the callback gets the failure
     * with that message and no screen change; the flag is then true again.
     */
    public static boolean redirectToLogin = true;
    /**
     * Created lazily by the first executeRequest. cancelRequests with no tags stops it, and it is
     * started again only when queueNeedsStart is true at the next executeRequest.
     */
    private static RequestQueue requestQueue = null;
    /**
     * Read only when the queue already exists; executeRequest clears it before calling start, so
     * one set causes one restart. Stopping the queue does not set it.
     */
    public static boolean queueNeedsStart = false;
    /**
     * Zero or less means the 15000 ms default. A value from setTimeout is reset to -1 after a
     * successful callback in handleResponse and after notifyError delivers a failure. A custom
     * timeout therefore lasts until the next delivered callback, not for one request only.
     */
    private static int timeoutMillis = -1;

    /**
     * Public entry for a form POST. The session-recovery callback in sendRequest calls this method
     * again, so the retried request goes through the same checks as the first one.
     */
    public static void request(Context context, String url,
                               Map<String, String> requestParams,
                               final ResponseCallback2 callback) {
        sendRequest(context, url, requestParams, callback);
    }

    /**
     * 请求网络
     */
    private static void sendRequest(final Context context, final String url,
                                    Map<String, String> requestParams,
                                    final ResponseCallback2 callback) {
        // A null context or an empty url only writes a log entry; the callback is never called for
        // these two cases.
        if (context == null) {
            LogUtil.error(TAG, "参数错误：cxt == null,");
        } else if (StringUtil.isEmpty(url)) {
            LogUtil.error(TAG, "参数错误：url ==" + url);
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyError(context, callback,
                    context.getString(R.string.check_net), "-1");
        } else {
            // Restore the cookie from preferences first, so the session URL is only called when
            // neither memory nor a saved cookie from the last seven days has one.
            if (StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                loadCookie(context);
            }
            // A null or empty map is replaced so the puts below always have a map. A non-empty
            // caller map is changed in place and keeps comCode and lang after the call.
            if (requestParams == null || requestParams.size() == 0) {
                requestParams = new HashMap<String, String>();
            }
            // 默认加上参数:comCode,lang
            requestParams.put("comCode", getComCode(context));
            // Only the language part of the locale is sent, for example "en" or "zh", never the
            // country.
            requestParams.put("lang", getLanguage(context));

            // Still empty after loadCookie means a session must be fetched before the real request
            // can carry a cookie.
            if (StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                // 没有jessionId
                LogUtil.debug(TAG, "没有cookie信息, 获取jessionId");
                // A final copy for the retry inside the anonymous callback. It already holds
                // comCode and lang, and the retry's puts overwrite them with the same values.
                final Map<String, String> params = requestParams;
                // The session call sends the same params as the real request. Its response data is
                // ignored; only whether the cookie became non-empty decides the next step.
                executeRequest(context, ApiUrls.sessionUrl, requestParams, new ResponseCallback2() {

                    @Override
                    public void onSuccess(String result) {
                        // If the session call succeeded but no cookie was set, the caller gets
                        // unable_connect_net through onFailure and nothing is retried, so there is
                        // no loop.
                        if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                            // 拿到cookie后重新请求
                            request(context, url, params, callback);
                        } else {
                            if (callback != null) {
                                callback.onFailure(context.getString(R.string.unable_connect_net));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Reached through notifyError on the session request, which already ran
                        // the activity-status check. The message is passed on unchanged and
                        // without a code.
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Transport errors on the session call reach the caller's onError after
                        // executeRequest has already sent the mapped failure through this
                        // wrapper's onFailure.
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
            } else {
                // 开始请求
                executeRequest(context, url, requestParams, callback);
            }
        }
    }

    /**
     * Reads the locale of the current resources configuration, so a change of app language changes
     * the value sent with later requests.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    /**
     * 尝试加载保存的cookie值
     */
    private static void loadCookie(Context context) {
        // Reads two preference keys. "cookie_time" holds a millisecond timestamp as text, written
        // by executeRequest's success listener. A cookie is used only if both keys are non-empty.
        String cookie = PrefUtil.getString(context, "cookie", "");
        String cookieCreateTime = PrefUtil.getString(context, "cookie_time",
                "");
        if (!StringUtil.isEmpty(cookie) && !StringUtil.isEmpty(cookieCreateTime)) {
            Double createTimeDouble = StringUtil
                    .toDouble(cookieCreateTime);
            if (createTimeDouble != null) {
                long createTime = createTimeDouble.longValue();
                // Seven days is 604,800,000 ms, which fits in an int, so the product does not
                // overflow. Because the test is strictly greater, a cookie exactly 604,800,000 ms
                // old is still used, and one a millisecond older is not.
                boolean isOutOfTime = (System.currentTimeMillis() - createTime > 1000 * 60 * 60 * 24 * 7);
                if (!isOutOfTime) {
                    LogUtil.debug(TAG, "从SharePreference中拿去cookie信息");
                    // Only the in-memory value is set; the preference entries stay as they are.
                    JsonObjectPostRequest.sessionCookie = cookie;
                } else {
                    LogUtil.debug(TAG, "超过7天,清空保存的sessionId");
                    // 超过一周的sessionId进行清空
                    PrefUtil.putString(context, "cookie", "");
                    PrefUtil.putString(context, "cookie_time", "");
                }
            }
        }
    }

    /**
     * Returns the comCode string resource, or "" when Resources or the string is null, so callers
     * can always put the result into a parameter map.
     */
    public static String getComCode(Context context) {
        Resources r = context.getResources();
        if (r != null) {
            String code = r.getString(R.string.comCode);
            return code == null ? "" : code;
        }
        return "";
    }

    /**
     * 终止请求
     */
    public static void cancelRequests(String... tags) {
        // Does nothing until a first request has created the queue. With no tags the whole queue
        // is stopped. Otherwise each non-empty tag is cancelled; executeRequest tags each request
        // with its url, so passing a url cancels the queued requests to that url.
        if (requestQueue != null) {
            if (tags == null || tags.length <= 0) {
                // 清除全部请求队列
                requestQueue.stop();
            } else {
                // 清除指定请求
                for (String t : tags) {
                    if (!StringUtil.isEmpty(t)) {
                        requestQueue.cancelAll(t);
                        LogUtil.debug(TAG, "requestQueue.cancelAll(t) ===tag =  " + t);
                    }
                }
            }
        }
    }

    /**
     * Builds one JsonObjectPostRequest with a JSON listener and an error listener, adds cookie,
     * retry policy and header logging, and queues it. Every form POST and every session fetch in
     * this class ends here.
     */
    private static void executeRequest(final Context context, final String url,
                                       final Map params,
                                       final ResponseCallback2 callback) {
        LogUtil.debug(TAG, "启动网络连接");
        LogUtil.debug(TAG, url);
        LogUtil.debug(TAG, params);
        // Volley.newRequestQueue returns a queue that is already started, so queueNeedsStart only
        // matters for a queue that existed before.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        } else {
            if (queueNeedsStart) {
                // 启动请求对列
                queueNeedsStart = false;
                requestQueue.start();
                LogUtil.debug(TAG, "请求队列.start方法");
            }
        }

        JsonObjectPostRequest request = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject t) {
                        handleJson(t);
                    }

                    // Any parsed JSON reply refreshes "cookie_time" before its status is read, so
                    // the seven-day window counts from the last reply, including failure replies.
                    public void handleJson(JSONObject jsonObj) {
                        // 保存cookie时间
                        LogUtil.debug(TAG, "正确的获取到网络连接数据");
                        PrefUtil.putString(
                                context,
                                "cookie_time",
                                ""
                                        + System.currentTimeMillis());
                        handleResponse(context, url, params, jsonObj, callback, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.debug(TAG, "ErrorListener ==========" + error.toString());

                // When the server sent a body with the error, it is logged as text to help read
                // server-side failures.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    LogUtil.warn("LOGIN - ERROR", new String(htmlBodyBytes));
                }

                // Transport errors are mapped by exact class, so subclasses fall to the final
                // branch. Because getClass is compared, a NoConnectionError gets "-4" and not the
                // NetworkError code "-6". Example: a TimeoutError sends time_out_error with "-3";
                // an AuthFailureError sends connect_exception with "-5".
                if (callback != null) {
                    String errorMsg = null;
                    String errorCode = "-1";
                    LogUtil.debug(TAG, "message == " + error.getMessage());
                    if (error == null) {
                        errorMsg = context.getString(R.string.net_can_not);
                        errorCode = "-1";
                    } else if (error.getClass() == ServerError.class) {
                        errorMsg = context.getString(R.string.server_connect_unable);
                        errorCode = "-2";
                    } else if (error.getClass() == TimeoutError.class) {
                        errorMsg = context.getString(R.string.time_out_error);
                        errorCode = "-3";
                    } else if (error.getClass() == NoConnectionError.class) {
                        errorMsg = context.getString(R.string.no_connect_error);
                        errorCode = "-4";
                    } else if (error.getClass() == NetworkError.class) {
                        errorMsg = context.getString(R.string.net_visit_exception);
                        errorCode = "-6";
                    } else {
                        errorMsg = context.getString(R.string.connect_exception);
                        errorCode = "-5";
                    }
                    // One transport failure gives two callbacks: first the mapped message (with
                    // code for code-aware callbacks) through notifyError, then onError with the
                    // raw error. onError is called even when notifyError returns early because of
                    // the activity status.
                    notifyError(context, callback, errorMsg, errorCode);
                    callback.onError(error);
                }
            }
        }, params);
        // The url is the tag, which lets cancelRequests cancel by url.
        request.setTag(url);
        // 已有cookie时带上cookie
        if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            // Attach the in-memory cookie so the server sees the current session. The session
            // fetch itself may be sent without one.
            request.setCookie(JsonObjectPostRequest.sessionCookie);
        }

        // Volley's DefaultRetryPolicy takes the timeout, the retry count and a backoff multiplier.
        // A multiplier of 1.0 keeps each retry on the same timeout, so one retry means up to two
        // attempts of 15000 ms each.
        if (timeoutMillis <= 0) {
            // 设置 超时时间
            LogUtil.debug(TAG, "设置超时时间 " + 15000 / 1000 + "秒,不运行连接重试");
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        } else {
            // 设置 超时时间
            LogUtil.debug(TAG, "设置超时时间 " + timeoutMillis / 1000 + "秒");
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 1, 1.0f));
        }

        // Headers are logged with the Cookie value masked. If getHeaders throws AuthFailureError,
        // only the stack trace is printed and the request is still queued.
        try {
            Map<String, String> headers = request.getHeaders();
            LogUtil.debug(TAG, "send headers :--------------------------------");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                LogUtil.debug(TAG, entry.getKey() + ", "
                        + ("Cookie".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue()));
            }
            LogUtil.debug(TAG, "send headers :--------------------------------");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        // The request runs on Volley's threads; the listeners above are called later.
        requestQueue.add(request);
    }

    /**
     * 设置超时时间
     */
    public static void setTimeout(int timeout) {
        // Sets the timeout for later executeRequest calls until it is reset after the next
        // delivered callback. Values of zero or less mean the default 15000 ms. Multipart uploads
        // and downloads do not read this field.
        timeoutMillis = timeout;
    }

    /**
     * Routes a parsed reply by its "status" object. Without that object nothing is called. On
     * success, "data" is read with optString, so a nested object arrives as its JSON text and a
     * missing field arrives as "".
     */
    private static void handleResponse(Context context, String url, Map<String, Object> params,
                                       JSONObject jsonObj, ResponseCallback2 callback, boolean uploadFile) {
        LogUtil.debug(TAG, "onResponse_listener ======" + jsonObj.toString());
        JSONObject status = jsonObj.optJSONObject("status");
        if (status != null) {
            // optBoolean defaults to false and optString to "", so a status with no fields counts
            // as a failure with an empty code and takes the generic path.
            boolean success = status.optBoolean("success");
            String msg = status.optString("msg");
            String code = status.optString("code");
            if (success) {
                String data = jsonObj.optString("data");
                LogUtil.debug(TAG, "正确的获取到了data部分的数据.");

                // 正常回调,还原超时时间
                if (callback != null) {
                    // The timeout is reset only when there is a callback to deliver to; with a
                    // null callback a custom timeout stays for later requests.
                    timeoutMillis = -1;
                    // Activity状态值不小于3时不回调
                    if (context instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        if (baseActivity == null || baseActivity.status >= 3) {
                            return;
                        }
                    }
                    if (callback != null) {
                        // A DataCallback also gets the status code and message with the data;
                        // other callbacks get only the data.
                        if (callback instanceof DataCallback) {
                            ((DataCallback) callback).onResult(code, msg, data);
                        } else {
                            callback.onSuccess(data);
                        }
                    }

                }
                return;
            } else if ("ic0002".equals(code)) {
                // 请先登录再操作!
                LogUtil.warn(TAG, "请先登录再操作!");
                // ic0002 clears user info through the application context, sends the failure, then
                // opens LoginActivity with back2homePage set. The return skips the generic failure
                // at the end of the method.
                MyApplication.clearUserInfo(MyApplication.getAppContext());
                notifyError(context, callback, msg, code);
                LogUtil.debug(TAG, "跳转到登录界面");
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                openActivity(context, LoginActivity.class, bundle);
                return;
            } else if ("ic0003".equals(code)) {
                // ic0003, ec0000, ec0001 and ec0003 only add a log line, then reach the generic
                // failure below with the server message and code.
                LogUtil.warn(
                        TAG,
                        "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
            } else if ("ec0000".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 参数错误，请重试");
            } else if ("ec0001".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
            } else if ("ec0002".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code
                        + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                // ec0002 also clears the stored user info before the generic failure is sent.
                MyApplication.clearUserInfo(context);
            } else if ("ec0003".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
            } else if ("ec00045".equals(code)) {
                // The callback gets an empty message for ec00045; the server message goes in the
                // bundle to BeenLogoutActivity.
                notifyError(context, callback, "", code);
                LogUtil.debug(TAG, "ec00045:msg:" + msg
                        + "启动一个透明的activity,在这个透明的activity中显示一个对话框,");
                //用户被挤下线
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                openActivity(context, BeenLogoutActivity.class, bundle);
                return;
            } else if ("ec00044".equals(code) && redirectToLogin) {
                notifyError(context, callback, "", code);
                LogUtil.debug(TAG, "ec00044:msg:" + msg);
                MyApplication.clearUserInfo(context);
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                openActivity(context, LoginActivity.class, bundle);
                redirectToLogin = true;
                return;
            }
            // Any failure that reaches this point resets the redirect flag before it is delivered.
            redirectToLogin = true;
            notifyError(context, callback, msg, code);
        }
    }

    /**
     * Sends a failure to the callback unless the context is a BaseActivity whose status is 3 or
     * more; in that case the timeout is not reset either. Callbacks of the two listed types get
     * onCodeFailure with the code and message; all others get onFailure with the message only.
     */
    private static void notifyError(Context context, ResponseCallback2 callback, String msg, String errCode) {
        if (callback != null) {
            // Activity状态值不小于3时不回调
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                if (baseActivity == null || baseActivity.status >= 3) {
                    return;
                }
            }
            if (callback instanceof ErrorCodeCallback || callback instanceof ResponseCallback) {
                ((ErrorCodeCallback) callback).onCodeFailure(errCode, msg);
            } else {
                callback.onFailure(msg);
            }
            // 回调后还原超时时间
            timeoutMillis = -1;
        }
    }

    /**
     * Puts comCode and lang into params, so params must be a non-null, writable map. File values
     * become file parts, String values text fields and File[] values several file parts; values of
     * other types are skipped. The body is read as UTF-8 JSON on a background thread and routed
     * through handleResponse on the main thread.
     */
    public static void uploadFilesAndParams(final Context context, final String url,
                                            final Map<String, Object> params,
                                            final ResponseCallback2 callback) {
        params.put("comCode", getComCode(context));
        params.put("lang", getLanguage(context));
        if (StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            // 没有cookie时尝试从本地加载
            loadCookie(context);
        }
        // Same session recovery as sendRequest: upload directly with a cookie, or fetch a session
        // first and call this method again.
        if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, JSONObject>() {

                // Set in doInBackground and read in onPostExecute. AsyncTask makes these writes
                // visible on the main thread, and they stay null when the upload succeeds.
                String errorMessage;
                VolleyError error;

                @Override
                protected JSONObject doInBackground(Void... params1) {
                    try {
                        MultipartPoster poster = new MultipartPoster(url);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            Object v = entry.getValue();
                            String k = entry.getKey();
                            if (v instanceof File) {
                                File f = (File) v;
                                LogUtil.debug(TAG, "添加文件" + f.getAbsolutePath());
                                poster.addFile(k, f);
                            } else if (v instanceof String) {
                                String str = (String) v;
                                LogUtil.debug(TAG, "添加字符串：" + str);
                                poster.addParam(k, str);
                            } else if (v instanceof File[]) {
                                poster.addFiles(k, (File[]) v);
                            }
                        }

                        LogUtil.debug(TAG, "发送上传文件的网络请求");
                        byte[] datas = poster.execute();
                        String result = new String(datas, "utf-8");
                        LogUtil.debug(TAG, "上传文件的返回数据：" + result);
                        return new JSONObject(result);
                    } catch (UploadException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);
                        error = new ServerError();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);
                        error = new NoConnectionError();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // Failures call onError and then onFailure directly, without notifyError.
                    // There is no activity-status check, no timeout reset and no code, and the
                    // order is the reverse of executeRequest's.
                    if (result != null) {
                        handleResponse(context, url, params, result, callback, true);
                    } else {
                        if (callback != null) {
                            callback.onError(error);
                            callback.onFailure(errorMessage);
                        }
                    }
                }
            }.execute();
        } else {
            LogUtil.debug(TAG, "没有cookie信息,重新拿去cookie信息");
            // The session request here sends an empty map, without comCode or lang.
            Map<String, String> params1 = new HashMap<String, String>();
            executeRequest(context, ApiUrls.sessionUrl, params1,
                    new ResponseCallback2() {

                        @Override
                        public void onSuccess(String result) {
                            // On retry, params already holds comCode and lang, and the puts
                            // overwrite them with the same values.
                            if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                                // 拿到cookie后重新请求
                                uploadFilesAndParams(context, url, params, callback);
                            } else {
                                if (callback != null) {
                                    callback.onFailure(context.getString(R.string.unable_connect_net));
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (callback != null) {
                                callback.onFailure(msg);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * Follows the same session recovery, background execution, exception mapping and response
     * routing as uploadFilesAndParams, and also writes comCode and lang into the caller's map.
     */
    public static void uploadFiles(final Context context, final String url,
                                   final Map<String, Object> params,
                                   final ResponseCallback2 callback) {
        params.put("comCode", getComCode(context));
        params.put("lang", getLanguage(context));
        if (StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            // 没有cookie时尝试从本地加载
            loadCookie(context);
        }
        if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, JSONObject>() {
                String errorMessage;
                VolleyError error;

                @Override
                protected JSONObject doInBackground(Void... params1) {
                    try {
                        MultipartPoster poster = new MultipartPoster(url);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            Object v = entry.getValue();
                            String k = entry.getKey();
                            if (v instanceof File) {
                                File f = (File) v;
                                LogUtil.debug(TAG, "添加文件" + f.getAbsolutePath());
                                poster.addFile(k, f);
                            } else if (v instanceof String) {
                                String str = (String) v;
                                LogUtil.debug(TAG, "添加字符串：" + str);
                            } else if (v instanceof File[]) {
                                poster.addFiles(k, (File[]) v);
                            }
                        }

                        LogUtil.debug(TAG, "发送上传文件的网络请求");
                        byte[] datas = poster.execute();
                        String result = new String(datas, "utf-8");
                        LogUtil.debug(TAG, "上传文件的返回数据：" + result);
                        return new JSONObject(result);
                    } catch (UploadException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);
                        error = new ServerError();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);
                        error = new NoConnectionError();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        handleResponse(context, url, params, result, callback, true);
                    } else {
                        if (callback != null) {
                            callback.onError(error);
                            callback.onFailure(errorMessage);
                        }
                    }
                }
            }.execute();
        } else {
            LogUtil.debug(TAG, "没有cookie信息,重新拿去cookie信息");
            Map<String, String> params1 = new HashMap<String, String>();
            executeRequest(context, ApiUrls.sessionUrl, params1,
                    new ResponseCallback2() {

                        @Override
                        public void onSuccess(String result) {
                            if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                                // 拿到cookie后重新请求
                                uploadFiles(context, url, params, callback);
                            } else {
                                if (callback != null) {
                                    callback.onFailure(context.getString(R.string.unable_connect_net));
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (callback != null) {
                                callback.onFailure(msg);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * Sends params as text fields and returns either a saved image path or a JSON reply. Unlike
     * the other entry points it does not call loadCookie, does not add comCode or lang to params,
     * and accepts a null or empty params map.
     */
    public static void download(final Context context, final String url,
                                final Map<String, String> params, final String fileName,
                                final ResponseCallback2 callback) {
        if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, String>() {
                String errorMessage;
                VolleyError error;

                @Override
                protected String doInBackground(Void... params1) {
                    try {
                        MultipartPoster poster = new MultipartPoster(url);
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params
                                    .entrySet()) {
                                poster.addParam(entry.getKey(), entry.getValue());
                            }
                        }
                        byte[] datas = poster.execute();
                        String result = null;
                        Bitmap bitmap = null;
                        // Bodies over 100 bytes are tried as an image and saved under fileName. A
                        // 60-byte body is never decoded and goes straight to the text path. If
                        // decoding fails or the save returns an empty path, the text path runs.
                        if (datas != null && datas.length > 100) {
                            // 尝试保存为图片
                            bitmap = ImageUtil.decodeBitmap(datas);
                            if (bitmap != null) {
                                result = ImageUtil.saveBitmap(bitmap, fileName);
                            }
                        }
                        if (!StringUtil.isEmpty(result)) {
                            return result;
                        }

                        // A null body throws here and ends in the generic catch as
                        // NoConnectionError.
                        result = new String(datas, "utf-8");
                        // An empty text body returns null with error still null. onPostExecute
                        // then reaches its last branch and skips parsing, so no callback is
                        // called.
                        if (!StringUtil.isEmpty(result)) {
                            return result;
                        }
                    } catch (UploadException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);
                        error = new ServerError();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);
                        error = new NoConnectionError();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A path result is recognised by a leading separator and an existing file. A
                    // failed request reaches onError and onFailure. Any other result is treated as
                    // a JSON response.
                    if (!StringUtil.isEmpty(result)
                            && result.startsWith(File.separator)
                            && new File(result).exists()) {
                        // 图片已保存,回调文件路径
                        callback.onSuccess(result);
                    } else if (error != null && callback != null) {
                        callback.onError(error);
                        callback.onFailure(errorMessage);
                    } else {
                        try {
                            if (!StringUtil.isEmpty(result)) {
                                // Text that is not JSON is only logged by the catch below, and the
                                // callback is not called.
                                JSONObject jsonObj = new JSONObject(result);
                                handleDownloadResponse(context, url, params, fileName,
                                        jsonObj, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            LogUtil.debug(TAG, "没有cookie信息,重新拿取cookie信息");
            Map<String, String> params1 = new HashMap<String, String>();
            // Unlike the upload methods, the session request here carries comCode and lang.
            params1.put("comCode", getComCode(context));
            params1.put("lang", getLanguage(context));
            ResponseCallback2 callback2 = new ResponseCallback2() {
                @Override
                public void onSuccess(String result) {
                    if (!StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                        // 拿到cookie后重新请求
                        download(context, url, params, fileName, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailure(context.getString(R.string.unable_connect_net));
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            };
            // After a session is fetched, onSuccess calls download again, and the second pass
            // checks the cookie once more.
            executeRequest(context, ApiUrls.sessionUrl, params1, callback2);
        }
    }

    /**
     * Works like handleResponse for download replies, with fewer cases. A success status returns
     * without any callback. Only ic0002 sends a code, resets the timeout and opens login, and it
     * has no activity-status check. Every other failure, including ec0002, only logs and then
     * calls onFailure with the message. The redirectToLogin flag is not read here.
     */
    private static void handleDownloadResponse(Context context, String url, Map<String, String> params,
                                               String fileName, JSONObject jsonObj,
                                               ResponseCallback2 callback) {
        LogUtil.debug(TAG, "onResponse_listener ======" + jsonObj.toString());
        JSONObject status = jsonObj.optJSONObject("status");
        if (status != null) {
            boolean success = status.optBoolean("success");
            String msg = status.optString("msg");
            String code = status.optString("code");
            // 下载文件不会成功,因为下载文件时候,不会返回json数据
            if (success) {
                if ("ic0001".equals(code)) {
                    LogUtil.debug(TAG, "下载文件居然返回json数据，而且code==ic00001");
                    String data = jsonObj.optString("data");
                    LogUtil.debug(TAG, "正确的获取到了data部分的数据.");
                }
                return;
            } else if ("ic0002".equals(code)) {
                // 请先登录再操作!
                LogUtil.warn(TAG, "请先登录再操作!");
                MyApplication.clearUserInfo(MyApplication.getAppContext());
                if (callback != null) {
                    if (callback instanceof ErrorCodeCallback
                            || callback instanceof ResponseCallback) {
                        ((ErrorCodeCallback) callback).onCodeFailure(code, msg);
                    } else {
                        callback.onFailure(msg);
                    }
                    // 回调后还原超时时间
                    timeoutMillis = -1;
                }
                LogUtil.debug(TAG, "跳转到登录界面");
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                openActivity(context, LoginActivity.class, bundle);
                return;
            } else if ("ic0003".equals(code)) {
                LogUtil.warn(
                        TAG,
                        "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
            } else if ("ec0000".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 参数错误，请重试");
            } else if ("ec0001".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
            } else if ("ec0002".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code
                        + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
            } else if ("ec0003".equals(code)) {
                LogUtil.warn(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
            }
            if (callback != null) {
                callback.onFailure(msg);
            }
        }
    }

    /**
     * A BaseActivity context always launches the target itself, whatever its status. Otherwise the
     * current activity from AppActivityManager is used, but only when its status is exactly 0; in
     * every other case the jump is dropped with a log entry. Example: a reply handled with the
     * application context while the current activity's status is 1 opens nothing.
     */
    private static void openActivity(Context context, Class activity, Bundle bundle) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.launchActivity(activity, bundle);
            LogUtil.debug(TAG, "在NetHelper中启动跳转到" + activity.getName() + "成功");
        } else {

            BaseActivity baseActivity = AppActivityManager.getInstance().currentActivity();
            // 仅在当前Activity状态值为0时跳转
            if (baseActivity != null && baseActivity.status == 0) {
                LogUtil.debug(TAG, "在NetHelper中启动跳转到" + activity.getName() + "成功");
                baseActivity.launchActivity(activity, bundle);
            } else {
                LogUtil.debug(TAG, "在NetHelper中启动跳转到" + activity.getName() + "失败");
            }
        }
    }
}
