/*
 * Runs the launch screen. On first run it stores a date in preferences, taken from the server or,
 * failing that, from the local clock. On each resume it either shows a network-error dialog or
 * asks the server whether a newer build exists. The reply leads to one of three things: an
 * immediate forced download, an optional update dialog, or a move to the guide or home screen
 * after a minimum splash delay. Update info, the downloader and the progress views are static
 * fields shared by the instance path and the static promptUpdate/downloadApkIn path, so
 * checkUpdate must have filled updateInfo before either download runs.
 */
package cn.zaldarix.app.activity;

import base.common.net.NetworkUtil;
import base.common.util.DateFormatUtil;
import base.common.util.DateHelper;
import base.common.util.LogUtil;
import base.common.util.PrefUtil;
import base.common.util.ScreenUtil;
import base.common.util.StringUtil;
import base.common.util.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.AppActivityManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback2;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.download.ApkDownloader;
import cn.zaldarix.wuhan.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Message 0, sent by goNextAfterDelay, moves on to the next screen. onDestroy removes pending
     * 0 messages so a destroyed splash does not open another screen later.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    goNext();
                    break;
            }
        }
    };
    /**
     * startTime marks when the update check began and is the reference for the minimum splash
     * time. requestTime is overwritten when the delay is computed.
     */
    private long startTime, requestTime;
    /**
     * Parsed update-check reply, static so the static download path can read its downloadUrl. It
     * stays null until checkUpdate gets a non-empty reply.
     */
    private static UpdateBean updateInfo;
    /**
     * Set true by both download methods and cleared only in onDestroy. While it is true, onResume
     * skips checkUpdate, so returning to the screen mid-download does not start a second check.
     */
    private static boolean isUpdating = false;
    private static ApkDownloader apkDownloader;
    private int progress;
    /**
     * Total size reported by the downloader, used as the divisor for every progress percentage.
     */
    private static int totalApkSize;
    private double progressWidth;
    private TextView cancelButton, updateButton;
    private static TextView percentText;
    private Dialog updateDialog;
    public static Dialog updatingDialog;
    private static View progressBar;
    private String currentDate;
    private static RelativeLayout.LayoutParams progressBarParams;
    /**
     * progressBarMaxWidth is 75% of the screen width, and pixelsPerPercent is that divided by 100.
     * For example, a 1080 px screen gives 810 px and 8.1 px per percent.
     */
    private static double progressBarMaxWidth, pixelsPerPercent;
    private CommonDialog noticeDialog;
    private static CommonDialog staticNoticeDialog;
    private CommonDialog networkDialog = null;
    private static final Object TAG = "SplashActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {

        // An existing task was brought to the front: close this duplicate splash
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            // Local time in the same pattern the preferences use. It is the fallback value if the
            // server date request fails or returns nothing.
            currentDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            // The flag defaults to true and is cleared before the request is sent, so a failed
            // request is not retried on later launches; the local date is saved instead.
            boolean isFirstDate = PrefUtil.getBoolean(this, "user_first_date_boolean", true);
            // On first launch, record the server date (falling back to the local date)
            if (isFirstDate) {
                PrefUtil.putBoolean(this, "user_first_date_boolean", false);
                fetchServerDate();
            }
        }
    }

    /**
     * Every callback ends in saveServerTime. Only a non-empty success body replaces currentDate
     * with the server's string; every other outcome saves the local time taken in initData.
     */
    private void fetchServerDate() {
        NetHelper.request(this, ApiUrls.serverTime, null, new ResponseCallback2() {
            @Override
            public void onSuccess(String date) {
                if (!StringUtil.isEmpty(date)) {
                    currentDate = date;
                    saveServerTime(currentDate);
                } else {
                    saveServerTime(currentDate);
                }
            }

            @Override
            public void onFailure(String info) {
                saveServerTime(currentDate);
            }

            @Override
            public void onError(VolleyError error) {
                saveServerTime(currentDate);
            }
        });
    }

    /**
     * Stores the date advanced by two days through DateHelper.dateAfter, and the date-only form.
     * The conversion parses the input with the full "yyyy-MM-dd HH:mm:ss" pattern, the same
     * pattern currentDate is built with.
     */
    private void saveServerTime(String date) {
        PrefUtil.putString(this, "user_first_date_after_three", DateHelper.dateAfter(date, 2));
        PrefUtil.putString(this, "system_time_now", DateFormatUtil.convert(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    @Override
    protected void onResume() {
        // onResume also runs on return from the Wi-Fi settings screen opened by the network
        // dialog, so connectivity and the update check are re-evaluated each time. Any optional
        // update dialog left open is dismissed before a fresh check.
        super.onResume();
        if (!NetworkUtil.isConnected(this)) {
            showNetworkError();
        } else {
            if (null != updateDialog) {
                updateDialog.dismiss();
            }
            if (!isUpdating) {
                checkUpdate();
            }
        }
    }

    /**
     * Sends systemType "1" and the installed version code. needUpdate "true" with forceUpdate
     * "true" starts the download at once with isForce "1". needUpdate "true" otherwise shows the
     * optional dialog. needUpdate "false", or an empty body, leads to the delayed move onward.
     */
    private void checkUpdate() {
        startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        int versionCode = ((MyApplication) getApplication()).getVersionCode();
        params.put("systemType", "1");
        params.put("currentVersion", versionCode + "");
        requestTime = System.currentTimeMillis();
        NetHelper.request(this, ApiUrls.checkUpdate, params, new ResponseCallback2() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    // The result is kept in the static field because downloadApk and downloadApkIn
                    // read downloadUrl from it rather than taking it as an argument.
                    updateInfo = new Gson().fromJson(json, new TypeToken<UpdateBean>() {
                    }.getType());
                    if (null != updateInfo) {
                        if (updateInfo.needUpdate.equals("true")) {
                            if (updateInfo.forceUpdate.equals("true")) {
                                downloadApk("1");
                            } else {
                                String downloadUrl = updateInfo.downloadUrl;
                                String newVersionDesc = updateInfo.newVersionDesc;
                                String versionName = updateInfo.versionName;
                                showUpdateDialog(downloadUrl, newVersionDesc, versionName);
                            }
                        } else if (updateInfo.needUpdate.equals("false")) {
                            goNextAfterDelay();
                        }
                    }
                } else {
                    goNextAfterDelay();
                }
            }

            @Override
            public void onFailure(String info) {
                // A failure toasts the server's message, then still moves on after the usual
                // minimum delay.
                ToastUtil.show(getApplicationContext(), info);
                goNextAfterDelay();
            }

            @Override
            public void onError(VolleyError error) {

            }


        });

    }

    // Keeps the splash visible for at least two seconds after the update check started
    private void goNextAfterDelay() {
        // The delay is 2000 ms minus the time elapsed since startTime, clamped at zero. A reply
        // after 600 ms waits 1400 ms; a reply after 2500 ms moves on immediately.
        requestTime = System.currentTimeMillis();
        exitHandler.sendEmptyMessageDelayed(0, (2000 - (requestTime - startTime)) >= 0 ? 2000 - (requestTime - startTime) : 0);
    }

    /**
     * The dialog width uses integer division, so 1080 px gives 1080/4*3 = 810. Outside touches are
     * disabled, but the back key cancels the dialog, and the cancel listener then moves on. Both
     * buttons use this activity as click and touch listener; clicks arrive in widgetClick.
     */
    private void showUpdateDialog(String downloadUrl, String newVersionDesc, String versionName) {
        int mWidth = ScreenUtil.getInstance(this).getScreenWidth();
        updateDialog = new Dialog(this, R.style.update_dialog);
        updateDialog.setContentView(R.layout.dialog_update);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                goNext();
            }
        });
        Window mWindow = updateDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = mWidth / 4 * 3;
        mWindow.setAttributes(lp);
        TextView versionView = updateDialog.findViewById(R.id.tv_version);
        versionView.setText("\u53d1\u73b0\u65b0\u7248\u672c" + versionName);
        TextView updateInfoView = updateDialog.findViewById(R.id.tv_update_info);
        // The text depends on whether the current connection is Wi-Fi: on Wi-Fi it shows the
        // server's version description, otherwise a fixed message.
        if (NetworkUtil.isWifi(getApplicationContext())) {
            updateInfoView.setText(newVersionDesc + "\u8fd8\u4e0d\u5feb\u53bb\u66f4\u65b0\uff01");
        } else {
            updateInfoView.setText("\u5f53\u524d\u4e3a\u975ewifi\u7f51\u7edc\uff0c\u4e0d\u5efa\u8bae\u60a8\u7ee7\u7eed\u4e0b\u8f7d\u66f4\u65b0\u3002");
        }
        cancelButton = updateDialog.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnTouchListener(this);
        updateButton = updateDialog.findViewById(R.id.tv_update);
        updateButton.setOnClickListener(this);
        updateButton.setOnTouchListener(this);
        updateDialog.show();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Cancel skips the optional update and goes to the next screen.
            case R.id.tv_cancel:
                updateDialog.dismiss();
                goNext();
                break;
            case R.id.tv_update:
                // The connection is checked again at click time. Offline, the network dialog
                // appears instead of a download; otherwise a non-forced download (isForce "0")
                // starts.
                updateDialog.dismiss();
                if (!NetworkUtil.isConnected(this)) {
                    showNetworkError();
                } else if (NetworkUtil.isConnected(this)) {
                    downloadApk("0");
                }
                break;
        }
    }

    private void showNetworkError() {
        // Confirm opens the system Wi-Fi settings through the action string, and onResume
        // re-checks on return. Cancel moves on without any update check.
        networkDialog = new CommonDialog(this, false, new CommonDialog.NetworkDialogListener() {

            @Override
            public void onConfirm() {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
            }

            @Override
            public void onCancel() {
                goNext();
            }
        });

        networkDialog.setTipContent("\u7cfb\u7edf\u63d0\u793a", R.drawable.tip_red,
                "\u672a\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5WIFI\u6216\u6570\u636e\u662f\u5426\u5f00\u542f",
                "\u53d6\u6d88", "\u8bbe\u7f6e");
        networkDialog.showTipDialog();

    }

    /**
     * Instance confirm dialog, used by updateHandler case 1 when connected but not on Wi-Fi. The
     * cancel listener moves on, and the confirm listener starts a non-forced download.
     */
    public void showUpdateConfirm() {
        noticeDialog = new CommonDialog(this, false);
        String title = getResources().getString(R.string.notice);
        String message = getResources().getString(R.string.update_info);
        String okStr = getResources().getString(R.string.cancel_key);
        String noStr = getResources().getString(R.string.sure_key);
        noticeDialog.setConfirmContent(title, message, okStr, noStr, new CommonDialog.CancelListener() {
            @Override
            public void onClick() {
                noticeDialog.dismiss();
                goNext();
            }
        }, new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                noticeDialog.dismiss();
                downloadApk("0");
            }
        });
        noticeDialog.showConfirmDialog();
    }

    /**
     * Static counterpart of showUpdateConfirm that can be driven from any Context. The dialog is
     * held in a static field so the anonymous listeners can dismiss it. Confirming calls
     * downloadApkIn, which reads updateInfo, so a successful checkUpdate must already have run.
     */
    public static void promptUpdate(final Context context) {
        staticNoticeDialog = new CommonDialog(context, false);
        String title = context.getString(R.string.notice);
        String message = context.getString(R.string.update_info);
        String okStr = context.getString(R.string.cancel_key);
        String noStr = context.getString(R.string.sure_key);
        staticNoticeDialog.setConfirmContent(title, message, okStr, noStr, new CommonDialog.CancelListener() {
            @Override
            public void onClick() {
                staticNoticeDialog.dismiss();
                goNextFrom(context);
            }
        }, new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                staticNoticeDialog.dismiss();
                downloadApkIn("0", context);
            }
        });
        staticNoticeDialog.showConfirmDialog();
    }

    @SuppressWarnings("deprecation")
    public void downloadApk(String isForce) {
        // isUpdating is set before anything else so that a resume during setup or download does
        // not start another update check.
        isUpdating = true;
        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        progressBarMaxWidth = width * 0.75;
        pixelsPerPercent = progressBarMaxWidth / 100;
        // The progress dialog is sized to the whole display and cannot be cancelled by back or
        // outside touches, so the user stays on it until the download completes.
        updatingDialog = new Dialog(this, R.style.update_dialog1);
        updatingDialog.setContentView(R.layout.dialog_updating);
        updatingDialog.setCanceledOnTouchOutside(false);
        updatingDialog.setCancelable(false);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = updatingDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        updatingDialog.getWindow().setAttributes(lp);
        percentText = updatingDialog.findViewById(R.id.tv_persent);
        progressBar = updatingDialog.findViewById(R.id.v_bar);
        progressBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // Without mounted external storage, message 2 goes to updateHandler, which toasts and
        // moves on instead of downloading.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message message = new Message();
            message.what = 2;
            updateHandler.sendMessage(message);
        } else {
            updatingDialog.show();
            // The file goes into the app-specific external "local" directory. onComplete rebuilds
            // the same directory and file name to find it, so both must stay in step. reset() is
            // called on the new downloader before the listener is set and the download starts.
            apkDownloader = new ApkDownloader(2,
                    getExternalFilesDir("local").getAbsolutePath(), "weizuche.apk",
                    updateInfo.downloadUrl, this, isForce);
            apkDownloader.reset();
            apkDownloader.setListener(new ApkDownloader.DownloadListener() {
                @Override
                public void onTotalSize(int totalSize) {
                    totalApkSize = totalSize;
                }

                @Override
                public void onProgress(int downLoadSize) {
                    // The percentage uses long arithmetic so downLoadSize * 100 cannot overflow
                    // int. For example, 5,000,000 of 20,000,000 bytes gives 25%, and 25 × 8.1 =
                    // 202.5 is truncated to a 202 px bar.
                    progress = (int) (downLoadSize * 100L / totalApkSize);
                    percentText.setText("\u66f4\u65b0\u4e2d\u00b7\u00b7\u00b7" + progress + "%");
                    progressWidth = progress * pixelsPerPercent;
                    progressBarParams.width = (int) progressWidth;
                    progressBar.setLayoutParams(progressBarParams);
                }

                @Override
                public void onComplete() {
                    // The downloader reference is cleared before finish(), so onDestroy finds it
                    // null and does not cancel or reset it after completion.
                    updatingDialog.dismiss();
                    File apk = new File(getExternalFilesDir("local").getAbsolutePath(),
                            "weizuche.apk");
                    installApk(apk);
                    apkDownloader = null;
                    finish();
                }
            });
            apkDownloader.start();
        }
    }

    @SuppressWarnings("deprecation")
    public static void downloadApkIn(String isForce, final Context context) {
        LogUtil.log(TAG, "method->downLoadApkNew->args ( tag = " + isForce + ")");

        isUpdating = true;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        progressBarMaxWidth = width * 0.75;
        pixelsPerPercent = progressBarMaxWidth / 100;

        updatingDialog = new Dialog(context, R.style.update_dialog1);
        updatingDialog.setContentView(R.layout.dialog_updating);
        updatingDialog.setCanceledOnTouchOutside(false);
        updatingDialog.setCancelable(false);

        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = updatingDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        updatingDialog.getWindow().setAttributes(lp);
        percentText = updatingDialog.findViewById(R.id.tv_persent);
        progressBar = updatingDialog.findViewById(R.id.v_bar);
        progressBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(context, "\u6ca1\u6709\u627e\u5230SD\u5361!");
            goNextFrom(context);
        } else {
            updatingDialog.show();

            apkDownloader = new ApkDownloader(2, context.getExternalFilesDir("local").getAbsolutePath(),
                    "weizuche.apk", updateInfo.downloadUrl, context, isForce);
            apkDownloader.setListener(new ApkDownloader.DownloadListener() {
                @Override
                public void onTotalSize(int totalSize) {
                    totalApkSize = totalSize;
                }

                @Override
                public void onProgress(int downLoadSize) {
                    int progress = (int) (downLoadSize * 100L / totalApkSize);
                    percentText.setText("\u66f4\u65b0\u4e2d\u00b7\u00b7\u00b7" + progress + "%");
                    double progressWidth = progress * pixelsPerPercent;
                    progressBarParams.width = (int) progressWidth;
                    progressBar.setLayoutParams(progressBarParams);
                }

                @Override
                public void onComplete() {
                    updatingDialog.dismiss();
                    File apk = new File(context.getExternalFilesDir("local").getAbsolutePath(),
                            "weizuche.apk");
                    installApkWithContext(apk, context);
                    apkDownloader = null;
                    AppActivityManager.getInstance().finishAll();
                }
            });
            apkDownloader.start();
        }
    }

    /**
     * Case 1 picks the next step by connection: offline toasts and moves on, Wi-Fi downloads
     * directly, and other networks ask first. Case 3 draws progress from a "percent" string in the
     * message bundle; case 4 toasts a failure and closes the splash.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!NetworkUtil.isConnected(getApplicationContext())) {
                        ToastUtil.show(getApplicationContext(), "\u4e0b\u8f7d\u65b0\u7248\u672c\u5931\u8d25");
                        goNext();
                    } else if (NetworkUtil.isWifi(getApplicationContext())) {
                        downloadApk("0");
                    } else {
                        showUpdateConfirm();
                    }
                    break;
                case 2:
                    ToastUtil.show(getApplicationContext(), "\u6ca1\u6709\u627e\u5230SD\u5361!");
                    goNext();
                    break;
                case 3:
                    Bundle data = msg.getData();
                    String percent = data.get("percent").toString();
                    // The "%" is stripped and the rest parsed as an integer, so "42%" becomes 42
                    // and a 42 × 8.1 = 340 px bar. Any other non-digit text makes parseInt throw
                    // NumberFormatException.
                    double percentageTemp = Integer.parseInt(percent.replace("%", ""));
                    double width = percentageTemp * pixelsPerPercent;
                    percentText.setText("\u66f4\u65b0\u4e2d\u00b7\u00b7\u00b7" + percent);
                    progressBarParams.width = (int) width;
                    progressBar.setLayoutParams(progressBarParams);
                    break;
                case 4:
                    ToastUtil.show(getApplicationContext(), "\u4e0b\u8f7d\u65b0\u7248\u672c\u5931\u8d25");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hands the downloaded file to the package installer through ACTION_VIEW, with the APK MIME
     * type and a file-scheme Uri.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private static void installApkWithContext(File file, final Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelButton.setTextSize(10);
                        break;
                    case MotionEvent.ACTION_UP:
                        cancelButton.setTextSize(14);
                        break;
                }
                break;
            case R.id.tv_update:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateButton.setTextSize(10);
                        break;
                    case MotionEvent.ACTION_UP:
                        updateButton.setTextSize(14);
                        break;
                }
                break;
        }
        return false;
    }


    /**
     * "show_guide_page" defaults to "0". The first call flips it to "1" and opens GuideActivity;
     * every later call opens HomeActivity.
     */
    public void goNext() {
        if (PrefUtil.getString(this, "show_guide_page", "0").equals("0")) {
            PrefUtil.putString(this, "show_guide_page", "1");
            openActivity(GuideActivity.class);
        } else {
            openActivity(HomeActivity.class);
        }
    }

    /**
     * Static form of goNext using the given context. After starting the target screen, it calls
     * finishAll on AppActivityManager in either branch.
     */
    public static void goNextFrom(Context context) {
        AppActivityManager manager = AppActivityManager.getInstance();
        if (PrefUtil.getString(context, "show_guide_page", "0").equals("0")) {
            PrefUtil.putString(context, "show_guide_page", "1");
            Intent intent = new Intent();
            intent.setClass(context, GuideActivity.class);
            context.startActivity(intent);
            manager.finishAll();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            context.startActivity(intent);
            manager.finishAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing isUpdating lets the next splash check for updates again. Removing message 0
        // stops a delayed move onward from firing after destruction. A download still in progress
        // is cancelled and reset.
        isUpdating = false;
        exitHandler.removeMessages(0);
        if (null != apkDownloader) {
            apkDownloader.cancel();
            apkDownloader.reset();
        }
        super.onDestroy();
    }

}
