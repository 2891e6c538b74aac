/*
 * Callback interface that reports a click on a dialog item button.
 */
package com.dorriro.app.listener;

import android.widget.Button;

/**
 *  描    述：DialogOnItemClickListener
 */

public interface DialogOnItemClickListener {

    /**
     * Receives the clicked button and its position.
     */
    void onItemClick(Button button, int clickPos);
}
