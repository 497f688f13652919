/*
 * Fetches the configuration data by passing a fixed config URL with no form parameters to
 * NetHelper.request, which gets the caller's Context and callback unchanged.
 */
package cn.zaldarix.app.api;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import java.util.Map;

/**
 * 配置信息服务
 */
public class ConfigApi {

   private void sendRequest(Context context, String url, Map<String, String> params, ResponseCallback callback)
   {
      NetHelper.request(context,url,params,callback);
   }

   /**
    * 获取配置信息
    */
   public void queryConfig(Context context,ResponseCallback callback)
   {
      sendRequest(context,ApiUrls.CONFIG_URL,null,callback);
   }
}
