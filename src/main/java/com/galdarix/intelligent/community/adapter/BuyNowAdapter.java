/*
 * Lists the goods of an immediate purchase, one row per GoodsInfo, with each row's quantity taken
 * from goodsNumList at the same position. Rows are recycled through a view holder that also owns
 * the row's remark text watcher and focus listener; both are attached only when the row is first
 * inflated. Every remark box writes into the single goodsNote field, read back through
 * getGoodsNote. Rows with zero price or zero points drop those views with GONE.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyNowAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
    /**
     * Quantities matched by position with goodsInfoList. getView reads it at every shown position,
     * so it needs at least as many entries as goodsInfoList.
     */
    private List<Integer> goodsNumList = new ArrayList<Integer>();
    
    /**
     * Remark shared by all rows; null until a remark box's text first changes.
     */
    private String goodsNote;
    
    /**
     * Both lists are kept as given, not copied.
     */
    public BuyNowAdapter(Context context, List<GoodsInfo> goodsInfoList, List<Integer> goodsNumList)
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
            convertView = inflater.inflate(R.layout.zh_y_buynow_adapter, null);
            holder = new buttonViewHolder();
            holder.picIcon = (ImageView)convertView.findViewById(R.id.shopPic_BuyNow_TV);
            holder.shopName = (TextView)convertView.findViewById(R.id.shopName_BuyNow_TV);
            holder.foodName = (TextView)convertView.findViewById(R.id.foodName_BuyNow_TV);
            holder.singleMoney = (TextView)convertView.findViewById(R.id.singleMoney_BuyNow_TV);
            holder.totalNum = (TextView)convertView.findViewById(R.id.totalNum_BuyNow_TV);
            holder.remarksEditText = (EditText)convertView.findViewById(R.id.note_BuyNow_ET);
            // Each inflated row gets its own watcher instance, but all of them write the same
            // goodsNote.
            holder.remarksEditTextTextWatcher = new RemarksEditTextTextWatcher();
            holder.remarksEditText.addTextChangedListener(holder.remarksEditTextTextWatcher);
            holder.zh_buynow_remark = (LinearLayout)convertView.findViewById(R.id.zh_buynow_remark);
            holder.layoutFocusChangeListener = new LayoutFocusChangeListener(holder.zh_buynow_remark);
            holder.remarksEditText.setOnFocusChangeListener(holder.layoutFocusChangeListener);
            
            /**   积分   **/
            holder.order_score = (TextView) convertView.findViewById(R.id.order_score);
            holder.order_score_layout = (RelativeLayout) convertView.findViewById(R.id.order_score_layout);
            convertView.setTag(holder);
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
        // Example: a quantity of 2 at this position shows x2.
        holder.totalNum.setText("x"+String.valueOf(goodsNumList.get(position)));
        // A zero price removes the price view with GONE, so the row closes the gap. Both branches
        // set visibility, so recycled rows are reset. Other prices show two decimals, so 19.9
        // appears as ￥19.90.
        if(goodsInfo.getGoods_price()==0){
        	holder.singleMoney.setVisibility(View.GONE);
        }else{
        	holder.singleMoney.setVisibility(View.VISIBLE);
        	DecimalFormat df = new DecimalFormat("0.00");
            Double f = new Double(goodsInfo.getGoods_price());
            holder.singleMoney.setText("￥"+df.format(f));
        }
        // Zero points likewise remove the points block; a non-zero value is shown as its plain
        // number.
        if (goodsInfo.getConsumption_points()==0) {
			holder.order_score_layout.setVisibility(View.GONE);
		}else {
			holder.order_score_layout.setVisibility(View.VISIBLE);
			holder.order_score.setText(goodsInfo.getConsumption_points()+"");
		}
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
        private LinearLayout zh_buynow_remark;// 点击时边框背景颜色的改变
        private LayoutFocusChangeListener layoutFocusChangeListener;// 点击时边框背景颜色的改变
        private RemarksEditTextTextWatcher remarksEditTextTextWatcher;
        /**   积分   **/
		private TextView order_score;
		private RelativeLayout order_score_layout;
    }
    
    /**
     * Switches the remark border drawable with focus: bordered while focused, the unselected
     * border otherwise.
     */
    private class LayoutFocusChangeListener implements View.OnFocusChangeListener
    {
        LinearLayout layout;
        
        public LayoutFocusChangeListener(LinearLayout layout)
        {
            this.layout = layout;
        }
        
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
     * Only afterTextChanged acts; the other callbacks are required by TextWatcher and left empty.
     */
    private class RemarksEditTextTextWatcher implements TextWatcher
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        public void afterTextChanged(Editable s)
        {
            // Trims whitespace, then passes the text with '\n' to CommonUtil.trimFirstAndLastChar;
            // the newest edit in any row replaces goodsNote.
            goodsNote = CommonUtil.trimFirstAndLastChar(s.toString().trim(), '\n');
        }
        
    }
    
    /**
     * Returns the last remark typed in any row, or null if none was typed.
     */
    public String getGoodsNote()
    {
        return this.goodsNote;
    }
}
