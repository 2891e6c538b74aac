/*
 * Feeds a list or grid with icon-and-label cells for one of several fixed menus or tab bars,
 * chosen by the type code passed to the constructor. Each menu is a pair of parallel arrays,
 * drawables and Chinese labels, read at the same position. getCount takes its size from the label
 * array of the current type, and getView picks the matching arrays. For the three tab-bar types,
 * an index set through setSelected decides which cell shows its pressed icon, highlight colour and
 * bold text, while the other cells show the normal set.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

public class ActionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	     int mLayoutID;
	     /**
	      * Icons for the MENU_LIST type, matched by position with nameList. Each icon array must
	      * have at least as many entries as its label array, because getCount sizes the list from
	      * the labels.
	      */
	     int[] list = { R.drawable.zh_rightdrawer_repaire, R.drawable.zh_rightdrawer_phone, R.drawable.zh_rightdrawer_movetalk, R.drawable.zh_rightdrawer_farlook};
	    String[] nameList ={"报修投诉","常用电话","移动对讲","远程监视"};
	    
	    //首页底部灰色图标
	    int[] tabList = { R.drawable.zh_tab1_normal, R.drawable.zh_tab2_normal, R.drawable.zh_tab3_normal, R.drawable.zh_tab4_normal };
	    //首页底部图标点击
	    int[] tabListPress = { R.drawable.zh_tab1_pressed, R.drawable.zh_tab2_pressed, R.drawable.zh_tab3_pressed, R.drawable.zh_tab4_pressed };
	    /**
	     * Labels for HOMEPAGE_TAB; tabList and tabListPress hold the normal and pressed icon for
	     * the same positions.
	     */
	    String[] tabNameList ={"互动","商圈","话题广场","通讯录"};
	    //购物H5 灰色图标
	    int[] shoptabList ={R.drawable.zh_shopping_inactive ,R.drawable.zh_shopping_cart_inactive,R.drawable.zh_shopping_my_order_inactive};
	    //购物H5点击底图 图标
	    int[] shopTabListPress ={R.drawable.zh_shopping_active, R.drawable.zh_shopping_cart_active, R.drawable.zh_shopping_my_order_active};
	    String[] shopNameList =  {"商品","购物车","我的订单"};
	    
	    
	    int[] merchantMenuIconList = { R.drawable.zh_rightdrawer_repaire, R.drawable.zh_rightdrawer_phone, R.drawable.zh_rightdrawer_movetalk, R.drawable.zh_rightdrawer_farlook};
	    String []merchantMenuList={"我的消息","社区信息","修改密码","退出登录"};
	    
	    /**
	     * Seven icons for SHOPMAIN_MENU, one per entry of shopMainMenuList below.
	     */
	    int []shopMainMenuIconList={R.drawable.zh_rightdrawer_homeservice,R.drawable.zh_rightdrawer_zoneeducation,R.drawable.zh_rightdrawer_repaire,R.drawable.zh_rightdrawer_phone, R.drawable.zh_rightdrawer_phone, R.drawable.zh_rightdrawer_movetalk, R.drawable.zh_rightdrawer_farlook};
	    String []shopMainMenuList={"我的消息","店铺信息","社区信息","用户管理","暂停营业","修改密码","退出登录"};
	    //商家H5T图片列表
	    int[] shopMainTabList ={R.drawable.zh_shopping_inactive ,R.drawable.zh_shopping_my_order_inactive,R.drawable.m_release_goods_narmal};
	    int[] shopMainTabListPress={R.drawable.zh_shopping_active,R.drawable.zh_shopping_my_order_active,R.drawable.m_release_goods_pressed};
	    
	    
	    /**
	     * Labels for SHOPMAIN_TAB, paired with shopMainTabList (normal) and shopMainTabListPress
	     * (pressed).
	     */
	    String []shopMainNameList={"商品","我的订单","发布商品"};
	    /**
	     * Type codes compared with mType. Being private, they leave callers to pass the raw
	     * numbers 0x00 to 0x08 to the constructor. EDUCATION_TAB, HOUSEKEEPING_TAB and
	     * PROPERTY_TAB match no branch in getCount, so an adapter of those types reports zero
	     * items.
	     */
	    private int MENU_LIST = 0x00;
	    private int HOMEPAGE_TAB =0x01;
	    private int SHOPPAGE_TAB = 0x02;
	    private int EDUCATION_TAB=0x03;
	    private int HOUSEKEEPING_TAB=0x04;
	    private int PROPERTY_TAB=0x05;
	    private int MERCHANT_MENU=0x06;
	    private int SHOPMAIN_MENU=0x07;
	    private int SHOPMAIN_TAB=0x08;
	     private int mType;
	     /**
	      * Position of the highlighted tab in the tab-bar types; starts at the first cell.
	      */
	     private int selected = 0;

	/**
	 * layoutID is the cell layout to inflate. It must contain views with ids action_image and
	 * action_text, and the menu types also look up a view with id line.
	 */
	public ActionAdapter(Context context,int layoutID,int type) {
		mLayoutID = layoutID;
		mType=type;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Nested conditional on mType that returns the current label array's length. For example,
		// SHOPMAIN_MENU (0x07) gives 7 and SHOPPAGE_TAB (0x02) gives 3; any type not listed gives
		// 0.
		return (mType==MENU_LIST)?nameList.length:(mType==HOMEPAGE_TAB)?tabNameList.length:(mType==SHOPPAGE_TAB?shopNameList.length:(mType==MERCHANT_MENU?merchantMenuList.length:(mType==SHOPMAIN_MENU?shopMainMenuList.length:(mType==SHOPMAIN_TAB?shopMainNameList.length:0))));  
	}

	@Override
	public Object getItem(int position) {
		return (mType==MENU_LIST)?nameList[position]:(mType==HOMEPAGE_TAB?tabNameList[position]:(mType==SHOPPAGE_TAB?shopNameList[position]:(mType==MERCHANT_MENU?merchantMenuList.length:(mType==SHOPMAIN_MENU?shopMainMenuList.length:(mType==SHOPMAIN_TAB?shopMainNameList.length:null))))); 
	}
	
	/**
	 * 设置点击位置
	 * @param position
	 */
	public void setSelected(int position) {  
        // Only stores the index; cells change when getView runs again, for example after
        // notifyDataSetChanged on this adapter.
        this.selected = position;  
    } 

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		buttonViewHolder holder ;
		// Reuses the holder stored on a recycled cell, so findViewById runs only when a cell is
		// first inflated.
		if (convertView != null) {
			holder = (buttonViewHolder) convertView.getTag();
		} else {
		            convertView = inflater.inflate(mLayoutID, null);
			    holder = new buttonViewHolder();
		            holder.appIcon = (ImageView) convertView.findViewById(R.id.action_image);
		            holder.appName = (TextView) convertView.findViewById(R.id.action_text);
		            convertView.setTag(holder);
		}
		if(mType == MENU_LIST){
			if (position == 5) {
		        convertView.findViewById(R.id.line).setVisibility(View.GONE);
	              }
			holder.appIcon.setBackgroundResource(list[position]);
			holder.appName.setText(nameList[position]);
		}
		// A separate if, not part of the else-if chain below. MERCHANT_MENU matches none of those
		// branches, so it is drawn only here.
		if(mType==MERCHANT_MENU){
			if (position == 5) {
		        convertView.findViewById(R.id.line).setVisibility(View.GONE);
	              }
			holder.appIcon.setBackgroundResource(merchantMenuIconList[position]);
			holder.appName.setText(merchantMenuList[position]);
		}
		// Start of the chain for SHOPMAIN_MENU and the three tab types. Each tab branch sets icon,
		// colour and bold in both the selected and unselected case, so a recycled cell never keeps
		// another position's highlight.
		if(mType==SHOPMAIN_MENU){
			if (position == 6) {
		        convertView.findViewById(R.id.line).setVisibility(View.GONE);
	              }
			holder.appIcon.setBackgroundResource(shopMainMenuIconList[position]);
			holder.appName.setText(shopMainMenuList[position]);
			
		}else if(mType==HOMEPAGE_TAB) {
			holder.appName.setText(tabNameList[position]);
			// Example: with selected 2, the cell at position 2 gets zh_tab3_pressed, the selected
			// text colour and fake bold, while positions 0, 1 and 3 get their normal icons in
			// grey.
			if (position == selected) 
			{
				holder.appIcon.setBackgroundResource(tabListPress[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.tab_selected_textcolor));
				// Fake bold is set on the TextView's own paint, so it stays until a later bind
				// resets it.
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(true);
			}
			else
			{
				holder.appIcon.setBackgroundResource(tabList[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(false);
			}
		}else if(mType==SHOPPAGE_TAB)
		{
			// Same selected/unselected pattern, using the three shop arrays.
			holder.appName.setText(shopNameList[position]);
			if (position == selected) 
			{
				holder.appIcon.setBackgroundResource(shopTabListPress[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.tab_selected_textcolor));
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(true);
			}
			else
			{
				holder.appIcon.setBackgroundResource(shoptabList[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(false);
			}
		}else if(mType==SHOPMAIN_TAB)
		{
			holder.appName.setText(shopMainNameList[position]);
			if (position == selected) 
			{
				holder.appIcon.setBackgroundResource(shopMainTabListPress[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.tab_selected_textcolor));
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(true);
			}
			else
			{
				holder.appIcon.setBackgroundResource(shopMainTabList[position]);
				holder.appName.setTextColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
				TextPaint tp=holder.appName.getPaint(); 
				tp.setFakeBoldText(false);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the icon and label views of one cell; stored as the cell's tag.
	 */
	private class buttonViewHolder {
		ImageView appIcon;
		TextView appName;

	}
}
