/*
 * Shows two discount-package entries and, on a tap, opens DividTimeRentalActivity2 with a package
 * id and a flag saying whether to show a dialog, then closes itself. On start it asks the server
 * for the current time through URL_SERVER_TIME and keeps only the day in date, falling back to the
 * device date on an empty, failed or error reply. The night entry combines date with two
 * SharedPreferences strings to show the dialog at most once per day up to a stored deadline. The
 * noon entry uses a single stored flag to show it once.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.ComboBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ResponseCallback2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠套餐
 */
public class DiscountActivity extends BaseActivity {

    private Toolbar toolbar;
    private LoadingUtil loadingUtil;//加载loading
    private RelativeLayout discount_night;//夜租还券
    private RelativeLayout discount_noon;//折上惠

    /**
     * Set to "1" or "2" by widgetClick just before it goes into the launch bundle, so neither
     * click path sends the empty start value.
     */
    private String comboId = "";//套餐编号

    /**
     * Stays null until the asynchronous server-time request answers. Once set, it is a yyyy-MM-dd
     * day string, whichever callback ran.
     */
    private String date;//服务器当前日期

    /**
     * Both start false. The activity finishes after one launch, so each instance computes at most
     * one of them.
     */
    private boolean isShowDialog = false;//是否展示弹出框
    private boolean isShowNoonDialog = false;//是否展示弹出框

    private static final Object TAG = "DiscountActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    public void initData() {
        // findView must run before initSetView, because initSetView hands the located toolbar to
        // ToolbarHelper.
        findView();
        initSetView();
        // Started last and not awaited, so a tap that arrives before the reply sees date as null.
        req4SystemTime();
    }

    // 获取服务器时间，失败时使用本机日期
    private void req4SystemTime() {
        String url = UrlValues.URL_SERVER_TIME;
        ResponseCallback2 netCallBack = new ResponseCallback2() {
            @Override
            public void onSuccess(String data) {
                if (!StrUtil.isEmpty(data)) {
                    // Keeps only the day part of the "yyyy-MM-dd HH:mm:ss" reply, so later
                    // comparisons ignore the time of day.
                    date = TimeUtils.changeDateFormat(data, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                } else {
                    date = DateUtils.format(new Date(), "yyyy-MM-dd");
                }
            }

            @Override
            public void onFailure(String msg) {
                date = DateUtils.format(new Date(), "yyyy-MM-dd");
            }

            @Override
            public void onError(VolleyError err) {
                date = DateUtils.format(new Date(), "yyyy-MM-dd");
            }
        };
        NetHelper.request(this, url, null, netCallBack);
    }

    private void initSetView() {

        loadingUtil = new LoadingUtil(this, "\u6570\u636e\u52a0\u8f7d\u4e2d...");

        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.discount, new ToolbarHelper.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Back closes this screen without launching anything.
                finish();
            }
        });
    }

    private void findView() {
        toolbar = findView(R.id.toolbar);
        discount_night = findView(R.id.discount_night);
        // Both entries register the activity as their listener, and widgetClick tells them apart
        // by view id.
        discount_night.setOnClickListener(this);
        discount_noon = findView(R.id.discount_noon);
        discount_noon.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.discount_night:
                // The package id is fixed per entry: "1" for the night entry, "2" for the noon
                // entry.
                comboId = "1";
                loadDiscountNightList();
                break;
            case R.id.discount_noon:
                comboId = "2";
                loadDiscoutNoonList();
                break;
            default:
                break;
        }
    }

    //获取套餐方案
    private void reqNet() {
        loadingUtil.startShowLoading();
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("", "");
        String url = UrlValues.URL_GETDISCOUNTLIST;
        ResponseCallback2 callBack = new ResponseCallback2() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                if (!StrUtil.isEmpty(data)) {
                    List<ComboBean> comboBeans = GsonUtils.parse2List(data, ComboBean[].class);
                    if (comboBeans != null && comboBeans.size() > 0) {
                        ComboBean comboBean = comboBeans.get(0);
                        comboId = comboBean.getComboId();
                        LogUtil.i(TAG, "ComboBean============== " + comboBean.toString());
                    } else {
                        LogUtil.i(TAG, "ComboBean\u4e3a\u7a7a========================= ");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingUtil.stopShowLoading();
            }

            @Override
            public void onError(VolleyError err) {
                loadingUtil.stopShowLoading();

            }
        };
        NetHelper.request(this, url, reqParams, callBack);

    }

    // 截止日期内每天首次进入时展示弹出框
    private void loadDiscountNightList() {
        // The last day the dialog was shown; empty before the first showing.
        String flagDate = SPUtils.getString(this, "user_discount_date", "");
        LogUtil.i(TAG, "flagDate:  " + flagDate);
        // A deadline day stored outside this class. If it or date is empty, the whole check is
        // skipped and isShowDialog keeps its current value, which is false on a fresh instance.
        String after3days = SPUtils.getString(this, "user_first_date_after_three", "");
        if (!StrUtil.isEmpty(after3days) && !StrUtil.isEmpty(date)) {
            Date after3daysDate = TimeUtils.getDate(after3days, "yyyy-MM-dd");
            Date currentDate = TimeUtils.getDate(date, "yyyy-MM-dd");
            // Both sides are parsed at day precision, so the deadline day itself still counts.
            // With deadline D, a date of D gives false here and may show the dialog, while D+1
            // suppresses it.
            if (currentDate.after(after3daysDate)) {
                isShowDialog = false;
            } else {
                if ("".equals(flagDate) || !date.equals(flagDate)) {
                    // Saving today before the launch means a second tap on the same day finds a
                    // match and skips the dialog, while the first tap on a new day shows it again.
                    SPUtils.saveString(this, "user_discount_date", date);
                    isShowDialog = true;
                } else {
                    isShowDialog = false;
                }
            }
        }

        LogUtil.i(TAG, "isShowDialog:  " + isShowDialog);

        Bundle bundle = new Bundle();
        bundle.putString("comboId", comboId);
        bundle.putBoolean("isShowDialog", isShowDialog);
        openActivityWithBundle(DividTimeRentalActivity2.class, bundle);
        // Closing after the launch keeps this screen off the back stack, so returning from
        // DividTimeRentalActivity2 skips it.
        finish();
    }

    // 仅首次进入时展示弹出框
    private void loadDiscoutNoonList() {

        // The flag defaults to "0" when it has never been written, so only the first tap finds it
        // unset.
        String first = SPUtils.getString(this, "user_discount_noon_first", "0");
        LogUtil.i(TAG, "loadDiscoutNoonList :" + first);
        LogUtil.i(TAG, "isShowNoonDialog0:  " + isShowNoonDialog);
        if ("0".equals(first)) {
            // Written before the launch, so every later tap, in this or any later instance, reads
            // "1" and sends false.
            SPUtils.saveString(this, "user_discount_noon_first", "1");
            isShowNoonDialog = true;
        } else {
            isShowNoonDialog = false;
        }
        LogUtil.i(TAG, "isShowNoonDialog1:  " + isShowNoonDialog);

        Bundle bundle = new Bundle();
        bundle.putString("comboId", comboId);
        // Uses the key "isShowNoonDialog" rather than the night path's "isShowDialog", so each
        // bundle carries only one of the two flags.
        bundle.putBoolean("isShowNoonDialog", isShowNoonDialog);
        openActivityWithBundle(DividTimeRentalActivity2.class, bundle);
        finish();

    }
}
