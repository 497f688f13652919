/*
 * Single entry point that forwards the config query to its own ConfigApi instance, passing the
 * context and callback unchanged.
 */
package cn.zaldarix.app.facade;

import android.content.Context;

import cn.zaldarix.app.api.ConfigApi;
import cn.zaldarix.app.net.ResponseCallback;

public class ApiHub {

   private ConfigApi configApi = new ConfigApi();

   public void queryConfig(Context context,ResponseCallback callback)
   {
      configApi.queryConfig(context, callback);
   }
}
