/*
 * Shopping cart screen: onResume reloads the cart from the server with GetUserCart and clears all
 * selections each time. callback fills userCartStoreList, the same list instance the
 * ShopingCartAdapter renders. Selection changes arrive through the adapter and the
 * "cart_data_change" broadcast, which reruns showTotal to rebuild selectList (the purchase
 * payload) and goodsIdList (the delete payload). The edit button toggles between buy and delete
 * modes; leaving edit mode sends every item's count with ModifyUserCart. A confirmed delete sends
 * DeleteGoodsFromCart and prunes the local list on success.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserCartActivity extends Activity implements HttpRest.HttpClientCallback {
	private CheckBox allSelectCheckBox;
	private Toast toast;
	private Toast toast1;
	private ListView goodsList;
	private ShopingCartAdapter cartAdapter;
	private Button balanceBtn;
	private TextView allPrice;
	private TextView emptyCart;
	private TextView shoppingcart_score;
	/**
	 * Cart-item ids of the selected goods, rebuilt by showTotal and sent by deleteGoods.
	 */
	private List<String> goodsIdList = new ArrayList<String>();
	/**
	 * One new store object per store with at least one selected item, holding only the selected
	 * goods; passed to BuyGoodsFromCartActivity.
	 */
	private List<UserCartStore> selectList = new ArrayList<UserCartStore>();
	/**
	 * Shared with cartAdapter, so it is only changed in place (clear, addAll, remove); reassigning
	 * it would leave the adapter on the old list.
	 */
	private List<UserCartStore> userCartStoreList = new ArrayList<UserCartStore>();
	private List<ModifyUserCartItem> modifyList = new ArrayList<ModifyUserCartItem>();
	private boolean isEdit = false;
	/**
	 * Mirrors the select-all checkbox; removeDeleteList uses it to clear the whole cart at once.
	 */
	private boolean isAllSelected = false;
	private Dialog loadingDialog;
	private LinearLayout usercart_bottom_line;
	private LinearLayout bottomLayout;
	private DecimalFormat priceFormat;
	private DecimalFormat scoreFormat;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	private NavigationBarView titleBar;
	private RelativeLayout buynow_score_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_usercart_activity_layout);
		dbHelperUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(this);
		IntentFilter filter=new IntentFilter(); 
		filter.addAction("com.intelligent.community.shopingcart.cart_data_change");
	    // Unregistered in onDestroy; every broadcast recomputes totals and resyncs the select-all
	    // box.
	    registerReceiver(dataChangeReceiver, filter); 
		findViews();
		setListener();
	}

	private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			showTotal();
			notifyStoreCheck();
		}
		
	};
	
	private void findViews() {
		priceFormat = new DecimalFormat("0.00");
		scoreFormat = new DecimalFormat("0");
		shoppingcart_score = (TextView) findViewById(R.id.shoppingcart_score);
		buynow_score_layout = (RelativeLayout) findViewById(R.id.buynow_score_layout);
		titleBar = (NavigationBarView) findViewById(R.id.shoppingcart_top_bar);
		titleBar.getEditBtn().setVisibility(View.GONE);
		goodsList = (ListView) findViewById(R.id.buy_goods_listview);
		allSelectCheckBox = (CheckBox) findViewById(R.id.goods_all_select);
		balanceBtn = (Button) findViewById(R.id.balance_btn);
		emptyCart = (TextView) findViewById(R.id.null_user_cart);
		balanceBtn.setText("立即购买");
		allPrice = (TextView) findViewById(R.id.all_goods_price);
		titleBar.setEditText("编辑");
		bottomLayout = (LinearLayout) findViewById(R.id.usercart_bottom_layout);
		usercart_bottom_line = (LinearLayout) findViewById(R.id.usercart_bottom_line);
		// The ListView shows emptyCart whenever the adapter reports no rows.
		goodsList.setEmptyView(emptyCart);
		cartAdapter = new ShopingCartAdapter(UserCartActivity.this,
				userCartStoreList);
		goodsList.setAdapter(cartAdapter);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetUserCart) {
			GetUserCart.Response result = (GetUserCart.Response) param
					.getResponse();
			if (result.getCode() == 0) {
				loadingDialog.dismiss();
				// The empty text is filled only after a successful load; initDatas blanks it so it
				// stays hidden while loading.
				emptyCart.setText("还是空的，快去逛逛吧~");
				// clear plus addAll keeps the adapter's reference to this list valid.
				userCartStoreList.clear();
				userCartStoreList.addAll(result.getData());
				if (userCartStoreList.size() > 0) {
					bottomLayout.setVisibility(View.VISIBLE);
					usercart_bottom_line.setVisibility(View.VISIBLE);
					titleBar.getEditBtn().setVisibility(View.VISIBLE);
					titleBar.getEditBtn().setEnabled(true);
					showTotal();
					notifyAdapterChanged();

				} else {
					hiddenBottom();
				}
			} else {
				loadingDialog.dismiss();
				emptyCart.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");

			}
		} else if (param instanceof DeleteGoodsFromCart) {
			DeleteGoodsFromCart.Response deleteResult = (DeleteGoodsFromCart.Response) param
					.getResponse();
			// Local rows are removed only after the server reports success.
			if (deleteResult.getCode() == 0) {
				removeDeleteList();
			}
		} else if (param instanceof ModifyUserCart) {
			ModifyUserCart.Response modify = (ModifyUserCart.Response) param
					.getResponse();
			if (modify.getCode() == 0) {
			}
		}
	}

	/**
	 * Sends the ids from the most recent showTotal, so the selection must be current before this
	 * runs.
	 */
	private void deleteGoods() {
		DeleteGoodsFromCart deleteGoods = new DeleteGoodsFromCart(goodsIdList);
		HttpRest.httpRequest(deleteGoods, UserCartActivity.this);
	}

	private void hiddenBottom() {
		titleBar.getEditBtn().setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		usercart_bottom_line.setVisibility(View.GONE);
	}

	private void initDatas() {
		emptyCart.setText("");
		loadingDialog = CommonUtil.createLoadingDialog(UserCartActivity.this);
		loadingDialog.show();
		GetUserCart getUserCart = new GetUserCart(new UserSharePrefence(
				UserCartActivity.this).getUserId(), null);
		HttpRest.httpRequest(getUserCart, UserCartActivity.this);
	}

	/**
	 * The labels set here are compared in the balance button handler to choose between buying and
	 * deleting, so the two strings must stay identical.
	 */
	public void nofityList(boolean isEdit) {
		cartAdapter.setEdit(isEdit);
		notifyAdapterChanged();
		if (isEdit) {
			balanceBtn.setText("删除");

		} else {
			balanceBtn.setText("立即购买");

		}

	}

	private void notifyAdapterChanged() {
		try {
			cartAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * A store counts as selected by its own flag. With 3 stores and 2 selected the box is
	 * unchecked; an empty list gives 0 == 0 and checks it.
	 */
	protected void notifyStoreCheck() {
		int i = 0;
		for (UserCartStore userCartStore : userCartStoreList) {
			if (userCartStore.isSelected()) {
				i++;
			}
		}
		if (i == userCartStoreList.size()) {
			isAllSelected = true;
		} else {
			isAllSelected = false;
		}
		allSelectCheckBox.setChecked(isAllSelected);
	}

	/**
	 * With select-all, the cart is emptied outright. Otherwise stores and goods are walked from
	 * the end so each removal leaves unvisited indices unchanged. A store is removed only by its
	 * own selected flag, not because its goods list became empty.
	 */
	private void removeDeleteList() {
		if (isAllSelected) {
			userCartStoreList.clear();
		} else {
			for (int i = userCartStoreList.size() - 1; i >= 0; i--) {
				// 删除选择的product
				List<UserCartGoods> mGoodsList = userCartStoreList.get(i)
						.getGoods_list();
				for (int j = mGoodsList.size() - 1; j >= 0; j--) {
					if (mGoodsList.get(j).isSelected()) {
						mGoodsList.remove(mGoodsList.get(j));
					}
				}
				// 删除store
				if (userCartStoreList.get(i).isSelected()) {
					userCartStoreList.remove(userCartStoreList.get(i));
				}
			}
		}
		if (userCartStoreList.size() == 0) {
			hiddenBottom();
		}
		// Recomputes totals and payload lists after pruning, so a later tap does not reuse deleted
		// ids.
		showTotal();
		notifyAdapterChanged();
	}

	private void setListener() {
		allSelectCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle follows isAllSelected rather than reading the checkbox's own checked
				// state.
				if (isAllSelected) {
					cartAdapter.allSelected(false);
					isAllSelected = false;
				} else {
					cartAdapter.allSelected(true);
					isAllSelected = true;
				}
				notifyAdapterChanged();
				showTotal();
			}
		});

		titleBar.getEditBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping "完成" leaves edit mode and saves every item's count; tapping "编辑" only
				// enters edit mode. Both paths hide the soft keyboard.
				if (isEdit) {
					isEdit = false;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(titleBar.getEditBtn()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					titleBar.setEditText("编辑");
					updateCart();
				} else {
					isEdit = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(titleBar.getEditBtn()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					titleBar.setEditText("完成");
				}

				nofityList(isEdit);
			}
		});

		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				finish();

			}
		});

		balanceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Buy mode is recognised by the button label that findViews and nofityList set.
				if (balanceBtn.getText() == "立即购买") {
					if (selectList.size() == 0) {
						// Each of the two toasts cancels the other before showing, so only one
						// message is on screen at a time.
						if (toast1 != null)
							toast1.cancel();
						if (toast == null) {
							toast = Toast.makeText(UserCartActivity.this,
									"请选择要结算的商品", Toast.LENGTH_SHORT);
						} else {
							toast.setText("请选择要结算的商品");
							toast.setDuration(Toast.LENGTH_SHORT);
						}
						toast.show();
					} else {
						Intent cartIntent = new Intent(UserCartActivity.this,
								BuyGoodsFromCartActivity.class);
						cartIntent.putExtra("goodsList",
								(Serializable) selectList);
						cartIntent.putExtra("sign", 3);
						startActivity(cartIntent);
					}
				} else {
					// goodsIdList and selectList are filled together by showTotal, so the toast
					// shows when nothing is selected; otherwise deletion needs confirmation.
					if (goodsIdList.isEmpty()) {
						if (selectList.size() == 0) {
							if (toast != null)
								toast.cancel();
							if (toast1 == null) {
								toast1 = Toast.makeText(UserCartActivity.this,
										"删除项不能为空", Toast.LENGTH_SHORT);
							} else {
								toast1.setText("删除项不能为空");
								toast1.setDuration(Toast.LENGTH_SHORT);
							}
							toast1.show();
						}
					} else {
						showDeleMention();
					}
				}

			}
		});
		goodsList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 点击列表，键盘消失
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
				}
				// Returning false lets the list still handle the touch for scrolling and clicks.
				return false;
			}
		});
		// 滑动列表时清除焦点
		goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Runs only when a finger-driven scroll starts.
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) { 
					View currentFocus = getCurrentFocus(); 
					if (currentFocus != null) { 
						currentFocus.clearFocus(); 
					} 
				}  
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {			
			}
		});

	}

	/**
	 * Rebuilds selectList and goodsIdList and sums count × price and count × points over selected
	 * goods. For example, 2 items at 12.5 with 10 points each give "￥25.00" and a score of 20. A
	 * store with no selected goods adds nothing.
	 */
	private void showTotal() {
		selectList.clear();
		goodsIdList.clear();
		double totalPrice = 0;
		double totalScore = 0;
		for (UserCartStore userCartStore : userCartStoreList) {
			// 单个店铺内产品没选中的去掉
			boolean isHave = false;
			List<UserCartGoods> userCartGoodsList = userCartStore
					.getGoods_list();
			List<UserCartGoods> selectGoods = new ArrayList<UserCartGoods>();
			for (UserCartGoods userCartGoods : userCartGoodsList) {
				if (userCartGoods.isSelected()) {
					isHave = true;
					selectGoods.add(userCartGoods);
					goodsIdList.add(userCartGoods.getGoodscart_id());
					totalPrice += userCartGoods.getCount()
							* userCartGoods.getGoods_price();
					totalScore += userCartGoods.getCount()
							* userCartGoods
							.getConsumption_points();
				}
			}

			if (isHave) {
				UserCartStore selectStore = new UserCartStore();
				selectStore.setStore_id(userCartStore.getStore_id());
				selectStore.setStorecart_id(userCartStore.getStorecart_id());
				selectStore.setStore_name(userCartStore.getStore_name());
				selectStore.setGoods_list(selectGoods);
				selectList.add(selectStore);
			}
		}
		// A zero total hides that figure. When only one of price or score is non-zero, that
		// figure's max width is set to the wider navibar_title_width.
		if (totalPrice != 0) {
			allPrice.setVisibility(View.VISIBLE);
			allPrice.setText("￥" + priceFormat.format(totalPrice));
			if(totalScore == 0){
				allPrice.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.navibar_title_width));
			}
			
		}else{
			allPrice.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.rightdrawer_layout_width));
			allPrice.setVisibility(View.GONE);
		}
		if(totalScore != 0){
			buynow_score_layout.setVisibility(View.VISIBLE);
			shoppingcart_score.setText(scoreFormat.format(totalScore));
			if(totalPrice ==0){
				shoppingcart_score.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.navibar_title_width));
			}
		}else{
			shoppingcart_score.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.t_topic_content_image_height));
			buynow_score_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the current count of every cart item, selected or not, with one entry per item.
	 */
	protected void updateCart() {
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
		HttpRest.httpRequest(modifyUserCart, UserCartActivity.this);

	}

	private void showDeleMention() {
		final Dialog dialog = new Dialog(UserCartActivity.this,
				R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_shop_dialog_order);
		// The dialog closes only through its two buttons; the confirm button sends the delete
		// request and then closes it.
		dialog.setCanceledOnTouchOutside(false);// 使Dialog外部点击无效
		dialog.setCancelable(false);
		dialog.show();
		TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.button1_feedback_cancel);
		Button sureBtn = (Button) dialog
				.findViewById(R.id.button1_feedback_sure);
		text.setText("删除已选择的商品？");

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteGoods();
				dialog.cancel();

			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}


	
	public void onStart() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_ShoppingCart_List", 0);
		super.onStart();
	}

	
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_ShoppingCart_List", 1);
		super.onStop();
		
	}
	@Override
	protected void onResume() {

		// Reloads on every resume, including the return from checkout, and resets all selections
		// to unchecked.
		initDatas();
		allSelectCheckBox.setChecked(false);
		cartAdapter.allSelected(false);
		isAllSelected = false;
		cartAdapter.notifyDataSetChanged();

		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the adapter's own receiver is released here
		// too.
		unregisterReceiver(dataChangeReceiver);	
		if (cartAdapter!=null) {
			cartAdapter.unRegisterReceiver();
		}

		super.onDestroy();
	}
}
