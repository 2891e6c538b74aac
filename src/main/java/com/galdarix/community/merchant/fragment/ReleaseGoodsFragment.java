/*
 * A merchant screen for entering one new product and submitting it. The form collects name, brand,
 * cash price, stock, points price, keyword, description, an optional picture and a
 * publish-now-or-warehouse choice. submitData checks these fields and sends a GoodsEdit request
 * through HttpRest, with this fragment as the callback. The picture comes from a popup offering
 * the gallery (request 1) or the camera (request 2). Either source goes to MClipImageActivity
 * (request 3), and the clipped file is then uploaded with Upload. The upload callback stores the
 * returned id in goodsPicId, which the next submit sends along with the form.
 */
package com.galdarix.community.merchant.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GoodsEdit;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.community.merchant.view.clipimage.MClipImageActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UploadResult;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 *@文件描述:发布新商品
 */
public class ReleaseGoodsFragment extends Fragment implements HttpRest.HttpClientCallback {
	
	private EditText nameEdit;                //商品名称
	private EditText brandEdit;               //品牌
	private EditText priceEdit;               //现金价格
	private EditText totalEdit;               //库存
	private EditText pointsEdit;              //积分价格
	private EditText keywordEdit;             //关键字
	private EditText descEdit;                //商品简介
	private ImageView goodsImage;             //商品图片
	
	private Button submitBtn;                 //提交
	
	private LinearLayout spinnerLayout;       //仓库提示，点击弹出下拉框
	private TextView goodsStatus;             //状态

	private String storeId;                   //门店ID
	private String userId;                    //用户ID
	/**
	 * Holds the index of the item chosen in showSpinnerDialog, so it is only ever 0 or 1. If the
	 * dialog is never opened, the default 0 is sent.
	 */
	private int goods_status = 0;             //是否放入仓库(1-放入  0-不放入)
	
	private Dialog dialog;
	
	/**
	 * Stays null until an upload succeeds. It is reset to null after a successful submit, so the
	 * next product has no picture unless a new one is uploaded.
	 */
	private String goodsPicId = null;
	private PopupWindow pop;
	private MerchantSharePrefence sharePrefence;
	private Button hiddenTakePicBtn;
	private Button choosePhoto;
	private Button takePhoto;
	private TextView addPicText;

	private View view;
	/**
	 * Set just before the camera is launched and read back when request code 2 returns, because
	 * the camera writes its image to this path.
	 */
	private String img_path_take;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.m_fragment_releasegoods,container, false);
		sharePrefence = new MerchantSharePrefence(getActivity());
		userId = sharePrefence.getMerchantId();
		storeId = sharePrefence.getStoreId();
		// findViews reads from view, so the layout must be inflated first.
		findViews();
		// Builds pop. The image click listener dereferences pop, so this must run before the user
		// can tap the picture.
		showImageSelect();
		return view;
	}

	private void findViews() {
		//隐藏标题栏右边按钮
		ShopMainActivity.goneRightBtn();
		
		// Created once here. submitData shows it, and callback dismisses it for both request
		// types.
		dialog = CommonUtil.createLoadingDialog(getActivity());
		spinnerLayout = (LinearLayout) view.findViewById(R.id.releaseGoods_position_relativelayout);
		spinnerLayout.setOnClickListener(showSpinnerListener);
		goodsStatus = (TextView) view.findViewById(R.id.releaseGoods_position_edittext);
		nameEdit = (EditText) view.findViewById(R.id.releaseGoods_goodsName_edittext);
		brandEdit = (EditText) view.findViewById(R.id.releaseGoods_brand_edittext);
		priceEdit = (EditText) view.findViewById(R.id.releaseGoods_price_edittext);
		pointsEdit = (EditText) view.findViewById(R.id.releaseGoods_points_edittext);
		keywordEdit = (EditText) view.findViewById(R.id.releaseGoods_keyword_edittext);
		descEdit = (EditText) view.findViewById(R.id.releaseGoods_description_edittext);
		totalEdit = (EditText) view.findViewById(R.id.releaseGoods_total_edittext);
		goodsImage = (ImageView) view.findViewById(R.id.releaseGoods_picture_imageview);
		goodsImage.setOnClickListener(imageView);
		submitBtn = (Button) view.findViewById(R.id.releaseGoods_submitBtn);
		submitBtn.setOnClickListener(submitListener);
		addPicText=(TextView) view.findViewById(R.id.m_addgoods_pic);
		
		priceEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// When there are more than two decimals, the text is cut to two. For example,
				// "12.345" has its dot at index 2, and 6-1-2=3 is greater than 2, so it becomes
				// subSequence(0,5)="12.34". setText fires this watcher again, and the second pass
				// finds two decimals and stops.
				if(s.toString().contains(".")) {
					//当控件中输入的金额的小数点后面的位数大于2的话，进行限制
					if(s.length()-1-s.toString().indexOf(".")>2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
						priceEdit.setText(s);
						priceEdit.setSelection(s.length());
					}
				}
				//当第一个字符是点时，进行设置
				if(s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					priceEdit.setText(s);
					priceEdit.setSelection(2);
				}
				//当第一位是0时，只能在0后面输入点，不能输入数字
				if(s.toString().startsWith("0")&&s.toString().trim().length()>1) {
					if(!s.toString().substring(1, 2).equals(".")) {
						priceEdit.setText(s.subSequence(0, 1));
						priceEdit.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
    /**
     * 选择仓库提示框
     */
    protected void showSpinnerDialog() {
    	new AlertDialog.Builder(getActivity())  
				.setItems(new String[] { "立即发布","放入仓库" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						goods_status = which;
						if (goods_status == 0) {
							goodsStatus.setText("立即发布");
						} else {
							goodsStatus.setText("放入仓库");
						}
						dialogInterface.dismiss();
					}
				}).show();
	}

	
    private View.OnClickListener imageView = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture toggles the chooser popup.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation((View) view.findViewById(R.id.releasegoods_scrollview), Gravity.BOTTOM, 0, 0);
				}
			}
		};
		
  /**
   * 提交方法
   */
  protected void submitData() {
		
		// Blank price and points fields stay 0, and the later zero check relies on that.
		double price = 0;
		int points = 0;
		int total;
		
		String goodsName = nameEdit.getText().toString();
		String goodsBand = null;
		String keyWord = null;
		String goodsDesc = null;
		
		if (TextUtils.isEmpty(goodsName)) {
			Toast.makeText(getActivity(), "商品名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(priceEdit.getText())) {
			price=Double.valueOf(priceEdit.getText().toString());
			// Price is optional on its own, but if given it must not exceed 1000000.
			if (price > 1000000) {
				Toast.makeText(getActivity(), "价格不能大于1000000", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Stock is required and must be between 1 and 1000000 inclusive.
		if (!TextUtils.isEmpty(totalEdit.getText())) {
			total=Integer.valueOf(totalEdit.getText().toString());
			if (total<=0) {
				Toast.makeText(getActivity(), "数量不能小于1", Toast.LENGTH_SHORT).show();
				return;
			}
			if (total>1000000) {
				Toast.makeText(getActivity(), "数量不能大于1000000", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Toast.makeText(getActivity(), "数量不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(pointsEdit.getText())) {
			points=Integer.parseInt(pointsEdit.getText().toString());
			if (points > 1000000) {
				Toast.makeText(getActivity(), "积分不能大于1000000", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Rejects the case where both price fields are empty. Next, a price of "0" with blank
		// points passes this check but fails the zero check below.
		if (TextUtils.isEmpty(pointsEdit.getText()) && TextUtils.isEmpty(priceEdit.getText())) {
			Toast.makeText(getActivity(), "现金价格和积分价格不能同时为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (price==0 && points==0) {
			Toast.makeText(getActivity(), "现金价格和积分价格不能同时为0", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(brandEdit.getText())) {
			Toast.makeText(getActivity(), "商品品牌名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the brand is required among these three. Keyword and description may be empty
		// strings.
		goodsBand = brandEdit.getText().toString();
		keyWord = keywordEdit.getText().toString();
		goodsDesc = descEdit.getText().toString();
		//加载对话框
		if (dialog!=null && !dialog.isShowing()) {
			dialog.show();	
		}
		// total is sent as a string, and the status is sent as the raw dialog index. The response
		// arrives in callback as a GoodsEdit.
		GoodsEdit goodsEdit = new GoodsEdit(null, goodsName,
				goodsBand, price, points, keyWord, goodsDesc,
				goodsPicId, storeId, userId,
				goods_status, null,
				"" + total);
		HttpRest.httpRequest(goodsEdit, this);
	}
	
    private View.OnClickListener submitListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitData();
		}
	};
	
	private View.OnClickListener showSpinnerListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showSpinnerDialog();
		}
	};


    //修改图片方式
	protected void showImageSelect() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.zh_common_takepiclayout, null);
		// The popup is full width and as tall as its content. The background drawable together
		// with setOutsideTouchable lets a touch outside close it.
		pop = new PopupWindow(v, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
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
				// The gallery result returns to onActivityResult with request code 1.
				Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent2, 1);
			}
		});
		takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A timestamped name gives every capture its own file. EXTRA_OUTPUT tells the
				// camera to write the image there, so case 2 reads this path rather than the
				// result intent.
				img_path_take = IMConstant.PHOTO_DIR + System.currentTimeMillis() + ".jpg";
				pop.dismiss();
				Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent3.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(img_path_take)));
				startActivityForResult(intent3, 2);
			}
		});
	}


    /**
     * Sent as the clip size to MClipImageActivity for both the gallery and the camera.
     */
    private int goodsPicWidth = 1000, goodsPicHeight = 1000;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = null;
		Log.i("onActivityResult","requestCode:" + requestCode + " resultCode:"  + resultCode);
		switch (requestCode) {
			case 1: // 选择相册图片
				if (resultCode == getActivity().RESULT_OK) {
					String img_path = ImageTools.getImageByIntent(getActivity(), data, true);
					if (!TextUtils.isEmpty(img_path)) {
						// The decode only proves the file is a readable image. The bitmap is
						// recycled at once, and the clip activity gets the path.
						Bitmap bitmap = BitmapFactory.decodeFile(img_path);
						if (bitmap != null) {
							bitmap.recycle();
							intent = new Intent(getActivity(), MClipImageActivity.class);
							intent.putExtra("imagePath", img_path);
							intent.putExtra("width", goodsPicWidth);
							intent.putExtra("height", goodsPicHeight);
							startActivityForResult(intent, 3);
						} else {
							CommonUtil.ShowToast(getActivity(), "照片损坏", Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			// Only checks that the path string is set, not that the camera actually wrote the
			// file.
			case 2: // 拍摄
				if (resultCode == getActivity().RESULT_OK) {
					intent = new Intent(getActivity(), MClipImageActivity.class);
					if (!TextUtils.isEmpty(img_path_take)) {
						intent.putExtra("imagePath", img_path_take);
						intent.putExtra("width", goodsPicWidth);
						intent.putExtra("height", goodsPicHeight);
						startActivityForResult(intent, 3);
					}
				}
				break;
			// The clip activity returns the clipped file in the "imagePath" extra, which is then
			// uploaded.
			case 3:
				if (resultCode == getActivity().RESULT_OK) {
					String img_path = data.getStringExtra("imagePath");
					if (!TextUtils.isEmpty(img_path)) {
						uploadImage(img_path);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * 上传
     *
     * @param img_path
     */
    private void uploadImage(String img_path) {
        // The upload uses the file returned here rather than the clipped one, and it goes ahead
        // only if that file exists and can be read.
        String newPath = ImageTools.getSmallImageByPath(img_path, 2);
        File file = new File(newPath);
        if (file.exists() && file.canRead()) {
            // Cancels any pending display on goodsImage, so an earlier load cannot replace the new
            // picture after the upload finishes.
            ImageLoader.getInstance().cancelDisplayTask(goodsImage);
            Upload upload = new Upload("store", newPath);
            HttpRest.httpRequest(upload, this);
        } else {
            Toast.makeText(getActivity(), "图片不存在或已损坏", Toast.LENGTH_SHORT).show();
        }
    }


	@Override
	public void callback(HttpParam param) {
		// Both requests use this fragment as their callback, so the response type tells them
		// apart.
		if (param instanceof GoodsEdit) {
			GoodsEdit.Response response = (GoodsEdit.Response) param.getResponse();
			// On code 0 the form is cleared for the next product, but goods_status and its label
			// keep the last choice.
			if (response.getCode()==0) {
				String con = "商品发布成功";
				//清空输入框信息，准备录入新信息
				nameEdit.setText("");
				brandEdit.setText("");
				priceEdit.setText("");
				totalEdit.setText("");
				pointsEdit.setText("");
				keywordEdit.setText("");
				descEdit.setText("");
				goodsPicId = null;
				goodsImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.m_addgoods_image));
				CommonUtil.showDialogInFeedBackJ(getActivity(), con);	
			} else {
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Dismissed whether the submit succeeded or failed, so the loading dialog never stays
			// up after a reply.
			dialog.dismiss();
		}else if (param instanceof Upload) {
                Upload.Response response = (Upload.Response) param.getResponse();
                if (response.getCode() == 0) {
                    UploadResult result = response.getData();
                    // This id is what submitData sends as the product picture.
                    goodsPicId = result.getId();
                    String userImg = result.getUrl();
                    // A null URL or a drawable URL is replaced with the default head icon before
                    // display.
                    if (userImg == null || userImg.startsWith("drawable://")) {
                        userImg = "drawable://" + R.drawable.icon_default_head;
                    }
                    ImageLoader.getInstance().displayImage(userImg, goodsImage, UHomeApplication.imageLoadingListener);
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
        }
	}

}
