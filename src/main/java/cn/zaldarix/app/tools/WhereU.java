/*
 * Runs a one-shot location lookup through the Baidu location SDK. The constructor configures a
 * LocationClient with high accuracy, GPS on, an address and bd09ll coordinates, and registers
 * myListener. start() begins the request, and the first result goes to LocCallback. The client is
 * then stopped and dropped, so each instance serves one lookup.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class WhereU {

    private LocationClient mLocationClient;
    private Context cnx;
    private LocCallback locCallback;

    public WhereU(Context cnx, LocCallback locCallback) {
        super();
        // With a null context nothing is set up, and start() returns false.
        if (cnx != null) {
            this.cnx = cnx;
            this.locCallback = locCallback;
            mLocationClient = new LocationClient(cnx);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setCoorType("bd09ll");// 百度加密后坐标系，其它还有正常经纬度
            option.setOpenGps(true);// 开GPS
            option.setIsNeedAddress(true);//获取地址信息
            option.disableCache(true);//禁止启用缓存定位
            option.setPriority(1);
            option.setProdName("cn.zaldarix.app");
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(myListener);
        }
    }

    /**
     * Returns false when setup was skipped or a result has already arrived, since either leaves
     * mLocationClient null. Results arrive later through myListener.
     */
    public boolean start() {
        boolean b = false;
        if (cnx != null && mLocationClient != null) {
            b = true;
            mLocationClient.start();
        }
        return b;
    }

    // 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (locCallback != null) {
                // Only a fix with positive latitude, positive longitude and a non-null address
                // counts. Anything else, including a null location or coordinates at or below
                // zero, goes to onReceiveNothing.
                if (location != null && location.getLatitude() > 0&& location.getLongitude() > 0&& location.getAddress() != null) {
                    locCallback.onReceiveLoc(location);
                } else {
                    locCallback.onReceiveNothing();
                }
            }

            // After the first callback the client is stopped and the listener unregistered, then
            // both fields are cleared, so later start() calls return false.
            if (mLocationClient != null) {
                mLocationClient.stop();
                if (myListener != null) {
                    mLocationClient.unRegisterLocationListener(myListener);
                }
            }
            mLocationClient = null;
            myListener = null;
        }
    };

    public interface LocCallback {
        public void onReceiveLoc(BDLocation location);

        public void onReceiveNothing();
    }
}
