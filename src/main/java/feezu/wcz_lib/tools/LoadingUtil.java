/*
 * Shows one ProgressDialog, created on the first start call and reused afterwards. Starting while
 * it is already showing does nothing. Stopping before any start, or while it is hidden, does
 * nothing.
 */
package feezu.wcz_lib.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** A ProgressDialog with a fixed message. */
public class LoadingUtil {

    private final Context context;
    private final String message;
    private ProgressDialog dialog;

    public LoadingUtil(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void startShowLoading() {
        if (dialog == null) {
            // Built on the stored context, which must be able to show a window, such as an
            // Activity.
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void stopShowLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
