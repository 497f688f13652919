/*
 * Wraps each order-related server call as a method that builds a form map from its arguments and
 * passes it, with a fixed ApiUrls endpoint, to NetHelper.request. The result comes back only
 * through the given callback. Every keyed call makes a fresh HashMap, so no state is shared
 * between calls.
 */
package cn.zaldarix.app.api;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {
   /**
    * 根据订单号查询单个订单
    */
   public void queryOrder(Context context, String orderId, ResponseCallback callback)
   {
      Map<String,String> params = new HashMap<>();
      params.put("orderId",orderId);
      NetHelper.request(context, ApiUrls.QUERY_ORDER_URL,params,callback);
   }

   /**
    * 获取所有订单
    */
   public void listOrders(Context context,ResponseCallback callback)
   {

      // No form fields are sent for the full list, so params is null.
      NetHelper.request(context,ApiUrls.ORDER_LIST_URL,null,callback);
   }

   /**
    * 取消
    */
   public void cancelOrder(Context context ,String orderId,ResponseCallback callback)
   {
      Map<String,String> params = new HashMap<>();
      // Every cancel sends type fixed at "1" alongside the order id.
      params.put("type","1");
      params.put("orderId",orderId);
      NetHelper.request(context, ApiUrls.CANCEL_ORDER_URL,params,callback);
   }

   /**
    * 根据订单号查询订单详情
    */
   public void getOrderDetail(Context context,String orderId,ResponseCallback callback)
   {
      Map<String,String> params = new HashMap<>();
      params.put("orderId",orderId);
      NetHelper.request(context, ApiUrls.ORDER_DETAIL_URL,params,callback);
   }

   /**
    * 创建订单
    */
   public void createOrder(Context context,Map<String,String> params,ResponseCallback callback)
   {
      // The caller builds the whole form, and the map is forwarded exactly as given.
      NetHelper.request(context, ApiUrls.CREATE_ORDER_URL,params,callback);
   }

   /**
    * 根据车辆id查询
    */
   public void getCarOrders(Context context,String carId,ResponseCallback callback)
   {
      Map<String,String> params = new HashMap<>();
      params.put("carId",carId);
      NetHelper.request(context, ApiUrls.CAR_ORDERS_URL,params,callback);
   }
}
