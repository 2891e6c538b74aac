/*
 * Edits an existing goods item passed in as a serialized GoodsManageInfo under the "goods_item"
 * extra. findViews fills the form from that object and keeps its main photo id. showImageSelect
 * builds a bottom popup offering a gallery pick (request 1), a camera capture (request 2) or
 * cancel. Both image paths go to MClipImageActivity for a 1000x1000 crop (request 3), and
 * uploadImage then shrinks and uploads the result. The Upload response replaces goodsPicId and the
 * preview, and submitData validates the form and sends a GoodsEdit carrying goodsPicId; callback
 * finishes the activity once the edit succeeds.
 */
package com.galdarix.community.merchant.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GoodsEdit;
import com.galdarix.community.merchant.attr.api.GoodsManageInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.view.clipimage.MClipImageActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UploadResult;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 商品编辑页面
 * 
 * */

public class GoodsEditActivity extends BaseActivity implements HttpRest.HttpClientCallback {

	private NavigationBarView barView;
	private EditText nameEdit;
	private EditText brandEdit;
	private EditText priceEdit;
	private EditText pointsEdit;
	private EditText keywordEdit;
	private EditText descEdit;
	private EditText totalEdit;
	private ImageView goodsImage;
	private Button submitBtn;
	private MerchantSharePrefence sharePrefence;
	/**
	 * Goods being edited; its id, status and modify time are sent back unchanged with the edit.
	 */
	private GoodsManageInfo goodsInfo; // 商品信息数据
	/**
	 * Photo id sent with the edit. It starts as the goods' current main photo id and is replaced
	 * after each successful upload.
	 */
	private String goodsPicId = null; // 商品图片ID,默认为空
	/**
	 * Both are read from MerchantSharePrefence in onCreate and sent with every edit request.
	 */
	private String userId, storeId; // 用户ID，店铺ID
	private Dialog dialog;
	/**
	 * Image-source popup built in showImageSelect, which onCreate calls right after findViews, so
	 * it exists before the picture can be tapped.
	 */
	private PopupWindow pop;
	private Button hiddenTakePicBtn, choosePhoto, takePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_goodsedit);
		sharePrefence = new MerchantSharePrefence(this);
		userId = sharePrefence.getMerchantId();
		storeId = sharePrefence.getStoreId();

		findViews();
		showImageSelect();
	}

	private void findViews() {
		dialog = CommonUtil.createLoadingDialog(this);
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must supply the "goods_item" extra, because every form field below is
			// read from it.
			goodsInfo = (GoodsManageInfo) intent.getSerializableExtra("goods_item");
		}
		// 获得商品图片ID
		goodsPicId = goodsInfo.getGoods_main_photo_id();
		barView = (NavigationBarView) findViewById(R.id.goodsEdit_NavigationBarView);
		barView.getLeftBtn().setOnClickListener(backListener);
		nameEdit = (EditText) findViewById(R.id.goodsEdit_goodsName_edittext);
		brandEdit = (EditText) findViewById(R.id.goodsEdit_brand_edittext);
		priceEdit = (EditText) findViewById(R.id.goodsEdit_price_edittext);
		pointsEdit = (EditText) findViewById(R.id.goodsEdit_points_edittext);
		keywordEdit = (EditText) findViewById(R.id.goodsEdit_keyword_edittext);
		descEdit = (EditText) findViewById(R.id.goodsEdit_description_edittext);
		totalEdit = (EditText) findViewById(R.id.goodsEdit_total_edittext);
		goodsImage = (ImageView) findViewById(R.id.goodsEdit_picture_imageview);
		goodsImage.setOnClickListener(imageView);
		submitBtn = (Button) findViewById(R.id.goodsEdit_submitBtn);
		submitBtn.setOnClickListener(submitListener);

		nameEdit.setText(goodsInfo.getGoods_name());
		brandEdit.setText(goodsInfo.getGoods_brand_name());
		// Numeric fields are shown by string concatenation, so a price of 12.5 appears as "12.5"
		// and zero points as "0".
		priceEdit.setText(goodsInfo.getGoods_price() + "");
		totalEdit.setText(goodsInfo.getGoods_total() + "");
		pointsEdit.setText(goodsInfo.getConsumption_points() + "");
		keywordEdit.setText(goodsInfo.getSeo_keywords());
		descEdit.setText(goodsInfo.getGoods_details());
		String userImg = goodsInfo.getGoods_photo_url();
		// A missing URL, or one that already points at a drawable, falls back to the add-image
		// placeholder.
		if (userImg == null || userImg.startsWith("drawable://")) {
			userImg = "drawable://" + R.drawable.m_addgoods_image;
		}
		ImageLoader.getInstance().displayImage(userImg, goodsImage, UHomeApplication.imageLoadingListener);

		/*************** 限制商品金额输入且小数点后两位 ***************/
		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cuts input to two decimals: for "12.345" the text is kept up to indexOf(".") +
				// 3, giving "12.34", and the cursor moves to the end. Each setText re-enters this
				// watcher with the corrected text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						priceEdit.setText(s);
						priceEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					priceEdit.setText(s);
					priceEdit.setSelection(2);
				}

				// A leading zero may only be followed by ".". For example, "05" is cut back to
				// "0", while "0.5" passes.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						priceEdit.setText(s.subSequence(0, 1));
						priceEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener imageView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the picture toggles the popup, anchored to the bottom of the page's root
			// layout.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAtLocation((View) findViewById(R.id.goodsEdit_layout), Gravity.BOTTOM, 0, 0);
			}
		}
	};
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitData();
		}
	};

	/** 提交商品信息 **/
	protected void submitData() {
		// Defaults apply when a field is blank: price 0, points 0 and total -1, so an empty total
		// is sent as "-1".
		double price = 0; // 商品价格
		int points = 0; // 商品积分
		int total = -1;
		String goodsName = nameEdit.getText().toString();

		// 表单验证，商品名不能为空，商品价格和商品积分中必须有一个选项不能为0
		if (!StringUtils.isNotEmpty(goodsName)) {
			Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				if (StringUtils.isNotEmpty(priceEdit.getText().toString())) {
					// Double.valueOf accepts text such as "12.50"; text such as "1.2.3" throws and
					// is reported as a price format error.
					price = Double.valueOf(priceEdit.getText().toString());
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "商品价格格式错误", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				if (StringUtils.isNotEmpty(pointsEdit.getText().toString())) {
					points = Integer.parseInt(pointsEdit.getText().toString());
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "积分价格格式错误", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				if (StringUtils.isNotEmpty(totalEdit.getText().toString())) {
					// A total, when given, must be at least 1, so "0" or a negative number is
					// rejected.
					total = Integer.valueOf(totalEdit.getText().toString());
					if(total<=0){
						Toast.makeText(this, "数量不能小于1", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
			} catch (NumberFormatException e) {
				Toast.makeText(this, "数量格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// At least one of cash price and points must be non-zero. Price 0 with 100 points
			// passes, but both at 0 is rejected.
			if (price == 0 && points == 0) {
				Toast.makeText(this, "现金价格和积分价格不能同时为0", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String goodsBand = brandEdit.getText().toString();
		String keyWord = keywordEdit.getText().toString();
		String goodsDesc = descEdit.getText().toString();

		// 显示"加载中"
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Status and modify time are copied from the original goods. The total is sent as a
		// string, which is "-1" when the field was left blank.
		GoodsEdit goodsEdit = new GoodsEdit(goodsInfo.getGoods_id(), goodsName, goodsBand, price, points, keyWord,
				goodsDesc, goodsPicId, storeId, userId, goodsInfo.getGoods_status(), goodsInfo.getModifyTime(),total+"");
		HttpRest.httpRequest(goodsEdit, this);
	}

	/***
	 * 为商品添加图片
	 */
	protected void showImageSelect() {
		View v = LayoutInflater.from(this).inflate(R.layout.zh_common_takepiclayout, null);
		// The popup is created non-focusable and then made focusable and outside-touchable. The
		// BitmapDrawable background is set so that touches outside it can dismiss it.
		pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
		hiddenTakePicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
		choosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
				pop.dismiss();
				Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				// Request code 1 marks a gallery result in onActivityResult.
				startActivityForResult(pickIntent, 1);

			}
		});
		takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

				// Request code 2 marks a camera result. No output URI is supplied, so the image
				// path is resolved from the returned intent.
				startActivityForResult(captureIntent, 2);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
		String img_path = null;
		Intent intent = null;
		// 1: 相册选图, 2: 拍照, 3: 裁剪完成
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The picked file is decoded once only to confirm it is an image, then recycled at
				// once. A file that fails to decode shows "照片损坏" instead of going to the crop
				// step.
				img_path = ImageTools.getImageByIntent(this, data, true);
				if (!TextUtils.isEmpty(img_path)) {
					Bitmap bitmap = BitmapFactory.decodeFile(img_path);
					if (bitmap != null) {
						bitmap.recycle();
						intent = new Intent(this, MClipImageActivity.class);
						intent.putExtra("imagePath", img_path);
						intent.putExtra("width", 1000);
						intent.putExtra("height", 1000);
						startActivityForResult(intent, 3);
					} else {
						CommonUtil.ShowToast(this, "照片损坏", Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				img_path = ImageTools.getImageByIntent(this, data, true);
				if (!TextUtils.isEmpty(img_path)) {
					// Camera results skip the decode check and go straight to cropping.
					intent = new Intent(this, MClipImageActivity.class);
					intent.putExtra("imagePath", img_path);
					intent.putExtra("width", 1000);
					intent.putExtra("height", 1000);
					startActivityForResult(intent, 3);
				}
			}
			break;

		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// The crop activity returns the cropped file's path under "imagePath".
				img_path = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(img_path)) {
					uploadImage(img_path);
				}
			}
			break;
		}
		// Cancelled results and unknown request codes match no branch and change nothing.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 * */
	private void uploadImage(String img_path) {
		// 图片压缩
		String newPath = ImageTools.getSmallImageByPath(img_path, 2);
		// 上传图片
		File file = new File(newPath);
		// ImageTools.getSmallImageByPath produces a smaller copy, and that copy is uploaded only
		// if it exists and is readable.
		if (file.exists() && file.canRead()) {
			// Cancels any pending ImageLoader task on the preview, so a late load cannot overwrite
			// the newly uploaded picture.
			ImageLoader.getInstance().cancelDisplayTask(goodsImage);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			// Uploads under the "store" category; the response returns to callback as an Upload.
			Upload upload = new Upload("store", newPath);
			HttpRest.httpRequest(upload, this);
		} else {
			Toast.makeText(this, "图片不存在或已损坏", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void callback(HttpParam param) {
		// 接受返回的数据
		if (param instanceof GoodsEdit) {
			GoodsEdit.Response response = (GoodsEdit.Response) param.getResponse();
			 // The dialog is dismissed before the code is checked. Success finishes the activity,
			 // while failure keeps the form open for another try.
			 dialog.dismiss();
			if (response.getCode() == 0) {
				Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "编辑失败", Toast.LENGTH_SHORT).show();
			}
		} else if (param instanceof Upload) {
			Upload.Response response = (Upload.Response) param.getResponse();
			if (response.getCode() == 0) {
				UploadResult result = response.getData();
				// The new id replaces goodsPicId, so the next submit sends the uploaded image, and
				// the preview switches to the returned URL.
				goodsPicId = result.getId();
				String userImg = result.getUrl();
				if (userImg == null || userImg.startsWith("drawable://")) {
					userImg = "drawable://" + R.drawable.m_addgoods_image;
				}
				ImageLoader.getInstance().displayImage(userImg, goodsImage, UHomeApplication.imageLoadingListener);
			} else {
				// On a failed upload, goodsPicId keeps its previous value.
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
	}
}
