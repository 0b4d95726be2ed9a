package cn.lormedex.feizao.ui.dialog;

/**
 * The two answers of a dialog.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
