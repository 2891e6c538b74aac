/*
 * Shows one row per GoodsInfo for an order form: picture, store name, goods name, unit price to
 * two decimals, a details text and a remarks box. Rows are recycled through a view holder. The
 * remark box's touch, text and focus listeners are attached once, when a row is inflated, and stay
 * with that row. Text typed in any row's remark box is written into the single goodsNote field,
 * which callers read through getGoodsNote.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
    private List<Integer> goodsNumList = new ArrayList<Integer>();
    
    /**
     * Last remark typed in any row, shared by all rows; null until a remark box's text first
     * changes.
     */
    private String goodsNote;
    
    /**
     * The lists are kept as given, not copied, so later changes to goodsInfoList show up in
     * getCount and getView.
     */
    public AppointmentAdapter(Context context, List<GoodsInfo> goodsInfoList, List<Integer> goodsNumList)
    {
        this.goodsInfoList = goodsInfoList;
        this.goodsNumList = goodsNumList;
        inflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
        return goodsInfoList.size();
    }
    
    public GoodsInfo getItem(int position)
    {
        return goodsInfoList.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("UseValueOf") @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        buttonViewHolder holder;
        if(convertView != null)
        {
            holder = (buttonViewHolder) convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate(R.layout.zh_y_signup_adapter, null);
            holder = new buttonViewHolder();
            holder.picIcon = (ImageView)convertView.findViewById(R.id.shopPic_SignUp_TV);
            holder.shopName = (TextView)convertView.findViewById(R.id.shopName_SignUp_TV);
            holder.foodName = (TextView)convertView.findViewById(R.id.foodName_SignUp_TV);
            holder.singleMoney = (TextView)convertView.findViewById(R.id.singleMoney_SignUp_TV);
            holder.totalNum = (TextView)convertView.findViewById(R.id.totalNum_SignUp_TV);
            holder.remarksEditText = (EditText)convertView.findViewById(R.id.note_SignUp_ET);
            convertView.setTag(holder);
            // Lets the remark box keep a drag while a finger is on it. The parent is asked not to
            // intercept touches, and the request is dropped on ACTION_UP so the list can scroll
            // again.
            holder.remarksEditText.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch(event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Returning false leaves the event to the EditText's own handling, so it still
                    // takes focus and places the cursor.
                    return false;
                }
            });
            holder.remarksEditText.addTextChangedListener(new TextWatcher()
            {
                
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {
                }
                
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {
                }
                
                public void afterTextChanged(Editable remarks)
                {
                    // Trims whitespace, then passes the text with '\n' to
                    // CommonUtil.trimFirstAndLastChar; the result replaces goodsNote whichever row
                    // was edited.
                    goodsNote = CommonUtil.trimFirstAndLastChar(remarks.toString().trim(), '\n');
                }
            });
            holder.zh_SignUp_remark = (LinearLayout)convertView.findViewById(R.id.zh_SignUp_remark);
            // The focus listener switches the border of the enclosing LinearLayout between the
            // selected and unselected drawables.
            holder.layoutFocusChangeListener = new LayoutFocusChangeListener(holder.zh_SignUp_remark);
            holder.remarksEditText.setOnFocusChangeListener(holder.layoutFocusChangeListener);
        }
        
        GoodsInfo goodsInfo = this.getItem(position);
        if(CommonUtil.isNotEmpty(goodsInfo.getGoods_pi()))
        {
            ImageLoader.getInstance().displayImage(goodsInfo.getGoods_pi(),
                    holder.picIcon,
                    CommonUtil.imageLoadingListener(R.drawable.default_goods));
        }
        else
        {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.picIcon);
        }
        holder.shopName.setText(goodsInfo.getStore_name());
        holder.foodName.setText(goodsInfo.getGoods_name());
        
        // Example: a price of 12.5 is shown as ￥12.50, and 3 as ￥3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        Double f = new Double(goodsInfo.getGoods_price());
        holder.singleMoney.setText("￥"+df.format(f));
        // totalNum shows the goods details text, not a count.
        holder.totalNum.setText(goodsInfo.getGoods_details());
        return convertView;
        
    }
    
    private class buttonViewHolder
    {
        private ImageView picIcon;// 店铺图片
        private TextView shopName;// 商铺名称
        private TextView foodName;// 商品名称
        private TextView singleMoney;// 单价
        private TextView totalNum;// 总个数
        private EditText remarksEditText;// 备注
        private LinearLayout zh_SignUp_remark;// 点击时边框背景颜色的改变
        private LayoutFocusChangeListener layoutFocusChangeListener;// 点击时边框背景颜色的改变
    }
    
    private class LayoutFocusChangeListener implements View.OnFocusChangeListener
    {
        LinearLayout layout;
        
        public LayoutFocusChangeListener(LinearLayout layout)
        {
            this.layout = layout;
        }
        
        /**
         * The border drawable follows focus: bordered when the box gains focus, the unselected
         * border when it loses it.
         */
        public void onFocusChange(View view, boolean hasFocus)
        {
            if(hasFocus)
            {
                layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
            }
            else
            {
                layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
            }
        }
    }
    
    /**
     * Returns the latest remark from whichever row was edited last, or null if none was typed.
     */
    public String getGoodsNote()
    {
        return this.goodsNote;
    }
}
