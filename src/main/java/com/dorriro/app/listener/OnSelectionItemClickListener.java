package com.dorriro.app.listener;

/**
 * 文 件 名: OnSelectionItemClickListener
 */
public interface OnSelectionItemClickListener {
    /**
     * Only the item's position is passed, not the item itself.
     */
    void onSelectionItemClick(int position);
}
