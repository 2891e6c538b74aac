/*
 * Lists a store's goods filtered by status and an optional name search, loaded ten at a time from
 * the server and shown through GoodsManageItemAdapter inside a pull-to-refresh view. Every load
 * goes through initDatas, whose answer comes back in callback and is merged by getResponseSuccess.
 * startId carries the paging position, and isFootRefresh decides between appending and replacing.
 * An edit mode, toggled from the activity's bar buttons, shows a bottom bar for select-all, batch
 * delete and batch status change; both batch actions send the ids in selectedList and, on success,
 * drop those goods from dataList locally. The loading dialog dl is shared by all requests and
 * dismissed in callback.
 */
package com.galdarix.community.merchant.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GetGoodsManageList;
import com.galdarix.community.mercha.common.api.GoodsDelete;
import com.galdarix.community.mercha.common.api.GoodsOnSale;
import com.galdarix.community.merchant.adapter.GoodsManageItemAdapter;
import com.galdarix.community.merchant.attr.api.GoodsManageInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.PullToRefreshView;
import com.galdarix.intelligent.community.view.ShopGoodsPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP callback and as the listener for both pull gestures, so every request and
 * refresh ends in methods of this fragment.
 */
public class GoodsListFragment extends Fragment implements HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	private PullToRefreshView mPullToRefreshView;
	private View view;
	private ListView goodsList;
	private GoodsManageItemAdapter adapter;
	private LinearLayout spinnerLayout;
	
	/**
	 * Used directly as the index of the label in MerchantUtil.goodsTypes, and compared with
	 * ON_SALES, UN_SALES and ILLEGAL_SALES to pick the batch button text and the status value
	 * sent.
	 */
	private int searchType = 0;// 商品状态
	private List<String> typeList = new ArrayList<String>();
	
	private List<GoodsManageInfo> dataList = new ArrayList<GoodsManageInfo>();
	/**
	 * Rebuilt from each item's selected flag by checkIsAll and setGoodsSelected, and read by both
	 * batch actions to build the comma-joined id string.
	 */
	private List<GoodsManageInfo> selectedList = new ArrayList<GoodsManageInfo>();
	
	private LinearLayout bottomLayout; // 底部布局
	private Button allOffBtn; // 批量上下架
	private Button allDeleteBtn; // 全部删除
	private static CheckBox allCheck; // 全部选中按钮

	private boolean isEdit = false;// 编辑模式
	private boolean isAll = false; // 全部选中
	private TextView emptyTV;
	private TextView spinnerText;
	private EditText searchEdit;
	private ImageView searchBtn;

	private String userId;
	private String storeId;
	private MerchantSharePrefence sharePrefence;
	
	ShopGoodsPopWindow spWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.m_goodslist_fragment, container, false);
		sharePrefence = new MerchantSharePrefence(getActivity());
		// Merchant and store ids are read once here and sent with every list, delete and status
		// request.
		userId = sharePrefence.getMerchantId();
		storeId = sharePrefence.getStoreId();
		findViews();
		return view;
	}
	
	/**
	 * Goods id of the last item received; null asks for the first page, and a footer refresh sends
	 * it so the server continues after that item.
	 */
	private String startId = null;// 翻页查询 id
	private String searchName = null;// 搜索名称
	/**
	 * True only while a load-more request is pending; tells getResponseSuccess to append instead
	 * of replacing, and is reset after each reply.
	 */
	private boolean isFootRefresh = false;
	/**
	 * The adapter receives this handler in findViews; what 0 recomputes the select-all state, what
	 * 1 hides the loading dialog, and other values are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				checkIsAll();
				break;
				
			case 1:
				if(dl !=null && dl.isShowing()){
					dl.dismiss();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Ticks the select-all box only when every item is selected: 3 items with 3 selected give
	 * true, 2 selected give false, and an empty list gives 0 == 0, so the box is ticked.
	 */
	protected void checkIsAll() {
		selectedList.clear();
		for (GoodsManageInfo info : dataList) {
			if(info.isSelected()){
				selectedList.add(info);
			}
		}
		if(selectedList.size() == dataList.size()){
			isAll = true;
		}else{
			isAll = false;
		}
		allCheck.setChecked(isAll);
	}

	private void initDatas() {
		// A new loading dialog is created and shown only if one exists and is not visible; a
		// request started while it is showing reuses it.
		if(null != dl && !dl.isShowing()){
			try {
				dl = CommonUtil.createLoadingDialog(getActivity());
				dl.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every load, including load-more, clears the select-all state first.
		isAll = false;
		allCheck.setChecked(isAll);
		
		// Page size is 10; searchName stays null until the first search and is then sent as typed,
		// even when empty.
		GetGoodsManageList getGoodsManageList = new GetGoodsManageList(searchType, searchName, startId, 10, storeId, userId);
		HttpRest.httpRequest(getGoodsManageList, this);
	}

	/**
	 * 全选
	 */
	private View.OnClickListener allCheckListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Flips the select-all state and pushes it to every item, so a tap selects all goods
			// or clears them all.
			if(isAll){
				isAll = false;
			}else{
				isAll = true;
			}
			allCheck.setChecked(isAll);
			setGoodsSelected();
		}
	};
	/**
	 * 编辑模式
	 */
	private View.OnClickListener editListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeEditStatus();
		}
	};
	/**
	 * 商品状态选择
	 */
	private View.OnClickListener spinnerLayoutListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// While editing, tapping the status selector only leaves edit mode; the popup opens on
			// the next tap.
			if(isEdit){
				isEdit = false;
				adapter.setEdit(isEdit);
				adapter.updateData();
				changeEditLayout();
			}else{
				showSpinnerPopwindow(spinnerText);
			}
		}
	};
	/**
	 * 搜索按钮监听
	 */
	private View.OnClickListener searchBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isEdit){
				isEdit = false;
				adapter.setEdit(isEdit);
				adapter.updateData();
				changeEditLayout();
			}else{
				// 查询商品列表
				startId = null;
				searchName = searchEdit.getText().toString();
				initDatas();
			}
		}
	};
	
	public void changeEditStatus(){
		if(isEdit){
			isEdit = false;
		}else{
			isEdit = true;
		}
		adapter.setEdit(isEdit);
		adapter.updateData();
		changeEditLayout();
	}
	/**
	 * 批量删除
	 */
	private View.OnClickListener allDeleteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			deleteAllSelected();
		}
	};
	/**
	 * 批量上下架
	 */
	private View.OnClickListener allOffListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			offAllSelected();
		}
	};
	/**
	 * 商品上下架处理
	 */
	protected void offAllSelected() {
		// Puts a comma before each id but the first, so ids 11, 12 and 13 give "11,12,13".
		String idString = "";
		for (int i = 0; i < selectedList.size(); i++) {
			if(i >0 && i < selectedList.size()){
				idString += ",";
			}
			idString += selectedList.get(i).getGoods_id();
		}
		
		// Sends 1 when the list shows ON_SALES goods, 0 when it shows UN_SALES goods, and 0 for
		// any other status.
		int statues = 0;
		if(searchType == MerchantUtil.ON_SALES){
			statues = 1;
		}else if(searchType == MerchantUtil.UN_SALES){
			statues = 0;
		}
		
		// With nothing selected, only a toast appears and no request is made.
		if(TextUtils.isEmpty(idString)){
			CommonUtil.ShowToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
		}else{
			if(null != dl && !dl.isShowing()){
				dl = CommonUtil.createLoadingDialog(getActivity());
				dl.show();
			}
			// 修改商品上下架状态
			GoodsOnSale goodsOnSale = new GoodsOnSale(idString, statues, userId);
			HttpRest.httpRequest(goodsOnSale, this);
		}
	}
	
	
	/**
	 * Kept as a field because deleteData runs later, from the confirm button, and must send the
	 * ids collected in deleteAllSelected.
	 */
	private String idString ="";
	/**
	 * 商品删除处理
	 */
	protected void deleteAllSelected() {
		idString = "";
		for (int i = 0; i < selectedList.size(); i++) {
			if(i >0 && i < selectedList.size()){
				idString += ",";
			}
			idString += selectedList.get(i).getGoods_id();
		}
		
		if(TextUtils.isEmpty(idString)){
			CommonUtil.ShowToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
		}else{
			// The delete request is sent only after confirming in this non-cancelable dialog; the
			// cancel button closes it without a request.
			final Dialog dialog = new Dialog(getActivity(), R.style.MySmileDialog);
			dialog.setContentView(R.layout.zh_shop_dialog_order);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
			android.widget.Button cancelBtn = (android.widget.Button) dialog.findViewById(R.id.button1_feedback_cancel);
			android.widget.Button sureBtn = (android.widget.Button) dialog.findViewById(R.id.button1_feedback_sure);
			text.setText("确认删除商品？");
			sureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteData();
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

	private Dialog dl;
	/**
	 * The result of this request arrives in callback under the GoodsDelete branch.
	 */
	private void deleteData() {
		if(null != dl && !dl.isShowing()){
			dl = CommonUtil.createLoadingDialog(getActivity());
			dl.show();
		}
		GoodsDelete goodsDelete = new GoodsDelete(idString, userId);
		HttpRest.httpRequest(goodsDelete, this);
	}
	
	private void findViews() {
		// The adapter is built on dataList itself, so changing dataList and then notifying the
		// adapter is how rows change on screen.
		adapter = new GoodsManageItemAdapter(getActivity(), dataList,mHandler);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.m_goodsList_refresh_layout);
		emptyTV = (TextView) view.findViewById(R.id.m_goodslist_hinttext);
		goodsList = (ListView) view.findViewById(R.id.m_googsList_listview);
		goodsList.setEmptyView(emptyTV);
		goodsList.setAdapter(adapter);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// Both bar buttons toggle edit mode; changeEditLayout decides which of them is visible.
		ShopMainActivity.barView.getEditBtn().setOnClickListener(editListener);
		ShopMainActivity.barView.getRightBtn().setOnClickListener(editListener);
		
		spinnerLayout = (LinearLayout) view.findViewById(R.id.spinner_layout);
		spinnerLayout.setOnClickListener(spinnerLayoutListener);
		spinnerText = (TextView) view.findViewById(R.id.position_type_textview);
		
		searchBtn = (ImageView) view.findViewById(R.id.m_goods_search_btn);
		searchBtn.setOnClickListener(searchBtnListener);
		searchEdit = (EditText) view.findViewById(R.id.m_goods_search_edittext);
		
		bottomLayout = (LinearLayout) view.findViewById(R.id.m_goodsAll_layout);
		bottomLayout.setVisibility(View.GONE);
		
		allDeleteBtn = (Button) view.findViewById(R.id.m_goodsDelete_allBtn);
		allDeleteBtn.setOnClickListener(allDeleteListener);
		
		allOffBtn = (Button) view.findViewById(R.id.m_goodsOff_allBtn);
		allOffBtn.setOnClickListener(allOffListener);
		allCheck = (CheckBox) view.findViewById(R.id.m_goods_allselect_check);
		allCheck.setOnClickListener(allCheckListener	);
		
		// 用来显示商品的状态类型
		typeList.clear();
		typeList.add(MerchantUtil.goodsTypes[0]);
		typeList.add(MerchantUtil.goodsTypes[1]);
		typeList.add(MerchantUtil.goodsTypes[2]);
		spinnerText.setText(MerchantUtil.goodsTypes[searchType]);
		// Created here before any request, so the non-null checks before show and dismiss
		// elsewhere find a dialog.
		dl = CommonUtil.createLoadingDialog(getActivity());
		
		/** 优化ListView的滑动 */
		goodsList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//获取当前第一个子条目的位置
				mPosition = goodsList.getFirstVisiblePosition();
				//获取第一个索引所在view，重心位于listview的左上角,可见范围最左上角为原点
				View v = goodsList.getChildAt(0);
				//取得划出屏幕的距离
				lvChildTop = (v == null) ? 0 : v.getTop();
				
				Log.i("onScrollStateChanged","mPosition:"+mPosition+" lvChildTop:"+lvChildTop);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		}));
	}
	
	/**
	 * Copies isAll onto every item, so selectedList ends up holding all goods or none, then
	 * redraws the rows.
	 */
	protected void setGoodsSelected() {
		selectedList.clear();
		for (GoodsManageInfo info : dataList) {
			info.setSelected(isAll);
			if(info.isSelected()){
				selectedList.add(info);
			}
		}
		adapter.updateData();
	}
	
	@Override
	public void onResume() {
		// 侧边栏关闭时刷新页面
		if(ShopMainActivity.mLeftSideDrawer.isClosed()){
			startId = null;
			isEdit = false;
			changeEditLayout();
			initDatas();
		}
		super.onResume();
	}
	
	protected void changeEditLayout() {
		// Outside edit mode the right bar button shows and the bottom bar hides; in edit mode the
		// edit button reads cancel and the batch bar appears.
		if(!isEdit){
			ShopMainActivity.barView.getRightBtn().setVisibility(View.VISIBLE);
			ShopMainActivity.barView.getEditBtn().setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
		}else{
			ShopMainActivity.barView.getRightBtn().setVisibility(View.GONE);
			ShopMainActivity.barView.getEditBtn().setVisibility(View.VISIBLE);
			ShopMainActivity.barView.getEditBtn().setText("取消");
			bottomLayout.setVisibility(View.VISIBLE);
			
		}
		// Both pull gestures are enabled only outside edit mode.
		mPullToRefreshView.setOnUp(!isEdit);
		mPullToRefreshView.setOnFooter(isEdit?false:true);
	}
	
	/**
	 * 商品状态选择弹窗
	 */
	protected void showSpinnerPopwindow(final TextView typeText) {
		// The popup height grows with the entry count: three entries give three times the
		// navibar_height dimension.
		int width = (int) getResources().getDimension(R.dimen.newtopic_addpictureimage_wh);
		int height = (int) (typeList.size() * getResources().getDimension(R.dimen.navibar_height));
		spWindow = new ShopGoodsPopWindow(getActivity(), typeList, spinnerLayout, 0, 0, width, height);
		spWindow.init();
		spWindow.setCallBackListener(new ShopGoodsPopWindow.OnDateSetListener() {
			@Override
			public void setDate(int position) {
				// Positions 0, 1 and 2 map to ON_SALES, UN_SALES and ILLEGAL_SALES; any other
				// position keeps the current status but still reloads from the first page.
				if(position == 0){
					searchType = MerchantUtil.ON_SALES;
					typeText.setText(MerchantUtil.goodsTypes[0]);
				}else if(position == 1){
					searchType = MerchantUtil.UN_SALES;
					typeText.setText(MerchantUtil.goodsTypes[1]);
				}else if(position == 2){
					searchType = MerchantUtil.ILLEGAL_SALES;
					typeText.setText(MerchantUtil.goodsTypes[2]);
				}
				startId = null;
				initDatas();
			}
		});
		spWindow.openPopupWindow();
	}
	
	@Override
	public void callback(HttpParam param) {
		// 商品查询
		if(param instanceof GetGoodsManageList){
			GetGoodsManageList.Response response = (GetGoodsManageList.Response) param.getResponse();
			if(response.getCode() == 0){
				dl.dismiss();
				getResponseSuccess(response.getData());
				emptyTV.setText("没有符合的商品");
			}else{
				// On failure both refresh indicators are stopped, and the failure text and the
				// server message are shown.
				dl.cancel();
				if(isFootRefresh){
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				emptyTV.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		// 商品删除
		}else if(param instanceof GoodsDelete){
			GoodsDelete.Response response = (GoodsDelete.Response) param.getResponse();
			if(response.getCode() == 0){
				// 删除商品成功    删除界面集合中的商品
				dataList.removeAll(selectedList);
				adapter.updateData();
				selectedList.clear();
				dl.dismiss();
			}else{
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
				dl.dismiss();
			}
		}
		// 商品上下架
		if(param instanceof GoodsOnSale){
			GoodsOnSale.Response response = (GoodsOnSale.Response) param.getResponse();
			if(response.getCode() == 0){
				// Goods whose status changed are removed from the shown list the same way as
				// deleted goods.
				dataList.removeAll(selectedList);
				adapter.updateData();
				selectedList.clear();
				dl.dismiss();
			}else{
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
				dl.dismiss();
			}
		}
	}
	private int mPosition;
	private int lvChildTop;
	
	/**
	 * 商品查询
	 */
	private void getResponseSuccess(List<GoodsManageInfo> data) {
		List<GoodsManageInfo> tempList = new ArrayList<GoodsManageInfo>();
		// tempList is replaced by the server list, so it is just another reference to data.
		tempList = data;
		// A header refresh, search or status change replaces the list; a footer refresh appends to
		// it.
		if(!isFootRefresh){
			dataList.clear();
		}
		// An empty page leaves startId unchanged, so the next load-more asks from the same
		// position again.
		if(!tempList.isEmpty()){
			startId = tempList.get(tempList.size()-1).getGoods_id();
		}
		
		// Read before appending so a load-more keeps the same first visible row, while a fresh
		// load jumps to the top.
		int selectIndex = goodsList.getFirstVisiblePosition();
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
		
		if(isFootRefresh){
			mPullToRefreshView.onFooterRefreshComplete();
			goodsList.setSelection(selectIndex);
		}else{
            /*** 设置默认显示 */
			goodsList.setSelection(0);
		}
		
		mPosition = selectIndex;
		lvChildTop = 0;
		isFootRefresh = false;
		mPullToRefreshView.onHeaderRefreshComplete();
		
		// The batch status button's label follows the listed status, and the button is hidden for
		// ILLEGAL_SALES.
		allOffBtn.setVisibility(View.VISIBLE);
		if(searchType == MerchantUtil.UN_SALES){
			allOffBtn.setText("上架");
		}else if(searchType == MerchantUtil.ON_SALES){
			allOffBtn.setText("下架");
		}else if(searchType == MerchantUtil.ILLEGAL_SALES){
			allOffBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, a load-more request is sent with the current startId.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = true;
				initDatas();
			}
		}, 1000);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, the list is reloaded from the first page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = false;
				startId = null;
				initDatas();
			}
		}, 1000);
	}
	
	@Override
	public void onStop() {
		// Stopping while in edit mode leaves that mode, restoring the bar buttons and hiding the
		// bottom bar.
		if (isEdit) {
			isEdit = false;
			adapter.setEdit(isEdit);
			adapter.updateData();
			changeEditLayout();
		}
		super.onStop();
	}
}
