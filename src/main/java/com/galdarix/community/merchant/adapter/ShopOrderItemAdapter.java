/*
 * Renders order line items held in the ArrayAdapter's own storage, filled through the superclass's
 * methods. Each row shows the goods name, price, quantity, consumption points and a picture, and a
 * recycled row's views are reached through a Holder stored as its tag.
 */
package com.galdarix.community.merchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.community.merchant.attr.api.OrderDetailItem;
import com.galdarix.community.merchant.view.MerchantShopOrderDetail;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopOrderItemAdapter extends ArrayAdapter<OrderDetailItem> {
    private Context context;
    private LayoutInflater inflater;


    /**
     * Resource 0 is passed because getView inflates m_orderlist_item_item itself.
     */
    public ShopOrderItemAdapter(Context context) {
        super(context, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // Views are looked up only when a row is first inflated; recycled rows take the Holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m_orderlist_item_item, null);
            holder = new Holder();
            holder.nameView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_name);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.m_orderlist_item_item_price);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.m_orderlist_item_item_count);
            holder.pointView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_point);
            holder.picView = (ImageView) convertView.findViewById(R.id.m_orderlist_item_item_iv);
            holder.img = (ImageView) convertView.findViewById(R.id.m_orderlist_item_item_pointpic);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.m_orderlist_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Concatenating with an empty string shows a null name as the text null instead of
        // failing.
        holder.nameView.setText("" + getItem(position).getGoods_name());
        // A price of exactly 0.0 shows blank text, while 8.0 shows as ￥8.0.
        if (getItem(position).getPrice() != 0.0) {
            holder.priceView.setText("￥" + getItem(position).getPrice());
        } else {
            holder.priceView.setText("");
        }
        // The count gets an X prefix, so 3 shows as X3.
        holder.countView.setText("X" + getItem(position).getCount());
        // Zero consumption points hide both the number and its icon with GONE, which collapses
        // their space.
        if (getItem(position).getConsumption_points() == 0) {
            holder.pointView.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
        } else {
            holder.pointView.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.pointView.setText("" + getItem(position).getConsumption_points());
        }
        // A non-empty picture URL loads through ImageLoader with default_goods handed to the
        // listener helper; otherwise the default drawable is set directly.
        if (CommonUtil.isNotEmpty(getItem(position).getGoods_pic())) {
            ImageLoader.getInstance().displayImage(getItem(position).getGoods_pic(), holder.picView,
                    CommonUtil.imageLoadingListener(R.drawable.default_goods));
        } else {
            //加载默认图片
            holder.picView.setImageResource(R.drawable.default_goods);
        }
        return convertView;
    }


    /**
     * 缓存
     */
    class Holder {
        TextView nameView;
        TextView priceView;
        TextView countView;
        TextView pointView;
        ImageView picView;
        ImageView img;
        RelativeLayout detailLayout;
        View.OnClickListener viewOnClickListener;
    }

    /**
     * Opens the order detail screen with no extras; the stored position is not put into the
     * intent.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        private ViewOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, MerchantShopOrderDetail.class);
            context.startActivity(intent);
        }
    }

}
