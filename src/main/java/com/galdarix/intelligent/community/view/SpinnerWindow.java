/*
 * Shows a list of strings in a popup tied to an anchor view and reports which row was tapped. The
 * constructor only stores the data, the anchor, the offsets and the size. init then inflates the
 * list layout, builds the PopupWindow and wires up the adapter and the click handler. So init must
 * run before openPopupWindow or closePopupWindow, which use the popup directly. A tap passes the
 * row index to the registered OnDateSetListener and closes the popup.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.PopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpinnerWindow {
	private List<String> list = new ArrayList<String>();
	private PopupWindowAdapter popupWindowAdapter;
	private View v;
	private int location_x;
	private int location_y;
	private int viewWidth;
	private int viewHeight;
	private String text;
	private PopupWindow popupwindow_;
	private Context mContext;
	private LayoutInflater mInflater;
	private View customView;
	private ListView lv;
	private OnDateSetListener callBackListener;

	public void setCallBackListener(OnDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
	 * location_x and location_y mean different things depending on the anchor: window coordinates
	 * from the top-left for the new-topics anchor, otherwise offsets from the anchor's bottom-left
	 * corner. viewWidth and viewHeight become the popup size in pixels.
	 */
	public SpinnerWindow(Context context,List<String> list,View v,int location_x,int location_y,int viewWidth,int viewHeight) {
		this.mContext=context;
		this.list=list;
		this.v=v;
		this.location_x=location_x;
		this.location_y=location_y;
		this.viewWidth=viewWidth;
		this.viewHeight=viewHeight;
		mInflater=LayoutInflater.from(this.mContext);
	}

	public void init() {
		customView = mInflater.inflate(R.layout.zh_y_popview_item, null, false);
		lv=(ListView) customView.findViewById(R.id.lv_pop);
		popupwindow_ = new PopupWindow(customView, viewWidth, viewHeight);
		popupwindow_.setFocusable(true);
		popupwindow_.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zh_login_linearlayout_border_unselect_t));
		popupWindowAdapter=new PopupWindowAdapter(mContext, list);
		lv.setAdapter(popupWindowAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap still dismisses the popup.
				if(callBackListener!=null){
					callBackListener.setDate(position);
				}
				popupwindow_.dismiss();
			}
		});
	}
	
	public void openPopupWindow(){
		// The placement is chosen by the anchor's id alone, so any other anchor takes the
		// drop-down branch.
		if(v.getId()==R.id.ll_tvtype_NewTopics){
			popupwindow_.showAtLocation(v, Gravity.TOP|Gravity.LEFT, location_x, location_y);
		}
		else{
			popupwindow_.showAsDropDown(v, location_x, location_y);
		}
	}
	
	public void closePopupWindow(){
		popupwindow_.dismiss();
	}
	
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

    /**
     * The null check lets this be called before init; it then returns false.
     */
    public boolean isOpen() {
        return popupwindow_ != null && popupwindow_.isShowing();
    }

	/**
	 * The callback gets the index of the tapped row in the list given to the constructor, not the
	 * string itself.
	 */
	public interface OnDateSetListener {
		public void setDate(int position);
	}
}
