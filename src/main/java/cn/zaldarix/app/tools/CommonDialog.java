/*
 * Wraps one Dialog built from a fixed layout and style; the constructor looks up the title, icon,
 * content and two buttons once. Call setTipContent then showTipDialog, or setConfirmContent then
 * showConfirmDialog. Each set call replaces all texts and both button listeners, so the later call
 * wins. Tip buttons dismiss the dialog and then tell the optional NetworkDialogListener; confirm
 * buttons only call the caller's listeners, which must dismiss the dialog themselves.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.wuhan.R;

/**
 * 通用对话框: a tip (icon, text and two buttons that close it) or a confirmation whose buttons
 * are handed to the caller's listeners
 */
public class CommonDialog {
    private final Dialog dialog;
    private final NetworkDialogListener networkListener;
    private final TextView titleText, contentText, cancelButton, confirmButton;
    private final ImageView iconView;

    public CommonDialog(Context context, boolean cancelable) {
        // With no NetworkDialogListener, tip buttons only dismiss the dialog.
        this(context, cancelable, null);
    }

    public CommonDialog(Context context, boolean cancelable, NetworkDialogListener listener) {
        networkListener = listener;
        dialog = new Dialog(context, R.style.update_dialog);
        dialog.setContentView(R.layout.dialog_common);
        // When cancelable is false, back and outside touches cannot close the dialog; only the
        // buttons or dismiss() can.
        dialog.setCancelable(cancelable);
        titleText = dialog.findViewById(R.id.tv_title);
        iconView = dialog.findViewById(R.id.iv_icon);
        contentText = dialog.findViewById(R.id.tv_content);
        cancelButton = dialog.findViewById(R.id.bt_cancel);
        confirmButton = dialog.findViewById(R.id.bt_confirm);
    }

    /**
     * Sets all four texts every time, so a null argument leaves that view empty.
     */
    private void setTexts(String title, String content, String cancelText, String confirmText) {
        titleText.setText(title);
        contentText.setText(content);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    public void setTipContent(String title, int iconRes, String content, String cancelText, String confirmText) {
        setTexts(title, content, cancelText, confirmText);
        iconView.setImageResource(iconRes);
        // The icon is shown for a tip and set to GONE for a confirmation, so one CommonDialog can
        // be reused for both kinds.
        iconView.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and then the listener is told if there is one.
                dialog.dismiss();
                if (networkListener != null) {
                    networkListener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (networkListener != null) {
                    networkListener.onConfirm();
                }
            }
        });
    }

    public void showTipDialog() {
        dialog.show();
    }

    /**
     * Both listeners are called without a null check, so both must be non-null. Neither button
     * dismisses the dialog by itself.
     */
    public void setConfirmContent(String title, String message, String cancelText, String confirmText,
                                  final CancelListener cancelListener, final ConfirmListener confirmListener) {
        setTexts(title, message, cancelText, confirmText);
        iconView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onClick();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onClick();
            }
        });
    }

    /**
     * Shows the same dialog as showTipDialog; its content depends on the last set call.
     */
    public void showConfirmDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface NetworkDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface CancelListener {
        void onClick();
    }

    public interface ConfirmListener {
        void onClick();
    }
}
