/*
 * Shows the sellers of the current merchant's store in a list and opens the editor for a new or an
 * existing seller. Each onResume builds a SellerListByStore request from the merchant id and sends
 * it through HttpRest, which reports back in callback. A successful reply replaces
 * sellerListByStoreInfo and the adapter contents, while an empty or failed reply hides the list
 * and shows nullView. Item clicks pass the record at the clicked position from
 * sellerListByStoreInfo, which holds the same items in the same order as the adapter.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.SellerListByStore;
import com.galdarix.community.merchant.attr.api.SellerListByStoreInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserManageActivity extends BaseActivity implements
		HttpRest.HttpClientCallback {
	private MerchantSharePrefence merchantSharePrefence;
	private NavigationBarView barView;
	private ListView userlistView;
	private SellerListByStore sellerListByStore;
	/**
	 * Holds the last successful list in response order; the adapter is filled from it, so one list
	 * position indexes both.
	 */
	private List<SellerListByStoreInfo> sellerListByStoreInfo = new ArrayList<SellerListByStoreInfo>();
	private AccountAdatper adapter;
	private TextView nullView;
	private Dialog dl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_user_manage);
		merchantSharePrefence = new MerchantSharePrefence(this);
		findViews();
		setListener();
	}

	private void findViews() {
		// The loading dialog is shown here in onCreate, before the first request goes out from
		// onResume, and callback dismisses it in both of its branches.
		dl = CommonUtil.createLoadingDialog(UserManageActivity.this);
		dl.show();
		barView = (NavigationBarView) findViewById(R.id.user_manage_NavigationBarView);
		userlistView = (ListView) findViewById(R.id.shop_account_list);
		nullView = (TextView) findViewById(R.id.shop_account_list_null);
		adapter = new AccountAdatper(UserManageActivity.this);
		userlistView.setAdapter(adapter);
	}

	private void setListener() {
		userlistView.setOnItemClickListener(itemListener);
		barView.getLeftBtn().setOnClickListener(ViewListener);
		barView.getRightBtn().setOnClickListener(ViewListener);

	}

	private void obtainData() {
		sellerListByStore = new SellerListByStore(
				merchantSharePrefence.getMerchantId());
		HttpRest.httpRequest(sellerListByStore, UserManageActivity.this);
	}

	@Override
	protected void onResume() {
		// Requesting on each resume fetches the list again whenever the screen comes back,
		// including after UserEditActivity closes.
		obtainData();
		super.onResume();
	}

	private View.OnClickListener ViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.nav_left:
				finish();
				break;

			case R.id.nav_right:
				Intent intent = new Intent();
				intent.setClass(UserManageActivity.this,
						UserEditActivity.class);
				// Type 0 opens the editor with no seller record, while item clicks use type 1 and
				// pass the clicked record.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			intent.setClass(UserManageActivity.this, UserEditActivity.class);
			intent.putExtra("type", 1);
			// The cast needs SellerListByStoreInfo to implement Serializable at run time,
			// otherwise it throws ClassCastException.
			intent.putExtra("itemsellerinfo",
					(Serializable) sellerListByStoreInfo.get(arg2));
			startActivity(intent);
		}
	};

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SellerListByStore) {
			SellerListByStore.Response result = (SellerListByStore.Response) param.getResponse();
			if (result.getCode() == 0) {
				dl.dismiss();
				// Clearing before addAll replaces the rows rather than appending them, so repeated
				// resumes do not duplicate entries.
				sellerListByStoreInfo.clear();
				sellerListByStoreInfo.addAll(result.getData());
				if (sellerListByStoreInfo.size() != 0) {
					userlistView.setVisibility(View.VISIBLE);
					nullView.setVisibility(View.GONE);
					// The ArrayAdapter keeps its own item list, so it is cleared and refilled from
					// sellerListByStoreInfo before the change is announced.
					adapter.clear();
					adapter.addAll(sellerListByStoreInfo);
					adapter.notifyDataSetChanged();
				} else {
					userlistView.setVisibility(View.GONE);
					nullView.setVisibility(View.VISIBLE);
				}
			} else {
				// On a nonzero code the list is hidden, nullView shows a failure text, and the
				// server's message is shown as a toast.
				dl.dismiss();
				userlistView.setVisibility(View.GONE);
				nullView.setVisibility(View.VISIBLE);
				nullView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				CommonUtil.ShowToast(UserManageActivity.this, result.getMsg(),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Built with resource id 0 because getView is overridden and inflates m_account_item itself.
	 */
	class AccountAdatper extends ArrayAdapter<SellerListByStoreInfo> {

		private LayoutInflater inflater;

		public AccountAdatper(Context context) {
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.m_account_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.accountName_textview);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.loginNumber_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(getItem(position).getUserName());
			// Concatenation turns the count into a String, so the text overload of setText is used
			// instead of one taking an int.
			viewHolder.number.setText(getItem(position).getLoginCount() + "");
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView number;
		}
	}

}
