/*
 * Shows the signed-in user's shopping cart grouped by store and reloads it from the server on each
 * resume. The user selects goods to buy, or, in edit mode, goods to delete. The GetUserCart reply
 * fills the static userCartStoreList, which the adapter renders directly. When a cart-change
 * broadcast arrives, showTotal rebuilds selectList and goodsIdList and recomputes the price and
 * points totals, and notifyStoreCheck syncs the select-all box. The bottom button reads its own
 * label to choose between opening checkout with selectList and confirming a delete, and callback
 * handles every server reply by request type.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.BuyGoodsFromCartActivity;
import com.galdarix.intelligent.community.activity.shop.ShoppingActivity;
import com.galdarix.intelligent.community.adapter.ShopingCartAdapter;
import com.galdarix.intelligent.community.attr.api.ModifyUserCartItem;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.galdarix.intelligent.community.attr.api.UserCartStore;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.DeleteGoodsFromCart;
import com.galdarix.intelligent.community.common.api.GetUserCart;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.ModifyUserCart;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的fragment
 * 
 */
public class ShoppinCartFragment extends Fragment implements HttpRest.HttpClientCallback {

    /**
     * Root view inflated in onCreateView; findViews looks up every widget inside it, so it must be
     * assigned before findViews runs.
     */
    private View view;
    /** 点击“立即购买”或者“删除”Button */
    private Button balanceBtn;
    /**
     * Used in onStart and onStop to record when the cart list is opened and closed.
     */
    private DBHelperUtil dbHelperUtil;
    /**
     * Supplies the user id for the operation records written in onStart and onStop.
     */
    private UserSharePrefence sharePrefence;
    /** 购物车为空时显示的TextView */
    private TextView emptyCart;
    /** 全选 CheckBox */
    private CheckBox allSelectCheckBox;
    /**
     * "展示数据的ListView"
     */
    private ListView goodsList;
    /**
     * "展示所有选中的商品的总价格的TextView"
     */
    private TextView allPrice;
    /**
     * Shows the total consumption points of the selected goods, formatted by df1.
     */
    private TextView shoppingcart_score;
    /**
     * Message for an empty checkout selection; it is reused, and toast1 is cancelled first so the
     * two messages never stack.
     */
    private Toast toast = null;
    /**
     * Message for an empty delete selection; it mirrors toast, cancelling it before showing.
     */
    private Toast toast1 = null;
    /**
     * 初始化所需要的数据
     */
    private static List<UserCartStore> userCartStoreList = new ArrayList<UserCartStore>();
    /**
     * 保存需要改变的数据集
     */
    private static List<ModifyUserCartItem> modifyList = new ArrayList<ModifyUserCartItem>();
    /**
     * Price format with two decimals, e.g. 24.8 becomes "24.80".
     */
    private DecimalFormat df;
    /**
     * Points format without decimals, e.g. 30.6 becomes "31".
     */
    private DecimalFormat df1;
    /**
     * Loading dialog shown in findViews and dismissed in callback once GetUserCart answers, on
     * success or failure.
     */
    private Dialog dl;
    /**
     * "底部布局"
     */
    private LinearLayout bottomLayout;
    /**
     * Holds the points total and is hidden whenever the selected points sum to 0.
     */
    private RelativeLayout buynow_score_layout;
    private LinearLayout cart_bottom_line;
    /**
     * Built over the same static userCartStoreList instance, so refilling that list and calling
     * notifyDataSetChanged is how the ListView updates.
     */
    private ShopingCartAdapter cartAdapter;
    /**
     * 判断是否全选
     */
    private boolean isAllSelected = false;
    /**
     * 存储需要删除的对象
     */
    private List<String> goodsIdList = new ArrayList<String>();
    /**
     * 需要结算的对象集合
     */
    private List<UserCartStore> selectList = new ArrayList<UserCartStore>();

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.zh_shoping_cart, container, false);
        dbHelperUtil = new DBHelperUtil(getActivity());
        sharePrefence = new UserSharePrefence(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intelligent.community.shopingcart.cart_data_change");
        // Any broadcast with this action reruns showTotal and notifyStoreCheck; it is unregistered
        // in onDestroy.
        getActivity().registerReceiver(dataChangeReceiver, filter);
        findViews();
        // Must follow findViews because every listener attaches to a widget found there.
        setListener();
        return view;
    }

    /**
     * 初始化各个View
     */
    private void findViews() {
        df = new DecimalFormat("0.00");
        df1 = new DecimalFormat("0");
        shoppingcart_score = (TextView) view.findViewById(R.id.shoppingcart_score);
        buynow_score_layout = (RelativeLayout) view.findViewById(R.id.buynow_score_layout);
        cart_bottom_line = (LinearLayout) view.findViewById(R.id.cart_bottom_line);
        goodsList = (ListView) view.findViewById(R.id.buy_goods_listview);
        allSelectCheckBox = (CheckBox) view.findViewById(R.id.goods_all_select);
        balanceBtn = (Button) view.findViewById(R.id.balance_btn);
        // The label also acts as the mode flag: the click handler compares against this exact
        // text, and nofityList switches it to "删除".
        balanceBtn.setText("立即购买");
        emptyCart = (TextView) view.findViewById(R.id.null_user_cart);
        bottomLayout = (LinearLayout) view.findViewById(R.id.cart_bottom_layout);
        allPrice = (TextView) view.findViewById(R.id.all_goods_price);
        // The ListView shows emptyCart whenever the adapter has no rows.
        goodsList.setEmptyView(emptyCart);
        cartAdapter = new ShopingCartAdapter(getActivity(), userCartStoreList);
        goodsList.setAdapter(cartAdapter);
        dl = CommonUtil.createLoadingDialog(getActivity());
        // The empty hint stays blank while loading; callback sets either the empty-cart or the
        // failure text.
        emptyCart.setText("");
        dl.show();
        // The list is static and shared by every instance of this fragment, so leftover stores
        // from an earlier instance are dropped here.
        userCartStoreList.clear();
    }

    /**
     * 计算已选中的商品价格
     */
    private void showTotal() {
        // Both lists are rebuilt from scratch on every call, so they always reflect the current
        // selection flags.
        selectList.clear();
        goodsIdList.clear();
        double totalPrice = 0;
        double totalScore = 0;
        for (UserCartStore userCartStore : userCartStoreList) {
            boolean isHave = false;
            List<UserCartGoods> userCartGoodsList = userCartStore.getGoods_list();
            List<UserCartGoods> selectGoods = new ArrayList<UserCartGoods>();
            for (UserCartGoods userCartGoods : userCartGoodsList) {
                if (userCartGoods.isSelected()) {
                    isHave = true;
                    selectGoods.add(userCartGoods);
                    goodsIdList.add(userCartGoods.getGoodscart_id());
                    // Each selected line adds count times unit price, e.g. 2 × 9.9 plus 1 × 5
                    // gives 24.8, shown as "￥24.80".
                    totalPrice = totalPrice + userCartGoods.getCount() * userCartGoods.getGoods_price();
                    totalScore = totalScore + (userCartGoods.getCount() * userCartGoods.getConsumption_points());
                }
            }
            if (isHave) {
                // A copy of the store carries only its selected goods, so checkout receives just
                // those while the original keeps every item.
                UserCartStore selectStore = new UserCartStore();
                selectStore.setStore_id(userCartStore.getStore_id());
                selectStore.setStorecart_id(userCartStore.getStorecart_id());
                selectStore.setStore_name(userCartStore.getStore_name());
                selectStore.setGoods_list(selectGoods);
                selectList.add(selectStore);
            }
        }
        if (totalPrice != 0) {
            allPrice.setVisibility(View.VISIBLE);
            allPrice.setText("￥" + df.format(totalPrice));
            // With no points to show, the price text gets the navibar_title_width limit instead.
            if (totalScore == 0) {
                allPrice.setMaxWidth(getActivity().getResources()
                        .getDimensionPixelOffset(R.dimen.navibar_title_width));
            }
        } else {
            // When the price is 0, its width is reset and the text hidden, leaving room for the
            // points.
            allPrice.setMaxWidth(getActivity().getResources().getDimensionPixelOffset(R.dimen.rightdrawer_layout_width));
            allPrice.setVisibility(View.GONE);
        }
        if (totalScore != 0) {
            buynow_score_layout.setVisibility(View.VISIBLE);
            shoppingcart_score.setText(df1.format(totalScore));
            // With no price to show, the points text gets the navibar_title_width limit instead.
            if (totalPrice == 0) {
                shoppingcart_score.setMaxWidth(getActivity().getResources()
                        .getDimensionPixelOffset(R.dimen.navibar_title_width));
            }
        } else {
            shoppingcart_score.setMaxWidth(getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.t_topic_content_image_height));
            buynow_score_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 动态监听店铺的选择动作
     */
    protected void notifyStoreCheck() {
        // 判断是否全部选中
        int count = 0;
        // Counts stores whose own selected flag is set; goods-level flags are not read here.
        for (UserCartStore userCartStore : userCartStoreList) {
            if (userCartStore.isSelected()) {
                count++;
            }
        }
        // 如果count变量等于店铺的个数则全部选中
        if (count == userCartStoreList.size()) {
            // An empty cart also gives 0 equal to size 0, so the select-all box becomes checked.
            isAllSelected = true;
        } else {
            isAllSelected = false;
        }
        allSelectCheckBox.setChecked(isAllSelected);
    }

    /**
     * 为各个控件添加监听器
     */
    private void setListener() {
        /**
         * "全选"按钮的监听器
         */
        allSelectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the field rather than the box's own checked state, so the field and
                // the adapter stay in step.
                if (isAllSelected) {
                    // 如果已经是全选，点击全不选
                    cartAdapter.allSelected(false);
                    isAllSelected = false;
                } else {
                    cartAdapter.allSelected(true);
                    isAllSelected = true;
                }
                cartAdapter.notifyDataSetChanged();
                // Recomputes totals and selection lists after the adapter changed every flag.
                showTotal();
            }
        });

        /**
         * "立即购买"或"删除"按钮的监听器
         */
        balanceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Purchase mode; any other label means edit mode and takes the delete branch.
                if ("立即购买".equals(balanceBtn.getText().toString())) {
                    // 要结算的商品的集合
                    if (selectList.size() == 0) {
                        // 选中为空
                        if (toast1 != null) {
                            toast1.cancel();
                        }
                        if (toast == null) {
                            toast = Toast.makeText(getActivity(), "请选择要结算的商品", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("请选择要结算的商品");
                            toast.setDuration(Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } else {
                        Intent cartIntent = new Intent(getActivity(), BuyGoodsFromCartActivity.class);
                        // selectList is an ArrayList, which is Serializable, so it can travel in
                        // the intent extra.
                        cartIntent.putExtra("goodsList", (Serializable) selectList);
                        // 标识从购物车传递的
                        cartIntent.putExtra("sign", 2);
                        startActivity(cartIntent);
                    }

                } else {
                    // goodsIdList is only filled by showTotal, so it stays empty until a selection
                    // broadcast or a select-all click.
                    if (goodsIdList.isEmpty()) {
                        // 选中删除为空
                        if (toast != null) {
                            toast.cancel();
                        }
                        if (toast1 == null) {
                            toast1 = Toast.makeText(getActivity(), "删除项不能为空", Toast.LENGTH_SHORT);
                        } else {
                            toast1.setText("删除项不能为空");
                            toast1.setDuration(Toast.LENGTH_SHORT);
                        }
                        toast1.show();
                    } else {
                        // 展示提示框
                        showDeleMention();
                    }
                }
            }
        });

        /**
         * 为"ListView"设置了监听器,触摸列表时隐藏软键盘
         */
        goodsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // peekDecorView returns null if the window has no decor view yet, in which case
                // the keyboard is left alone.
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false lets the ListView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
        /**
         * "为ListView设置监听器，使当滚动条滚动的时候程序焦点清除"
         */
        goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag clears focus, which closes any field being
                // edited inside a row.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 删除商品
     */
    private void deleteGoods() {
        // Sends the ids collected by showTotal; local rows are removed only when callback sees a
        // success code.
        DeleteGoodsFromCart deleteGoods = new DeleteGoodsFromCart(goodsIdList);
        HttpRest.httpRequest(deleteGoods, this);
    }

    /**
     * 获取数据
     */
    private void initDatas() {
        // 获取用户数据,并加载
        GetUserCart getUserCart = new GetUserCart(new UserSharePrefence(getActivity()).getUserId(), null);
        // The request runs asynchronously and its reply arrives in callback's GetUserCart branch.
        HttpRest.httpRequest(getUserCart, this);
    }

    /*
     * (non-Javadoc)
     * @see com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback#callback(com.galdarix.intelligent
     * .community.common.api.HttpParam)
     */
    @Override
    public void callback(HttpParam param) {
        // One callback serves all three request types, told apart by the request object's class.
        if (param instanceof GetUserCart) {
            // 返回值
            GetUserCart.Response result = (GetUserCart.Response) param.getResponse();
            // Code 0 counts as success for every request type handled here.
            if (result.getCode() == 0) {
                emptyCart.setText("还是空的，快去逛逛吧~");
                dl.dismiss();
                // 清空数据队列
                userCartStoreList.clear();
                // Clearing and refilling keeps the same list instance that the adapter holds.
                userCartStoreList.addAll(result.getData());
                if ((userCartStoreList != null) && (userCartStoreList.size() != 0)) {
                    // A non-empty cart enables the edit button in the host activity's static title
                    // bar and shows the bottom bar.
                    ShoppingActivity.titleBar.getEditBtn().setVisibility(View.VISIBLE);
                    ShoppingActivity.titleBar.getEditBtn().setEnabled(true);
                    cart_bottom_line.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    cartAdapter.notifyDataSetChanged();
                } else {
                    hiddenBottom();
                }
            } else {
                // On failure the list stays empty, so the empty view shows the error text.
                dl.dismiss();
                // 提示获取数据失败
                emptyCart.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
            }
        } else if (param instanceof DeleteGoodsFromCart) {
            // 删除结果
            DeleteGoodsFromCart.Response deleteResult = (DeleteGoodsFromCart.Response) param.getResponse();
            if (deleteResult.getCode() == 0) {
                // Server deletion succeeded, so the same selection is now removed locally.
                removeDeleteList();
            } else {
                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
            }
        } else if (param instanceof ModifyUserCart) {
            // 修改结果
            ModifyUserCart.Response modify = (ModifyUserCart.Response) param.getResponse();
            // The result is only logged; local counts are not changed either way.
            if (modify.getCode() == 0) {
                Log.d("ModifyUserCart", "ModifyUserCart success");
            } else {
                Log.d("ModifyUserCart", "ModifyUserCart faild");
            }
        }
    }

    /**
     * 没有数据是则隐藏悬浮布局
     */
    private void hiddenBottom() {
        // The edit button is hidden but its enabled state is left as is.
        ShoppingActivity.titleBar.getEditBtn().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        cart_bottom_line.setVisibility(View.GONE);
    }

    /**
     * 删除完成后重新排列数据
     */
    private void removeDeleteList() {
        // When everything was selected, all stores are gone and no walk is needed.
        if (isAllSelected) {
            userCartStoreList.clear();
        } else {
            // Walks backwards so removing an item never shifts indices not yet visited.
            for (int i = userCartStoreList.size() - 1; i >= 0; i--) {
                List<UserCartGoods> mGoodsList = userCartStoreList.get(i).getGoods_list();
                for (int j = mGoodsList.size() - 1; j >= 0; j--) {
                    if (mGoodsList.get(j).isSelected()) {
                        mGoodsList.remove(mGoodsList.get(j));
                    }
                }
                // A store is removed only when its own selected flag is set; otherwise it remains
                // with whatever goods are left.
                if (userCartStoreList.get(i).isSelected()) {
                    userCartStoreList.remove(userCartStoreList.get(i));
                }
            }
        }
        if (userCartStoreList.size() == 0) {
            hiddenBottom();
        }
        // The deleted goods were the selected ones, so this empties goodsIdList and selectList and
        // hides the totals.
        showTotal();
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * 改变ListView当中的数据
     * 
     * @param isEdit 是否处于编辑状态
     */
    public void nofityList(boolean isEdit) {
        // The adapter switches its rows between normal and edit display.
        cartAdapter.setEdit(isEdit);
        cartAdapter.notifyDataSetChanged();
        if (isEdit) {
            balanceBtn.setText("删除");
        } else {
            balanceBtn.setText("立即购买");
        }
    }

    /**
     * 提交购物车商品数量的修改
     */
    public void updateCart() {
        // Reuses the static list; every goods line in the cart is sent with its current count,
        // changed or not.
        modifyList.clear();
        for (UserCartStore userCartStore : userCartStoreList) {
            List<UserCartGoods> mGoodsList = userCartStore.getGoods_list();
            for (UserCartGoods userCartGoods : mGoodsList) {
                ModifyUserCartItem item = new ModifyUserCartItem();
                item.setGoodscart_id(userCartGoods.getGoodscart_id());
                item.setCount(userCartGoods.getCount());
                modifyList.add(item);
            }
        }
        ModifyUserCart modifyUserCart = new ModifyUserCart(modifyList);
        HttpRest.httpRequest(modifyUserCart, this);
    }

    /**
     * 展示提示框
     */
    private void showDeleMention() {
        // The dialog cannot be dismissed by back or outside touch, so only its two buttons close
        // it.
        final Dialog dialog = new Dialog(getActivity(), R.style.MySmileDialog);
        dialog.setContentView(R.layout.zh_shop_dialog_order);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // 设置详细信息
        TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
        Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
        Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);
        text.setText("删除已选择的商品？");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out before the dialog closes; local rows change only after
                // callback reports success.
                deleteGoods();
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

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        // Flag 0 records the list becoming visible, and onStop writes 1 for it closing.
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_ShoppingCart_List", 0);
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_ShoppingCart_List", 1);
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        ShoppingActivity.setIsEdit();
        emptyCart.setText("");
        // The bottom bar stays hidden until callback confirms the cart has stores.
        bottomLayout.setVisibility(View.GONE);
        cart_bottom_line.setVisibility(View.GONE);
        userCartStoreList.clear();
        // Asynchronous; the list is refilled later in callback.
        initDatas();
        // Runs on the just-cleared list, so the totals hide and both selection lists empty until
        // the user selects again.
        showTotal();
        allSelectCheckBox.setChecked(false);
        // Clears every row's selection flag so a reload never starts with stale choices.
        cartAdapter.allSelected(false);
        isAllSelected = false;
        cartAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 购物车数据变化时重新计算总价并更新全选状态
     */
    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Totals are recomputed first so selectList and goodsIdList match the new flags before
            // the select-all check.
            showTotal();
            notifyStoreCheck();
        }
    };

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(dataChangeReceiver);
        if (cartAdapter != null) {
            // The adapter holds its own receiver and releases it here.
            cartAdapter.unRegisterReceiver();
        }
        super.onDestroy();
    }
}
