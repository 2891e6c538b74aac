/*
 * Shows one of three lists as single-text rows, picked by the type given at construction: 1 for
 * communities by name, 2 for store types by type name, and any other value for plain service
 * strings. Only the list that matches the type has to be set before the list view asks for its
 * count.
 */
package com.galdarix.community.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.CommunityItem;
import com.galdarix.intelligent.community.attr.api.GoodsType;

import java.util.List;

public class ShopApplyChoiceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    // 1: 小区列表, 2: 店铺类型列表, 其他: 服务列表
    private int type;
    private List<GoodsType> storeList;
    private List<String> serviceList;
    private List<CommunityItem> communityList;

    public ShopApplyChoiceAdapter(Context context, int type) {
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCommunityList(
            List<CommunityItem> communityList) {
        this.communityList = communityList;
    }

    public void setStoreList(List<GoodsType> storeList) {
        this.storeList = storeList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Count, item and view all branch on the same type value, so they always read the same list.
     */
    @Override
    public int getCount() {
        if (type == 1) {
            return communityList.size();
        } else if (type == 2) {
            return storeList.size();
        } else {
            return serviceList.size();
        }
    }

    @Override
    public Object getItem(int index) {
        if (type == 1) {
            return communityList.get(index);
        } else if (type == 2) {
            return storeList.get(index);
        } else {
            return serviceList.get(index);
        }
    }

    /**
     * The position doubles as the id, since the items carry no id of their own.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Reuses convertView and its Holder when one is given, so the text is overwritten for
        // every position.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.shopapplychoiceitem, null);
            holder.item = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (type == 1) {
            holder.item.setText(communityList.get(
                    position).getCommunity_name());
        } else if (type == 2) {
            holder.item.setText(storeList.get(position).getType_name());
        } else {
            holder.item.setText(serviceList.get(position));
        }

        return convertView;
    }

    class Holder {
        TextView item;
    }
}
