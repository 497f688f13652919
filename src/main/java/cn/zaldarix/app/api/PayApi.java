/*
 * Sends the payment calls (info query, submit and refund) through one private path, sendRequest,
 * which forwards a fixed ApiUrls endpoint, the caller's form map and the callback to
 * NetHelper.request.
 */
package cn.zaldarix.app.api;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import java.util.Map;

/**
 * 支付相关接口服务
 */
public class PayApi {

   private void sendRequest(Context context, String url, Map<String, String> params, ResponseCallback callback)
   {
      NetHelper.request(context,url,params,callback);
   }

   /**
    * 查询支付信息
    */
   public void queryPayInfo(Context context, ResponseCallback callback)
   {
      // The info query needs no form fields, so params is null.
      sendRequest(context,ApiUrls.PAY_INFO_URL,null,callback);
   }

   /**
    * 提交支付
    */
   public void submitPay(Context context,Map<String,String > params,ResponseCallback callback)
   {
      // Params pass through unchanged, so the caller must fill every field the server expects.
      sendRequest(context,ApiUrls.SUBMIT_PAY_URL,params,callback);
   }

   /**
    * 提交退款
    */
   public void refundPay(Context context,Map<String,String> params,ResponseCallback callback)
   {
      sendRequest(context,ApiUrls.REFUND_PAY_URL,params,callback);
   }
}
