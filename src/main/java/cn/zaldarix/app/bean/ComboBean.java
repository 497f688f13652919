/*
 * Read-only holder of a combo id; nothing in this class sets it.
 */
package cn.zaldarix.app.bean;

/**
 * 优惠套餐
 */
public class ComboBean {
    private String comboId;

    public String getComboId() {
        return comboId;
    }
}
