package com.dorriro.app.listener;

/**
 * 文 件 名: OnDialogConfirmClickListener
 */
public interface OnDialogConfirmClickListener {
    /**
     * Unlike DialogOnClickListener, neither callback receives the clicked view.
     */
    void clickLeft();
    void clickRight();
}
