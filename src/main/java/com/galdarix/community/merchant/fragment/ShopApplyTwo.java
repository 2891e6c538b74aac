/*
 * Second step of a three-step shop application, as the title set in onResume shows. It collects
 * shop name, category, door-service flag, service hours, an optional payment account and a
 * description. When opened with type 1 it prefills these from its arguments once. Category, door
 * service and account come back from other activities through onActivityResult. They are kept in
 * fields that onResume writes back into the views. A shared TextWatcher enables the next button
 * only when the required fields are filled, and submitting hands a merged bundle to ShopApplyThree
 * on the back stack.
 */
package com.galdarix.community.merchant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.community.merchant.view.ShopApplyAccountSetting;
import com.galdarix.community.merchant.view.ShopApplyActivity;
import com.galdarix.community.merchant.view.ShopApplyChoiceActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsType;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own click listener for the payment row, category row, door-service row, both
 * time views and the next button.
 */
public class ShopApplyTwo extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout businessTypeLayout, serviceDoorLayout,apply2_pay_layout;
	private EditText nameET, descET;
	private TextView shopOwnerSortTV, serviceDoorTV, startTimeTV, endTimeTV, alipayNumTV;
	private long startT, endT;
	private Button nextBtn;
	private Intent intent;
	private GoodsType goodsType;
	private UserSharePrefence usersharePrefence;
	private TextWatch textWatch;
	private String shopName, sort, serviceDoor, startTime, endTime, desc, alipayNum, serviceDoorStr, startTimeStr, endTimeStr;
	/**
	 * Stays 1 until the account screen returns OK, then becomes 2. When alipayNum is empty,
	 * onResume uses it to choose between a blank view and a no-online-payment label.
	 */
	private int i_type = 1;
	private View apply2paylayoutgrayview;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int GET_BUSINESS_INFO = 1;
	private static final int GET_SERVICEDOOR_INFO = 2;
	private static final int GET_ALIPAY_INFO = 3;

	/**
	 * Read from arguments; 1 triggers prefilling in initDatas and forwarding of the step-three
	 * image fields in newInstance.
	 */
	private int type = 0;
	/**
	 * Limits prefilling to once per fragment instance. Returning through the back stack re-runs
	 * onCreateView, and without this the arguments would overwrite the user's edits.
	 */
	private boolean isFirst = true;
	/**
	 * True after the account screen returns an empty value. It is passed back to that screen, and
	 * it makes newInstance send an empty account instead of the label shown in the view.
	 */
	private boolean alipayNull = false;

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Pops this step off the back stack, returning to the previous step.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: preferences must exist before findViews reads getIsPay, and the views
		// must be found before initDatas writes into them.
		view = inflater.inflate(R.layout.m_shop_apply_two, container, false);
		usersharePrefence = new UserSharePrefence(getActivity());
		findViews();
		initDatas();
		return view;
	}

	private void findViews() {
		// Also marks the host activity's step and wires its title-bar back button to this
		// fragment.
		ShopApplyActivity.fragment_type = 2;
		ShopApplyActivity.barView.getLeftBtn().setVisibility(View.VISIBLE);
		ShopApplyActivity.barView.getLeftBtn().setOnClickListener(backListener);
		nextBtn = (Button) view.findViewById(R.id.shopApplyTwo_submitBtn);
		apply2_pay_layout = (LinearLayout) view.findViewById(R.id.apply2_pay_layout);
		businessTypeLayout = (LinearLayout) view.findViewById(R.id.apply2_business_type_layout);
		serviceDoorLayout = (LinearLayout) view.findViewById(R.id.apply2_servicedoor_layout);
		apply2paylayoutgrayview = view.findViewById(R.id.apply2_pay_layout_gray_view);
		nameET = (EditText) view.findViewById(R.id.apply2_name_et);
		shopOwnerSortTV = (TextView) view.findViewById(R.id.apply2_sort_tv);
		serviceDoorTV = (TextView) view.findViewById(R.id.apply2_doorservice_tv);
		startTimeTV = (TextView) view.findViewById(R.id.apply2_servicetime_starttime);
		endTimeTV = (TextView) view.findViewById(R.id.apply2_servicetime_endtime);
		descET = (EditText) view.findViewById(R.id.apply2_desc_et);
		// The payment row and its grey divider appear only when the stored preference enables
		// payment.
		if (usersharePrefence.getIsPay()) {
			apply2_pay_layout.setVisibility(View.VISIBLE);
			apply2paylayoutgrayview.setVisibility(View.VISIBLE);
		} else {
			apply2_pay_layout.setVisibility(View.GONE);
			apply2paylayoutgrayview.setVisibility(View.GONE);
		}
		// keep the parent from stealing touches so the description field can scroll
		descET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false still lets the EditText handle the touch itself.
				return false;
			}
		});
		alipayNumTV = (TextView) view.findViewById(R.id.apply2_pay_num);
		// One watcher serves six fields, so any change rechecks the whole form. The account view
		// is not watched and is not required.
		textWatch = new TextWatch();
		nameET.addTextChangedListener(textWatch);
		shopOwnerSortTV.addTextChangedListener(textWatch);
		serviceDoorTV.addTextChangedListener(textWatch);
		startTimeTV.addTextChangedListener(textWatch);
		endTimeTV.addTextChangedListener(textWatch);
		descET.addTextChangedListener(textWatch);

		apply2_pay_layout.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		businessTypeLayout.setOnClickListener(this);
		serviceDoorLayout.setOnClickListener(this);
		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
	}

	private void initDatas() {
		// Requires the fragment to have been given an arguments bundle.
		type = getArguments().getInt("type", 0);
		if (type == 1 && isFirst) {
			isFirst = false;
			goodsType = new GoodsType();
			goodsType.setType_id(getArguments().getString("fragment2_shopTypeId"));
			goodsType.setType_name(getArguments().getString("fragment2_shopType"));
			nameET.setText(getArguments().getString("fragment2_shopName"));
			shopOwnerSortTV.setText(getArguments().getString("fragment2_shopType"));
			// Door service is stored as 1 or 2 and shown as the yes or no label. Any other value
			// leaves the view empty, which keeps the next button disabled.
			if (getArguments().getInt("fragment2_doorService") == 1) {
				serviceDoorTV.setText("是");
			} else if (getArguments().getInt("fragment2_doorService") == 2) {
				serviceDoorTV.setText("否");
			}
			startTimeTV.setText(getArguments().getString("fragment2_timeS"));
			endTimeTV.setText(getArguments().getString("fragment2_timeE"));
			alipayNumTV.setText(getArguments().getString("fragment2_alipayNum"));
			descET.setText(getArguments().getString("fragment2_shopDesc"));
			alipayNum = getArguments().getString("fragment2_alipayNum");
			// Read back from the view so onResume restores exactly the same label.
			serviceDoorStr = serviceDoorTV.getText().toString().trim();
			startTimeStr = getArguments().getString("fragment2_timeS");
			endTimeStr = getArguments().getString("fragment2_timeE");
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that CommonUtil treats as too fast are ignored, so a double tap cannot launch a
		// screen twice.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (view.getId()) {
				case R.id.apply2_pay_layout:
					intent = new Intent(getActivity(), ShopApplyAccountSetting.class);
					intent.putExtra("alipayNull", alipayNull);
					startActivityForResult(intent, GET_ALIPAY_INFO);
					break;
				case R.id.apply2_business_type_layout:
					intent = new Intent(getActivity(), ShopApplyChoiceActivity.class);
					// ShopApplyChoiceActivity shows the category list for type 2 and the
					// door-service choice for type 3.
					intent.putExtra("type", 2);
					intent.putExtra("title", "商家分类");
					startActivityForResult(intent, GET_BUSINESS_INFO);
					break;
				case R.id.apply2_servicedoor_layout:
					intent = new Intent(getActivity(), ShopApplyChoiceActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("title", "上门服务");
					startActivityForResult(intent, GET_SERVICEDOOR_INFO);
					break;
				case R.id.apply2_servicetime_starttime:
					setTime(startTimeTV, 1);
					break;
				case R.id.apply2_servicetime_endtime:
					setTime(endTimeTV, 2);
					break;
				case R.id.shopApplyTwo_submitBtn:
					ShopApplyThree shopApplyThree = newInstance();
					// Replacing with addToBackStack lets back from step three bring this fragment
					// back, with its fields still holding their values.
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.shopApply_container, shopApplyThree).addToBackStack(null).commit();
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case GET_BUSINESS_INFO:
				if (resultCode == Activity.RESULT_OK) {
					// The category screen returns a serialized GoodsType. The view shows its name,
					// while newInstance sends its id.
					goodsType = (GoodsType) data.getSerializableExtra("object");
					if (!TextUtils.isEmpty(goodsType.getType_name())) {
						shopOwnerSortTV.setText(goodsType.getType_name());
					}
				}
				break;
			case GET_SERVICEDOOR_INFO:
				if (resultCode == Activity.RESULT_OK) {
					serviceDoor = data.getStringExtra("doorservice");
					// Both fields get the value, but checkEmpty rewrites serviceDoor on the next
					// text change. serviceDoorStr is the copy onResume relies on.
					serviceDoorStr = data.getStringExtra("doorservice");
					if (!TextUtils.isEmpty(serviceDoor)) {
						serviceDoorTV.setText(serviceDoor);
					}
				}
				break;
			case GET_ALIPAY_INFO:
				if (resultCode == Activity.RESULT_OK) {
					alipayNum = data.getStringExtra("alipaynum");
					// Any OK result counts as a choice, so even an empty answer later shows the
					// no-payment label instead of a blank.
					i_type = 2;
					if (!TextUtils.isEmpty(alipayNum)) {
						alipayNull = false;
						alipayNumTV.setText(alipayNum);
					} else {
						alipayNull = true;
						// The label fills the view, and alipayNull keeps that label from being
						// sent as an account number.
						alipayNumTV.setText("暂不支持在线支付");
					}
				}
				break;
			default:
				break;
		}
	}

	private class TextWatch implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			checkEmpty();
		}
	}

	/**
	 * Each of the six values is trimmed before testing, so whitespace-only input counts as empty.
	 * For example, a name of "  " trims to "" and disables the button.
	 */
	private void checkEmpty() {
		shopName = nameET.getText().toString().trim();
		sort = shopOwnerSortTV.getText().toString().trim();
		serviceDoor = serviceDoorTV.getText().toString().trim();
		startTime = startTimeTV.getText().toString().trim();
		endTime = endTimeTV.getText().toString().trim();
		desc = descET.getText().toString().trim();
		if (!TextUtils.isEmpty(shopName) && !TextUtils.isEmpty(sort) && !TextUtils.isEmpty(serviceDoor) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(desc)) {
			nextBtn.setEnabled(true);
		} else {
			nextBtn.setEnabled(false);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setTime(final TextView tv, final int timeType) {
		// The picker's callback formats the chosen time as 24-hour HH:mm. For example, 2:05 pm
		// becomes "14:05".
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity());
		timePickerDialog.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void setTime(Calendar calendar) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				// 1 is the start time and 2 is the end time. Each updates its view, which fires
				// the watcher, and its cached string for onResume.
				if (timeType == 1) {
					startT = calendar.getTimeInMillis();
					Date date = new Date(startT);
					tv.setText(format.format(date));
					startTimeStr = format.format(date);
				} else if (timeType == 2) {
					endT = calendar.getTimeInMillis();
					Date date = new Date(endT);
					tv.setText(format.format(date));
					endTimeStr = format.format(date);
				}
			}
		});
		timePickerDialog.show();

	}

	@Override
	public void onResume() {
		// Runs each time the fragment resumes, including after back navigation and after the
		// choice or account screens close.
		ShopApplyActivity.fragment_type = 2;
		ShopApplyActivity.barView.setTitle("商家申请2/3");
		// Views inflated after a back-stack return start empty and prefilling is skipped, so the
		// cached fields are written back here.
		if (goodsType != null) {
			shopOwnerSortTV.setText(goodsType.getType_name());
		}
		if (!TextUtils.isEmpty(serviceDoorStr)) {
			serviceDoorTV.setText(serviceDoorStr);
		}
		if (!TextUtils.isEmpty(alipayNum)) {
			alipayNumTV.setText(alipayNum);
		} else {
			// 1 means no account was ever chosen, so the view stays blank. 2 means an empty answer
			// came back.
			if (i_type == 1) {
				alipayNumTV.setText("");
			} else if (i_type == 2) {
				alipayNumTV.setText("不支持在线支付");
			}
		}
		if (!TextUtils.isEmpty(startTimeStr)) {
			startTimeTV.setText(startTimeStr);
		}
		if (!TextUtils.isEmpty(endTimeStr)) {
			endTimeTV.setText(endTimeStr);
		}
		super.onResume();
	}

	/**
	 * Not static: it reads this fragment's views, goodsType and arguments. Step-one values are
	 * forwarded unchanged from the arguments, and this step's values are added.
	 */
	public ShopApplyThree newInstance() {
		ShopApplyThree shopApplyThree = new ShopApplyThree();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("ownername", getArguments().getString("ownername"));
		bundle.putString("ownerid", getArguments().getString("ownerid"));
		bundle.putString("city", getArguments().getString("city"));
		bundle.putString("zone", getArguments().getString("zone"));
		bundle.putString("detailaddress", getArguments().getString("detailaddress"));
		bundle.putString("code", getArguments().getString("code"));
		bundle.putString("telephone", getArguments().getString("telephone"));
		bundle.putString("shopname", nameET.getText().toString().trim());
		// Sends the category id, not the displayed name. goodsType is set either by prefilling or
		// by a category result.
		bundle.putString("sort", goodsType.getType_id());
		// Reverses the mapping from initDatas: the yes label becomes 1 and the no label becomes 2.
		// Any other text puts no servicedoor key.
		if (serviceDoorTV.getText().toString().trim().equals("是")) {
			bundle.putInt("servicedoor", 1);
		} else if (serviceDoorTV.getText().toString().trim().equals("否")) {
			bundle.putInt("servicedoor", 2);
		}
		// Appends seconds to the picker format, so "09:30" is sent as "09:30:00". Prefilled times
		// are sent as received, plus the same suffix.
		bundle.putString("starttime", startTimeTV.getText().toString().trim() + ":00");
		bundle.putString("endtime", endTimeTV.getText().toString().trim() + ":00");
		if (alipayNull) {
			bundle.putString("alipaynum", "");
		} else {
			bundle.putString("alipaynum", alipayNumTV.getText().toString().trim());
		}
		bundle.putString("desc", descET.getText().toString().trim());
		if (type == 1) {
			// In edit mode, step three receives the stored logo, identity and license ids and
			// URLs.
			bundle.putString("fragment3_logoId", getArguments().getString("fragment3_logoId"));
			bundle.putString("fragment3_logoUrl", getArguments().getString("fragment3_logoUrl"));
			bundle.putString("fragment3_identityId", getArguments().getString("fragment3_identityId"));
			bundle.putString("fragment3_identityUrl", getArguments().getString("fragment3_identityUrl"));
			bundle.putString("fragment3_licenseId", getArguments().getString("fragment3_licenseId"));
			bundle.putString("fragment3_licenseUrl", getArguments().getString("fragment3_licenseUrl"));
		}
		// Caches the shown times so onResume can restore them when the user comes back from step
		// three.
		startTimeStr = startTimeTV.getText().toString().trim();
		endTimeStr = endTimeTV.getText().toString().trim();
		shopApplyThree.setArguments(bundle);
		return shopApplyThree;

	}
}
