/*
 * Backs the merchant's goods-management list. Each row shows one GoodsManageInfo from a list
 * shared with the caller and offers edit, delete and on/off-shelf actions. getView builds a row
 * and initViews binds it, tagging every action view with its row position so the click listeners
 * can look the item up again. Delete (after a confirmation dialog) and shelf changes go through
 * HttpRest while the shared loading dialog is shown; a zero response code drops the row from the
 * list and refreshes. setEdit switches rows between action buttons and selection check boxes, and
 * check-box clicks notify the caller through the supplied Handler.
 */
package com.galdarix.community.merchant.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GoodsDelete;
import com.galdarix.community.mercha.common.api.GoodsOnSale;
import com.galdarix.community.merchant.attr.api.GoodsManageInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.community.merchant.view.GoodsDetailsActivity;
import com.galdarix.community.merchant.view.GoodsEditActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 商家商品管理item适配器
 *
 */
public class GoodsManageItemAdapter extends ArrayAdapter<GoodsManageInfo> {

    private LayoutInflater inflater;
    // 上下文
    private Context mContext;
    // 数据来源
    private List<GoodsManageInfo> dataList = new ArrayList<GoodsManageInfo>();
    /**
     * Receives message 0 each time a check box toggles an item's selection.
     */
    private Handler mHandler;

    //商家获取
    private MerchantSharePrefence sharePrefence;
    // 是否编辑状态
    private boolean isEdit = false;
    // 加载框
    private Dialog dl;

    /**
     * Passes layout resource 0 to ArrayAdapter because getView inflates its own layout, and rows
     * are read from dataList rather than the superclass storage. dataList becomes the caller's
     * list itself, so removals made here also change the caller's list. The loading dialog is
     * created once here and reused by every delete and shelf request.
     */
    public GoodsManageItemAdapter(Context context,
                                  List<GoodsManageInfo> list, Handler handler) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        mContext = context;
        dataList = list;
        mHandler = handler;
        sharePrefence = new MerchantSharePrefence(mContext);
        dl = CommonUtil.createLoadingDialog(mContext);
    }


    /**
     * Reads from dataList so positions match getCount; an out-of-range position makes the list
     * throw IndexOutOfBoundsException.
     */
    public GoodsManageInfo getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The row count follows the shared list, so a removal followed by notifyDataSetChanged
     * shortens the list view.
     */
    @Override
    public int getCount() {
        return dataList.size();
    }


    // 优化代码 定义一个内部类
    class ViewHolder {

        // 商品类型
        TextView type;
        // 商品状态
        TextView status;
        // 商品品牌
        TextView brand;
        // 商品名称
        TextView goodsName;
        // 商品图片
        ImageView goodsImage;
        //商品是否可换取福利积分
        ImageView goodsImageSendpoint;
        // 商品扫描数
        TextView scanNum;
        //eidt btn
        Button editBtn;
        // listener
        EditBtnListener editBtnListener;
        //delete btn 删除
        Button deleteBtn;
        // listener
        DeleteBtnListener deleteBtnListener;
        //off layout 上下架
        Button offBtn;
        // listener
        OffBtnListener offBtnListener;
        //selsect check选中框
        CheckBox checkBox;
        // listener
        CheckBoxListener checkBoxListener;
        //detail layout 详情条目
        RelativeLayout detailLayout;
        // listener
        DetailLayoutListener detailLayoutListener;
        //button parent layout
        LinearLayout btnLayout;
        //令换取福利积分的紧靠着第一排横线
        LinearLayout lineLayout;
        //商品原价
        TextView price;
        //福利积分布局
        LinearLayout pointLayout;
        //福利积分
        TextView points;
    }

    /**
     * Inflates a fresh row and new listeners on every call without reusing convertView, then
     * stores the holder as the view tag.
     */
    @Override
    public android.view.View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("image", "position:" + position + " convertView:" + convertView);
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.m_shop_goods_item, null);
        viewHolder.goodsName = (TextView) view.findViewById(R.id.m_goodsName_textView);
        viewHolder.brand = (TextView) view.findViewById(R.id.m_goodsBrand_textView);
        viewHolder.points = (TextView) view.findViewById(R.id.m_goodsPoints_textView);
        viewHolder.price = (TextView) view.findViewById(R.id.m_goodsPrice_textView);
        viewHolder.scanNum = (TextView) view.findViewById(R.id.m_goodsseenum_textView);
        viewHolder.editBtn = (Button) view.findViewById(R.id.m_goodsEdit_btn);
        viewHolder.deleteBtn = (Button) view.findViewById(R.id.m_goodsDelete_btn);
        viewHolder.offBtn = (Button) view.findViewById(R.id.m_goodsOff_btn);
        viewHolder.goodsImage = (ImageView) view.findViewById(R.id.m_goodsPic_imageview);
        viewHolder.goodsImageSendpoint = (ImageView) view.findViewById(R.id.m_goodsPic_sendpoint);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.m_goods_select_check);
        viewHolder.btnLayout = (LinearLayout) view.findViewById(R.id.m_goodsEdit_btn_linlayout);
        viewHolder.lineLayout = (LinearLayout) view.findViewById(R.id.m_goodsEdit_line);
        viewHolder.detailLayout = (RelativeLayout) view.findViewById(R.id.m_goods_select_rl);
        viewHolder.editBtnListener = new EditBtnListener();
        viewHolder.editBtn.setOnClickListener(viewHolder.editBtnListener);
        viewHolder.deleteBtnListener = new DeleteBtnListener();
        viewHolder.deleteBtn.setOnClickListener(viewHolder.deleteBtnListener);
        viewHolder.offBtnListener = new OffBtnListener();
        viewHolder.offBtn.setOnClickListener(viewHolder.offBtnListener);
        viewHolder.checkBoxListener = new CheckBoxListener();
        viewHolder.checkBox.setOnClickListener(viewHolder.checkBoxListener);
        viewHolder.detailLayoutListener = new DetailLayoutListener();
        viewHolder.detailLayout.setOnClickListener(viewHolder.detailLayoutListener);
        viewHolder.pointLayout = (LinearLayout) view.findViewById(R.id.m_goodspoint_layout);
        view.setTag(viewHolder);
        // Binding runs last because initViews works on the views looked up above.
        initViews(viewHolder, position);
        return view;
    }

    /**
     * Each action view carries its row position as a tag, and the listeners read it back with an
     * int cast, so the tag must stay an Integer.
     */
    private void initViews(ViewHolder viewHolder, int position) {
        GoodsManageInfo item = getItem(position);
        viewHolder.editBtn.setTag(position);
        viewHolder.deleteBtn.setTag(position);
        viewHolder.detailLayout.setTag(position);
        viewHolder.offBtn.setTag(position);
        viewHolder.checkBox.setTag(position);
        // Goods that award points show a marker icon; zero award points hide it with GONE.
        if (item.getAward_points() == 0) {
            viewHolder.goodsImageSendpoint.setVisibility(View.GONE);
        } else {
            viewHolder.goodsImageSendpoint.setVisibility(View.VISIBLE);
        }
        // Edit mode shows the selection check box and hides the action buttons and the divider
        // line; normal mode does the reverse.
        if (isEdit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.btnLayout.setVisibility(View.GONE);
            viewHolder.lineLayout.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.btnLayout.setVisibility(View.VISIBLE);
            viewHolder.lineLayout.setVisibility(View.VISIBLE);
        }
        // Status sets the shelf button: on sale reads 下架, off sale reads 上架, and illegally
        // delisted hides the button so the goods cannot be put back on sale from here. A status
        // matching none of the three keeps the button visibility and text as inflated.
        if (item.getGoods_status() == MerchantUtil.ON_SALES) { //上架 可编辑，删除，下架
            viewHolder.editBtn.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.offBtn.setVisibility(View.VISIBLE);
            viewHolder.offBtn.setText("下架");
        } else if (item.getGoods_status() == MerchantUtil.UN_SALES) { //下架 可编辑，删除，上架
            viewHolder.editBtn.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.offBtn.setText("上架");
            viewHolder.offBtn.setVisibility(View.VISIBLE);
        } else if (item.getGoods_status() == MerchantUtil.ILLEGAL_SALES) { //违规下架 可编辑，删除，不可上架
            viewHolder.editBtn.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.offBtn.setText("上架");
            viewHolder.offBtn.setVisibility(View.GONE);
        }
        // The check state comes from the item model, not the view, so it survives rebinding.
        viewHolder.checkBox.setChecked(item.isSelected());
        viewHolder.goodsName.setText(item.getGoods_name());
        viewHolder.brand.setText(item.getGoods_brand_name());
        // A price of exactly 0.0 hides the price with INVISIBLE, which keeps its space in the row;
        // a price of 12.5 shows as ￥12.5.
        if (item.getGoods_price() == 0.0) {
            viewHolder.price.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("￥" + item.getGoods_price());
        }
        // Zero consumption points hide the whole points layout with INVISIBLE, again keeping its
        // space.
        if (item.getConsumption_points() == 0) {
            viewHolder.pointLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.points.setText(item.getConsumption_points() + "");
        }
        viewHolder.scanNum.setText(item.getGoods_click() + "");
        // With a non-empty URL the image loads through ImageLoader, and default_goods is handed to
        // the listener helper; with an empty URL the default drawable is set directly.
        if (StringUtils.isNotEmpty(item.getGoods_photo_url())) {
            Log.d("image", String.format("item:%d photo:%s imageview:%s", position, item.getGoods_photo_url(),
                    viewHolder.goodsImage));
            ImageLoader.getInstance().displayImage(item.getGoods_photo_url(), viewHolder.goodsImage,
                    CommonUtil.imageLoadingListener(R.drawable.default_goods));
        } else {
            Log.d("image", String.format("set default image item:%d photo:%s imageview:%s", position, item
                    .getGoods_photo_url(), viewHolder.goodsImage));
            viewHolder.goodsImage.setImageResource(R.drawable.default_goods);
        }
    }

    // 更新数据
    public void updateData() {
        // Call after changing the shared list or the edit mode so every row is rebound.
        notifyDataSetChanged();
    }


    //商品删除
    public void deleteGoods(final int position) {
        // The position is captured when the request starts and used again in the callback to
        // remove the row, so the list must not be reordered while the request is pending.
        final GoodsManageInfo item = dataList.get(position);
        // Shows the loading dialog only if it is not already up, so overlapping requests share one
        // dialog.
        if (null != dl && !dl.isShowing()) {
            dl.show();
        }
        // The request carries the goods id and the merchant id read from shared preferences.
        GoodsDelete goodsDelete = new GoodsDelete(item.getGoods_id(), sharePrefence.getMerchantId());
        HttpRest.httpRequest(goodsDelete, new HttpRest.HttpClientCallback() {
            @Override
            public void callback(HttpParam param) {
                // Checks the param type before casting its response to GoodsDelete.Response.
                if (param instanceof GoodsDelete) {
                    GoodsDelete.Response response = (GoodsDelete.Response) param.getResponse();
                    //获取返回结果
                    if (response.getCode() == 0) {
                        // On code 0 the row is removed locally instead of reloading the list, and
                        // notifyDataSetChanged redraws it.
                        dataList.remove(position);
                        //数据发生变化
                        notifyDataSetChanged();
                        //销毁loading框
                        dl.dismiss();
                    } else {
                        //消息提示
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        //销毁loading框
                        dl.dismiss();
                    }
                }
            }
        });
    }


    //商品上下架
    public void putGoodsToStoreRoom(final int position) {
        // The current status picks the requested one: ON_SALES sends 1, UN_SALES sends 0, and any
        // other status keeps the default 0.
        final GoodsManageInfo item = dataList.get(position);
        int statues = 0;
        if (item.getGoods_status() == MerchantUtil.ON_SALES) {
            statues = 1;
        } else if (item.getGoods_status() == MerchantUtil.UN_SALES) {
            statues = 0;
        }
        if (null != dl && !dl.isShowing()) {
            dl.show();
        }
        // The request carries the goods id, the chosen status and the merchant id from shared
        // preferences.
        GoodsOnSale goodsOnSale = new GoodsOnSale(item.getGoods_id(), statues, sharePrefence.getMerchantId());
        HttpRest.httpRequest(goodsOnSale, new HttpRest.HttpClientCallback() {
            @Override
            public void callback(HttpParam param) {
                if (param instanceof GoodsOnSale) {
                    GoodsOnSale.Response response = (GoodsOnSale.Response) param.getResponse();
                    //获取返回结果
                    if (response.getCode() == 0) {
                        // On code 0 the row is removed from this list rather than rebound with its
                        // new status, and the list view refreshes.
                        dataList.remove(position);
                        //数据发生变化
                        notifyDataSetChanged();
                        //销毁loading框
                        dl.dismiss();
                    } else {
                        //消息提示
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        //销毁loading框
                        dl.dismiss();
                    }
                }
            }
        });
    }

    //商品编辑，跳转编辑页
    private class EditBtnListener implements View.OnClickListener {
        /**
         * Passes the whole item as the goods_item extra, which putExtra accepts only because
         * GoodsManageInfo is Serializable or Parcelable.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            GoodsManageInfo item = getItem(position);
            Intent intent = new Intent(mContext, GoodsEditActivity.class);
            intent.putExtra("goods_item", item);
            mContext.startActivity(intent);
        }
    }

    //商品删除
    private class DeleteBtnListener implements View.OnClickListener {

        /**
         * Asks for confirmation first; only the confirm button calls deleteGoods, using the
         * position tag of the delete button that was tapped.
         */
        @Override
        public void onClick(final View view) {
            //弹出询问框
            final Dialog dialog = new Dialog(mContext, R.style.MySmileDialog);
            dialog.setContentView(R.layout.zh_shop_dialog_order);
            // The back key and outside touches cannot close the dialog, so one of its two buttons
            // must be pressed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
            Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
            Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);
            text.setText("确认删除商品？");
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用删除商品方法
                    deleteGoods((int) view.getTag());
                    // The confirmation closes right after the request starts, and the loading
                    // dialog from deleteGoods covers the wait.
                    dialog.cancel();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        }
    }

    //商品上下架
    private class OffBtnListener implements View.OnClickListener {

        /**
         * Sends the shelf request at once, with no confirmation step.
         */
        @Override
        public void onClick(View view) {
            //调用上下架商品方法
            putGoodsToStoreRoom((int) view.getTag());
        }
    }

    // 列表点击事件，详情页
    private class DetailLayoutListener implements View.OnClickListener {

        /**
         * In edit mode row taps open nothing; otherwise only the goods id is passed to the detail
         * screen.
         */
        @Override
        public void onClick(View v) {
            if (!isEdit) {
                int position = (int) v.getTag();
                GoodsManageInfo item = getItem(position);
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", item.getGoods_id());
                mContext.startActivity(intent);
            }
        }
    }

    //勾选框
    private class CheckBoxListener implements View.OnClickListener {

        /**
         * Toggles the model's selected flag and then sends message 0 so the Handler's owner can
         * react; the check box view is not set again here.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            GoodsManageInfo item = getItem(position);
            boolean selected = item.isSelected();
            item.setSelected(!selected);
            mHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Only stores the flag, so call updateData afterwards to rebind rows with check boxes or
     * buttons.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
