package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 车辆列表与地图之间传递的筛选条件
 */
public class CarListToMap implements Serializable {
    //预约
    public boolean book;
}
