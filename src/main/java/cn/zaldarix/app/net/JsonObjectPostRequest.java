/*
 * Defines a Volley form POST that parses the reply into a JSONObject and keeps the session cookie
 * the server sends. parseNetworkResponse takes the first Set-Cookie value from the response
 * headers and stores it in the static sessionCookie and in preferences when it is new or changed.
 * It then adds the cookie to the JSON under "Cookie", and Volley's deliverResponse passes that
 * object to the success listener. MultipartPoster reads the same static cookie.
 */
package cn.zaldarix.app.net;

import lib.base.util.LogUtil;
import lib.base.util.PrefUtil;
import lib.base.util.StringUtil;

import cn.zaldarix.app.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject Post 请求
 *
 * 主要定义处理了添加cookie的内容
 */
public class JsonObjectPostRequest extends Request{

    private static final Object TAG = "JsonObjectPostRequest";
    /**
     * Shared by every instance and read by MultipartPoster; it stays null until a response carries
     * a cookie.
     */
    public static String sessionCookie;
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Per request: the trimmed Set-Cookie value from this response, or null when no header
     * matched.
     */
    public String cookie;
    private String headerText;

    @Override
    protected void deliverResponse(Object response)
    {
        this.notifyListener((JSONObject) response);
    }

    /**
     * Takes the raw Map type, so params is assumed unchecked to map strings to strings.
     */
    public JsonObjectPostRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, Map params)
    {
        super(Request.Method.POST, url, errorListener);

        this.listener = successListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
    {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONObject> resultResponse = null;
        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            headerText = response.headers.toString();
            LogUtil.log("LOG", "get headers in parseNetworkResponse " + response.headers.toString());

            // Matches against Map.toString() text such as "{Set-Cookie=ID=ab; Path=/, ...}"; the
            // lazy match stops at the first semicolon, giving "Set-Cookie=ID=ab;".
            Pattern p =Pattern.compile("Set-Cookie.*?;");
            Matcher matcher = p.matcher(headerText);
            if (matcher.find())
            {
                cookie = matcher.group();
                LogUtil.log("LOG", "cookie from server");
            }
            if (!StringUtil.isEmpty(cookie)){
                // Drops the 11 characters of "Set-Cookie=" and the trailing semicolon, so
                // "Set-Cookie=ID=ab;" becomes "ID=ab".
                cookie = cookie.substring(11,cookie.length()-1);
                LogUtil.log("LOG", "cookie substring");
                // Saves only on first receipt or when the server's value differs, recording the
                // save time in milliseconds; an equal cookie is left untouched.
                if (StringUtil.isEmpty(sessionCookie)){
                    LogUtil.log(TAG,"第一次获取到coolie信息中的seesionId，保存起来");
                    LogUtil.log(TAG,"保存起来的cookie : "+sessionCookie);
                    sessionCookie = cookie;
                    PrefUtil.putString(MyApplication.getInstance(), "cookie", cookie);
                    PrefUtil.putString(MyApplication.getInstance(), "cookie_time", System.currentTimeMillis()+"");
                }else if (!sessionCookie.equals(cookie)){
                    LogUtil.log(TAG,"本地的session和服务器的session不一致,保存服务器的session");
                    sessionCookie = cookie;
                    PrefUtil.putString(MyApplication.getInstance(), "cookie", cookie);
                    PrefUtil.putString(MyApplication.getInstance(), "cookie_time", System.currentTimeMillis()+"");
                }
            }

            JSONObject jsonObject = new JSONObject(jsonString);
            // When no cookie was found the value is null, and org.json's put then removes the key
            // instead of adding it.
            jsonObject.put("Cookie",cookie);
            LogUtil.log("LOG", "jsonObject " + jsonString);
            resultResponse = Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));
        }catch (UnsupportedEncodingException e)
        {
            // Charset and JSON failures both become a ParseError, which Volley routes to the error
            // listener.
            resultResponse = Response.error(new ParseError(e));
        }catch (JSONException e)
        {
            resultResponse = Response.error(new ParseError(e));
        }

        return resultResponse;
    }

    protected void notifyListener(JSONObject response) {

        // A null listener or null response is dropped without a call.
        if (null != listener && null != response)
        {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // Rewrites these three entries on every call; a Cookie entry added by setCookie stays,
        // because it lives in the same map.
        headers.put("Content-Type","application/x-www-form-urlencoded");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");

        return headers;
    }

    public void setCookie(String cookie)
    {
        LogUtil.log(TAG, "setSendCookie");
        headers.put("Cookie", cookie);
    }

    @Override
    public RetryPolicy getRetryPolicy()
    {
        // 10秒超时，不重试
        return new DefaultRetryPolicy(10000, 0, 1.0F);
    }
}
