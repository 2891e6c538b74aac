/*
 * A three-option popup: the constructor stores the option texts, anchor, offsets and size, init()
 * inflates the view and builds the PopupWindow, and openPopupWindow() shows it either at a fixed
 * window position or as a drop-down from the anchor. Tapping an option grays it, reports its index
 * 0, 1 or 2 to the listener and dismisses the popup. init() must run before opening or closing,
 * since both use the window it creates.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

import java.util.List;

public class ShopGoodsPopWindow {

    private PopupWindow     popupwindow_;

    private TextView        downText, upText, illegalText;

    private Context         mContext;

    private View            anchorView;

    private int             location_x, location_y, viewWidth, viewHeight;

    private View            customView;

    private LayoutInflater  mInflater;

    private String          text;

    private List<String>    selectList;
    
    OnDateSetListener callBackListener;

    /**
     * x and y are window coordinates for one anchor id and drop-down offsets for the others; see
     * openPopupWindow.
     */
    public ShopGoodsPopWindow(Context context, List<String> selectList, View anchorId, int x, int y, int popWidth, int popHeight) {
        mContext = context;
        anchorView = anchorId;
        location_x = x;
        location_y = y;
        viewWidth = popWidth;
        viewHeight = popHeight;
        this.selectList = selectList;
        mInflater = LayoutInflater.from(mContext);
    }
    
    
    public void setCallBackListener(OnDateSetListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    /**
     * selectList needs at least three entries, or get throws IndexOutOfBoundsException; only the
     * first three are used.
     */
    public void init() {

        customView = mInflater.inflate(R.layout.zh_shopgoods_popview, null, false);
        upText = (TextView) customView.findViewById(R.id.up_tag);
        downText = (TextView) customView.findViewById(R.id.down_tag);
        illegalText = (TextView) customView.findViewById(R.id.illegal_tag);
        upText.setText(selectList.get(0));
        downText.setText(selectList.get(1));
        illegalText.setText(selectList.get(2));
        
        popupwindow_ = new PopupWindow(customView, viewWidth, viewHeight);
        // Focusable with a background set, so a back press or an outside touch dismisses the
        // popup.
        popupwindow_.setFocusable(true);
        popupwindow_.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zh_login_linearlayout_border_unselect_t));
        upText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The gray background is not reset, so reopening the same window without calling
                // init() again shows this entry still gray.
                upText.setBackgroundColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
                // Without a listener the tap only grays the entry and closes the popup.
                if (callBackListener != null) 
                    callBackListener.setDate(0);
                popupwindow_.dismiss();
            }
        });
        downText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                downText.setBackgroundColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
                if (callBackListener != null) 
                    callBackListener.setDate(1);
                popupwindow_.dismiss();
            }
        });
        illegalText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                illegalText.setBackgroundColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
                if (callBackListener != null) 
                    callBackListener.setDate(2);
                popupwindow_.dismiss();
            }
        });
    }

    public void openPopupWindow() {
        // For the ll_tvtype_NewTopics anchor, x and y count from the window's top-left corner; for
        // any other anchor they offset from the anchor's bottom-left, so (0, 10) puts the popup 10
        // pixels below it.
        if (anchorView.getId() == R.id.ll_tvtype_NewTopics) {
            popupwindow_.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location_x, location_y);
        } else {
            popupwindow_.showAsDropDown(anchorView, location_x, location_y);
        }
    }

    public void closePopupWindow() {
        popupwindow_.dismiss();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    

    /**
     * Returns false both before init() has created the window and while it is hidden.
     */
    public boolean isOpen() {
        return (null != popupwindow_ && popupwindow_.isShowing()) ? true : false;
    }
    
    public interface OnDateSetListener {
        /**
         * @param index
         *            the index of the selected entry
         */
        void setDate(int index);
    }
}
