/*
 * Third and last step of a merchant shop application: the user supplies a logo, an identity card
 * image and a business license image, and then submits the whole application. Each image goes the
 * same way: a popup offers the gallery or the camera, the chosen file is sent to
 * MClipImageActivity for cropping, and the result is shown and uploaded. The server id of each
 * upload is stored, and submit is enabled only once all three ids are present. Submitting sends a
 * StoreCreate request built from the earlier steps' fragment arguments plus the three ids. On
 * success it updates the local seller record and opens ShopApplyMainActivity.
 */
package com.galdarix.community.merchant.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.StoreCreate;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.community.merchant.view.ShopApplyActivity;
import com.galdarix.community.merchant.view.ShopApplyMainActivity;
import com.galdarix.community.merchant.view.clipimage.MClipImageActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.SellerInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Acts as its own click listener and as the HTTP callback for both the image uploads and the final
 * StoreCreate request.
 */
public class ShopApplyThree extends Fragment implements OnClickListener,
		HttpRest.HttpClientCallback {
	private View view;
	private Button hiddenTakePicBtn;
	private Button choosePhoto;
	private Button takePhoto;
	private PopupWindow pop;
	private RelativeLayout apply3_logo_layout;
	private RelativeLayout apply3_id_layout;
	private RelativeLayout apply3_license_layout;
	private ImageView logo_iv;
	private ImageView id_iv;
	private ImageView license_iv;
	private ImageView apply3_logo_default;
	private String img_path_take;
	/**
	 * Crop size in pixels passed to the crop screen, set in onClick for the image slot that was
	 * tapped.
	 */
	private int width = 0;
	private int height = 0;
	// 1 = logo, 2 = identity card, 3 = business license
	private int typeId = 0;
	/**
	 * Set to 1 by the caller when the arguments already carry uploaded image ids and URLs, so the
	 * images are shown without uploading again.
	 */
	private int type = 0;
	private Upload upload;
	private Dialog dl;
	/**
	 * Server ids of the uploaded images; each one is null until its upload succeeds, and all three
	 * must be non-empty before submit is enabled.
	 */
	private String logoId;
	private String identityId;
	private String licenseId;
	private Button submitBtn;
	private MerchantSharePrefence sharePreference;
	
	/**
	 * Values collected by the earlier application steps, read from the fragment arguments and sent
	 * unchanged in StoreCreate.
	 */
	private String name;
	private String identity;
	private String city;
	private String zone;
	private String address;
	private String code;
	private String phone;
	private String shopName;
	private String sort;
	private int serviceDoor;
	private String startTime;
	private String endTime;
	private String alipayNum;
	private String desc;
	private int alipayType;
	private StoreCreate storeCreate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.m_shop_apply_three,
					container, false);
			findViews();
			initDatas();
			popWindow();
		return view;
	}

	/**
	 * The title bar belongs to the host activity, so the back button is rewired here to pop this
	 * step off the fragment back stack.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	private void findViews() {
		// Static state on the host activity records that step three is now showing.
		ShopApplyActivity.fragment_type = 3;
		ShopApplyActivity.barView.getLeftBtn().setVisibility(View.VISIBLE);
		ShopApplyActivity.barView.getLeftBtn().setOnClickListener(backListener);
		submitBtn = (Button) view.findViewById(R.id.shopApplyThree_submitBtn);
		apply3_logo_layout = (RelativeLayout) view
				.findViewById(R.id.apply3_logo_layout);
		apply3_id_layout = (RelativeLayout) view
				.findViewById(R.id.apply3_id_layout);
		apply3_license_layout = (RelativeLayout) view
				.findViewById(R.id.apply3_license_layout);
		logo_iv = (ImageView) view.findViewById(R.id.logo_iv);
		id_iv = (ImageView) view.findViewById(R.id.id_iv);
		license_iv = (ImageView) view.findViewById(R.id.license_iv);
		apply3_logo_default = (ImageView) view
				.findViewById(R.id.apply3_logo_default);
		apply3_logo_layout.setOnClickListener(this);
		apply3_id_layout.setOnClickListener(this);
		apply3_license_layout.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		sharePreference = new MerchantSharePrefence(getActivity());
	}
	/**
	 * Reads the earlier steps' data; if there are no arguments, every field stays null or 0 and is
	 * still sent that way on submit.
	 */
	private void initDatas() {
		if (this.getArguments() != null) {
			type = this.getArguments().getInt("type",0);
			name = this.getArguments().getString("ownername");
			identity = this.getArguments().getString("ownerid");
			city = this.getArguments().getString("city");
			zone = this.getArguments().getString("zone");
			address = this.getArguments().getString("detailaddress");
			code = this.getArguments().getString("code");
			phone = this.getArguments().getString("telephone");
			shopName = this.getArguments().getString("shopname");
			sort = this.getArguments().getString("sort");
			serviceDoor = this.getArguments().getInt("servicedoor");
			
			startTime = this.getArguments().getString("starttime");
			endTime = this.getArguments().getString("endtime");
			alipayNum = this.getArguments().getString("alipaynum");
			Log.d("lshi", "alipayNum set = "+!TextUtils.isEmpty(alipayNum));
			desc = this.getArguments().getString("desc");
			// Prefilled case: restores the ids and shows the images from their URLs, then
			// checkData enables submit if all three ids arrived.
			if(type == 1){
				logoId = this.getArguments().getString("fragment3_logoId");
				identityId = this.getArguments().getString("fragment3_identityId");
				licenseId = this.getArguments().getString("fragment3_licenseId");
				ImageLoader.getInstance().displayImage(this.getArguments().getString("fragment3_logoUrl"),logo_iv);
				logo_iv.setBackgroundColor(getActivity().getResources().getColor(com.dorriro.app.showdialog.R.color.white));
				ImageLoader.getInstance().displayImage(this.getArguments().getString("fragment3_identityUrl"),id_iv);
				ImageLoader.getInstance().displayImage(this.getArguments().getString("fragment3_licenseUrl"),license_iv);
				apply3_logo_default.setVisibility(View.GONE);
				checkData();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Fast repeated taps are ignored, so a double tap cannot open the popup twice or send two
		// submissions.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (arg0.getId()) {
			case R.id.apply3_logo_layout:
				typeId = 1;
				// Logo crops to 750x750; the identity card and license below crop to 1000x750.
				width = 750;
				height = 750;
				// A tap while the popup is open closes it rather than opening it again.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(
							(View) view.findViewById(R.id.apply3_layout),
							Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.apply3_id_layout:
				typeId = 2;
				width = 1000;
				height = 750;
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation((View) view.findViewById(R.id.apply3_layout),Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.apply3_license_layout:
				typeId = 3;
				width = 1000;
				height = 750;
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation((View) view.findViewById(R.id.apply3_layout), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.shopApplyThree_submitBtn:
				// Any dialog still open is dismissed before a new one is created so they do not
				// stack; callback dismisses the new one when a response arrives.
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				dl = CommonUtil.createLoadingDialog(getActivity());
				dl.show();
				checkAllInfo();
				break;
			default:
				break;
			}
		}
	}

	private void popWindow() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.zh_common_takepiclayout, null);
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
		hiddenTakePicBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});

		choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
		choosePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 marks a gallery pick in onActivityResult.
				startActivityForResult(intent2, 1);
			}
		});

		takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The capture path is kept in a field because, with EXTRA_OUTPUT set, the camera
				// writes to this file and onActivityResult reads the path back from here.
				img_path_take = IMConstant.PHOTO_DIR + System.currentTimeMillis()
						+ ".jpg";
				pop.dismiss();
				Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent3.setAction("android.media.action.IMAGE_CAPTURE");
				Uri uri = Uri.fromFile(new File(img_path_take));
				intent3.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 2 marks a camera capture.
				startActivityForResult(intent3, 2);
			}
		});
	}

	/**
	 * Request codes: 1 gallery pick, 2 camera capture, 3 crop result. Both 1 and 2 lead to the
	 * crop screen, and only 3 reaches loadPic.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		String imagePath = null;
		String newPath;
		Bitmap bitmap;
		switch (requestCode) {
		// A cancelled pick stops here, and an empty resolved path also ends silently.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				imagePath = ImageTools.getImageByIntent(getActivity(), data,
						false);
			} else {
				break;
			}
			if (!TextUtils.isEmpty(imagePath)) {
				// The bitmap is decoded only to check that the file is a readable image, then
				// recycled at once; only the path is passed on.
				bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					bitmap.recycle();
					intent = new Intent(getActivity(),
							MClipImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					// The crop screen gets the width and height chosen for the current slot in
					// onClick.
					startActivityForResult(intent, 3);
				} else
					CommonUtil.ShowToast(getActivity(), "照片损坏", Toast.LENGTH_SHORT);
			}

			break;
		case 2:
			// No data intent is read here; the photo is at img_path_take, which the capture button
			// set.
			if (resultCode == Activity.RESULT_OK) {
				intent = new Intent(getActivity(), MClipImageActivity.class);
				if (!TextUtils.isEmpty(img_path_take)) {
					intent.putExtra("imagePath", img_path_take);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					startActivityForResult(intent, 3);
				}
			}

			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// The crop screen returns the cropped file's path under the same "imagePath" key.
				newPath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(newPath)) {
					loadPic(newPath);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * typeId picks the slot: it chooses the preview, which id to clear and the folder name sent
	 * with the upload.
	 */
	private void loadPic(String newPath) {
		String path;
		// The path returned by ImageTools, not the cropped file itself, is both previewed and
		// uploaded.
		path = ImageTools.getSmallImageByPath(newPath, 2);
		if (typeId == 1) {
			String logo_file = "file://" + path;
			ImageLoader.getInstance().displayImage(logo_file, logo_iv);
			logo_iv.setBackgroundColor(getActivity().getResources().getColor(com.dorriro.app.showdialog.R.color.white));
			// The old id is cleared so an id from the previous image cannot be submitted while the
			// new upload is pending.
			logoId = null;
			upload = new Upload("store_logo", path);
			// The result arrives in callback, which calls checkData again.
			HttpRest.httpRequest(upload, this);
		} else if (typeId == 2) {
			String logo_file = "file://" + path;
			ImageLoader.getInstance().displayImage(logo_file, id_iv);
			logo_iv.setBackgroundColor(getActivity().getResources().getColor(com.dorriro.app.showdialog.R.color.white));
			identityId = null;
			upload = new Upload("card", path);
			HttpRest.httpRequest(upload, this);
		} else if (typeId == 3) {
			String logo_file = "file://" + path;
			ImageLoader.getInstance().displayImage(logo_file, license_iv);
			logo_iv.setBackgroundColor(getActivity().getResources().getColor(com.dorriro.app.showdialog.R.color.white));
			licenseId = null;
			upload = new Upload("license", path);
			HttpRest.httpRequest(upload, this);
		}

	}

	/**
	 * Upload results are matched to a slot by the folder name the server returns, not by typeId,
	 * so a response still lands in the right field after the user has moved on to another slot.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof Upload) {
			Upload.Response response = (Upload.Response) param.getResponse();
			if (response.getCode() == 0) {
				if (response.getData().getFolder_name().equals("store_logo")) {
					logoId = response.getData().getId();
				} else if (response.getData().getFolder_name().equals("card")) {
					identityId = response.getData().getId();
				} else if (response.getData().getFolder_name()
						.equals("license")) {
					licenseId = response.getData().getId();
				}
                // Runs after every successful upload, so submit is enabled as soon as the third id
                // arrives.
                checkData();
			} else {
				// A failed upload also closes any loading dialog and shows the server's message.
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				CommonUtil.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}else if(param instanceof StoreCreate){
			StoreCreate.Response response =(StoreCreate.Response) param.getResponse();
			if(dl!=null&&dl.isShowing()){
				dl.dismiss();
			}
			if(response.getCode()==0){
				SellerInfo sellerInfo = new SellerInfo();
				sellerInfo.setUser_id(sharePreference.getMerchantId());
				sellerInfo.setCommunity_name(response.getData().getCommunity_name());
				sellerInfo.setStore_name(response.getData().getStore_name());
				sellerInfo.setStore_logo(response.getData().getStore_logo());
				// Updates the locally stored seller record with the new store's name, community
				// and logo before leaving.
				SQLUtil.loginInfoUpdate(sellerInfo);
				Intent intent = new Intent(getActivity(),ShopApplyMainActivity.class);
				// Clears activities above ShopApplyMainActivity and passes check_type and pageType
				// of 1 along with the store details for display.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("check_type", 1);
				intent.putExtra("pageType", 1);
				intent.putExtra("shop_name", response.getData().getStore_name());
				intent.putExtra("community_name", response.getData().getCommunity_name());
				intent.putExtra("store_logo", response.getData().getStore_logo_url());
				getActivity().startActivity(intent);
				// The application activity is finished, so back does not return to the form.
				getActivity().finish();
			}else{
				CommonUtil.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}

	}
	/**
	 * Logs the collected fields, using set/unset flags for the identity, phone and payment number,
	 * then sends everything in one StoreCreate request.
	 */
	private void checkAllInfo(){
		Log.d("lshi", "调用成功");
		Log.d("lshi", "name set = "+!TextUtils.isEmpty(name));
		Log.d("lshi", "identity set = "+!TextUtils.isEmpty(identity));
		Log.d("lshi", "city = "+city);
		Log.d("lshi", "zone = "+zone);
		Log.d("lshi", "address = "+address);
		Log.d("lshi", "code"+code);
		Log.d("lshi", "phone set = "+!TextUtils.isEmpty(phone));
		Log.d("lshi", "shopName = "+shopName);
		Log.d("lshi", "sort = "+sort);
		Log.d("lshi", "serviceDoor = "+serviceDoor);
		Log.d("lshi", "startTime = "+startTime);
		Log.d("lshi", "endTime = "+endTime);
		Log.d("lshi", "alipayNum set = "+!TextUtils.isEmpty(alipayNum));
		Log.d("lshi", "desc = "+desc);
		Log.d("lshi", "logoId = "+logoId);
		Log.d("lshi", "identityId = "+identityId);
		Log.d("lshi", "licenseId = "+licenseId);
		Log.d("lshi", "sharePreference.getMerchantId() = "+sharePreference.getMerchantId());
		// Example: an empty alipayNum sends alipayType 0 with an empty number; any non-empty
		// number sends alipayType 1.
		if (!TextUtils.isEmpty(alipayNum)) {
			alipayType = 1;
		} else {
			alipayType = 0;
		}

		storeCreate = new StoreCreate(name, identity, city, zone,
				address, code, phone, shopName, sort, serviceDoor, startTime,
				endTime, alipayType, alipayNum, desc, logoId, identityId, licenseId, sharePreference.getMerchantId()
				);
		HttpRest.httpRequest(storeCreate, this);
	}


	@Override
	public void onResume() {
		// The title is set on every resume because the title bar is shared by all steps.
		ShopApplyActivity.barView.setTitle("商家申请3/3");
		super.onResume();
	}
	/**
	 * Keeps the UI in line with the three ids: the logo placeholder shows with a grey background
	 * while there is no logo id.
	 */
	private void checkData(){
		if(!TextUtils.isEmpty(logoId)){
			apply3_logo_default.setVisibility(View.GONE);
		}else{
			apply3_logo_default.setVisibility(View.VISIBLE);
			logo_iv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_cccccc));
		}
        // Submit is enabled only when logo, identity and license ids are all non-empty; if any one
        // is missing it stays disabled.
        if(!(TextUtils.isEmpty(logoId)|| TextUtils.isEmpty(identityId) || TextUtils.isEmpty(licenseId) )){
        	submitBtn.setEnabled(true);
        }else{
        	submitBtn.setEnabled(false);
        }
	}
}
