/*
 * Runs a form screen for sending either a repair request or a complaint, made of a title, free
 * text, an appointment time for repairs and an optional photo. onCreate wires the views through
 * init and builds the photo popup through popWindow. The popup opens the camera or gallery,
 * onActivityResult previews the picture and passes it to uploadPic, and callback appends each
 * returned upload id to list. Publish runs PublicCheck, which validates the fields, copies the
 * newest id into list_onepic and calls commit. Uploads and the submission share the loading dialog
 * dl and one callback, which tells them apart by request type.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UploadResult;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.CommitRepairComplaint;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.DatePickerDialog;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for clicks, network replies and focus changes, so all three kinds of
 * events are handled by the methods below.
 */
public class RepaireNewActivity extends Activity implements OnClickListener,
		HttpRest.HttpClientCallback, OnFocusChangeListener {

	private LinearLayout ll_repaire_Complaints_RB;
	private LinearLayout ll_title_RepaireNew_ET;
	private EditText titleContentET;
	private EditText otherET;
	private RadioButton repaireRB;
	private RadioButton complaintsRB;
	private LinearLayout bookTimeLL;
	/**
	 * Shows the appointment as "yyyy-MM-dd HH:mm". init fills it with the current time, the time
	 * picker overwrites it, and PublicCheck reads the text back.
	 */
	private TextView bookTimeET;
	private LinearLayout layout_other;
	/**
	 * 显示图片
	 */
	private ImageView iv_image;
	/**
	 * 图片显示布局，点击后进入图片选择弹出框
	 */
	private RelativeLayout takcPicLL;
	/**
	 * 删除图片按钮
	 */
	private ImageButton deleteImageBtn;
	private RelativeLayout publishRL;
	private Button publishBtn;
	/**
	 * 选择报修、投诉按钮
	 */
	private RadioGroup choiceBG;
	/**
	 * 报修、投诉切换监听
	 */
	private RadioGroup.OnCheckedChangeListener choiceBGListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Shows the appointment row only for repairs and hiddenView only for complaints. init
			// registers this listener before it may check complaintsRB, so a preselected complaint
			// tab also switches these views.
			switch (checkedId) {
			case R.id.repaire_RB:
				bookTimeLL.setVisibility(View.VISIBLE);
				hiddenView.setVisibility(View.GONE);
				break;
			case R.id.complaints_RB:
				bookTimeLL.setVisibility(View.GONE);
				hiddenView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	/**
	 * 底部隐藏控件
	 */
	private LinearLayout hiddenView;
	/**
	 * 弹出框隐藏的布局
	 */
	private PopupWindow pop;
	private Button hiddenTakePicBtn;
	private Button choosePhoto;
	private Button takePhoto;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_PICTURE = 2;
	/**
	 * Local path of the timestamped copy of a camera photo, which is what gets uploaded.
	 */
	private String picUrl;
	/*
	 * 数据上传参数
	 */
	// 用户ID
	private UserSharePrefence sharePrefence;
	/**
	 * The loading dialog most recently created by commit or uploadPic. callback dismisses
	 * whichever dialog is current.
	 */
	private Dialog dl;
	// 返回参数
	private UploadResult uploadResult;
	/**
	 * Set true when a submission is sent and reset only on a server error. While it is true,
	 * PublicCheck does nothing, so repeated publish taps send nothing more.
	 */
	private boolean isInit = false;
	/**
	 * Ids returned by successful uploads, in arrival order. deletePic empties it.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Ids actually sent with the submission. PublicCheck adds only the last entry of list.
	 */
	private List<String> list_onepic = new ArrayList<String>();
	// 预约时间
	private boolean isSetTime = true;
	/**
	 * Milliseconds of the last accepted picked time. A value of 0 means none was picked, so
	 * PublicCheck skips its past-time check.
	 */
	private long setTime = 0;
	/**
	 * "0" for a repair and "1" for a complaint. It is set just before commit and returned to the
	 * launching activity on success.
	 */
	String type_id = "0";

	// 网络请求回调
	@Override
	public void callback(HttpParam param) {
		// Uploads and submissions both arrive here and are told apart by their request class. A
		// response code of 0 means success.
		if (param instanceof CommitRepairComplaint) {
			CommitRepairComplaint.Response response = (CommitRepairComplaint.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				dl.dismiss();
				// Returns result code 20 with the submitted type_id to the launching activity,
				// then closes the screen.
				Intent data = new Intent();
				// 将想要返回的值封装在intent里面
				// 传递的是String类型的
				data.putExtra("type_id", type_id);
				// 设置回调码和intent信息
				setResult(20, data);
				// 结束该Activity
				finish();
				Log.d("CommitRepairComplaint", "CommitRepairComplaint success");
			} else {
				dl.dismiss();
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
				Log.d("CommitRepairComplaint", "CommitRepairComplaint faild");
				// Clearing the flag lets the user tap publish again and retry after a failed
				// submission.
				isInit = false;
			}
		}
		if (param instanceof Upload) {
			Upload.Response response = (Upload.Response) param.getResponse();
			if (response.getCode() == 0) {
				dl.dismiss();
				uploadResult = response.getData();
				// Each successful upload appends its id. Replacing a photo without deleting
				// appends another id, and only the newest one is submitted.
				list.add(uploadResult.getId());
				Log.d("Upload", "Upload success");
			} else {
				dl.dismiss();
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 提交报修、投诉
	private void commit(String title, String content, int type,
			String appointtime, List<String> list) {
		// Shows a loading dialog, then sends the request with this activity as the callback, so
		// the outcome is handled in callback. type is 0 for a repair and 1 for a complaint, and
		// appointtime is null for complaints.
		dl = CommonUtil.createLoadingDialog(this);
		// 判断dialog是否为null并显示dialog
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
		CommitRepairComplaint commitRepairComplaint = new CommitRepairComplaint(
				new UserSharePrefence(this).getUserId(), title, content, type,
				appointtime, list);
		HttpRest.httpRequest(commitRepairComplaint, this);
	}

	// 系统时间
	private long currentTime;
	private DBHelperUtil dbHelperUtil;

	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		// Besides formatting the time, this refreshes currentTime, the reference that the time
		// picker and PublicCheck compare picked times against.
		currentTime = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 = new Date(currentTime);
		String str = format.format(d1);
		return str;
	}

	public void init() {
		int type;
		Intent data = this.getIntent();
		// A currentTab of 1 preselects the complaint button. Any other value leaves the radio
		// group as the layout defines it.
		type = data.getIntExtra("currentTab", 0);

		hiddenView = (LinearLayout) findViewById(R.id.hiddenView);
		deleteImageBtn = (ImageButton) findViewById(R.id.delete_imagebtn);

		ll_title_RepaireNew_ET = (LinearLayout) findViewById(R.id.ll_title_RepaireNew_ET);
		ll_repaire_Complaints_RB = (LinearLayout) findViewById(R.id.ll_repaire_Complaints_RB);
		layout_other = (LinearLayout) findViewById(R.id.layout_other);

		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);

		iv_image = (ImageView) findViewById(R.id.addRepairePic_Img);
		iv_image.setImageResource(R.drawable.zh_addpic_btn_selector);
		iv_image.setOnClickListener(this);

		publishRL = (RelativeLayout) findViewById(R.id.publish_RL);

		bookTimeLL = (LinearLayout) findViewById(R.id.bookTime_LL);
		titleContentET = (EditText) findViewById(R.id.title_RepaireNew_ET);
		otherET = (EditText) findViewById(R.id.et_other);

		repaireRB = (RadioButton) findViewById(R.id.repaire_RB);
		repaireRB.setOnClickListener(this);
		complaintsRB = (RadioButton) findViewById(R.id.complaints_RB);
		complaintsRB.setOnClickListener(this);
		bookTimeET = (TextView) findViewById(R.id.bookTime_TV);
		bookTimeET.setOnClickListener(this);
		bookTimeET.setText(getCurrentTime());

		takcPicLL = (RelativeLayout) findViewById(R.id.addRepairePic_LL);
		takcPicLL.setOnClickListener(this);
		deleteImageBtn.setOnClickListener(this);

		choiceBG = (RadioGroup) findViewById(R.id.repaire_Complaints_RB);
		choiceBG.setOnCheckedChangeListener(choiceBGListener);
		publishBtn = (Button) findViewById(R.id.publishBtn);
		publishBtn.setOnClickListener(this);
		// These focus listeners drive the border highlighting done in onFocusChange.
		bookTimeLL.setOnFocusChangeListener(this);
		titleContentET.setOnFocusChangeListener(this);
		otherET.setOnFocusChangeListener(this);
		ll_repaire_Complaints_RB.setOnFocusChangeListener(this);

		if (type == 1)
			complaintsRB.setChecked(true);
	}

	/**
	 * 图片选择结果，显示并上传图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures or picks return a result other than RESULT_OK and are ignored.
		if (resultCode == RESULT_OK) {
			String path;
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera writes to the fixed file image.jpg that showPicturePicker requested
				// through EXTRA_OUTPUT, so each capture overwrites the previous one there.
				path = IMConstant.COMPLAIN_IMG_DIR + "image.jpg";
				Bitmap photo = ImageTools.zoomBitmap(path);
				int degree = ImageTools.getBitmapDegree(path);
				// The scaled bitmap is rotated by the degree ImageTools reports for the file
				// before it is previewed and saved.
				photo = ImageTools.rotateBitmapByDegree(photo, degree);
				iv_image.setBackgroundResource(R.drawable.zh_addpic_background);
				iv_image.setImageBitmap(photo);
				deleteImageBtn.setVisibility(View.VISIBLE);
				// The timestamp names the saved copy, so every capture gets its own file. The
				// upload path is built as the directory plus the timestamp plus ".png".
				String time = String.valueOf(System.currentTimeMillis());
				ImageTools.savePhotoToSDCard(photo,
						IMConstant.COMPLAIN_IMG_DIR, time);
				// 存储至本场的路径
				picUrl = IMConstant.COMPLAIN_IMG_DIR + time + ".png";
				System.out.println("picUrl" + picUrl);
				this.uploadPic(picUrl);
				break;
			case CHOOSE_PICTURE:
				// The gallery returns a content Uri, which CommonUtil resolves to a file path
				// before decoding.
				Uri originalUri = data.getData();
				String filePath = CommonUtil.getImageAbsolutePath(this,
						originalUri);
				// 将URL转成bitmap
				Bitmap photoChoose = BitmapFactory.decodeFile(filePath);
				// If the file cannot be decoded, the preview is skipped, but the path is still
				// uploaded below.
				if (null != photoChoose) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(filePath);
					degree = ImageTools.getBitmapDegree(filePath);
					smallBitmap = ImageTools.rotateBitmapByDegree(smallBitmap,
							degree);
					// 回收bitmap
					photoChoose.recycle();
					iv_image.setBackgroundResource(R.drawable.zh_addpic_background);
					iv_image.setImageBitmap(smallBitmap);
					deleteImageBtn.setVisibility(View.VISIBLE);
				}
				this.uploadPic(filePath);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.nav_left:
			finish();
			break;
		// 报修按钮
		case R.id.repaire_RB:
			// 隐藏键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ll_repaire_Complaints_RB.requestFocus();
			break;
		// 投诉按钮
		case R.id.complaints_RB:
			// 隐藏键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ll_repaire_Complaints_RB.requestFocus();
			break;
		// 预约时间
		case R.id.bookTime_TV:
			bookTimeLL.requestFocus();
			showDataTimeDialog();
			// 隐藏键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// 图片显示界面
		case R.id.addRepairePic_Img:
			// Opens the camera/gallery popup anchored to the bottom of the root layout.
			pop.showAtLocation((View) findViewById(R.id.repaireLayout), Gravity.BOTTOM,
					0, 0);
			break;
		// 删除图片
		case R.id.delete_imagebtn:
			deletePic();
			break;
		// 发布事件
		case R.id.publishBtn:
			// 设置预约时间小于当前时间，不能提交表单

			if (isSetTime || complaintsRB.isChecked()) {
				PublicCheck();
			} else {
				String con = "预约时间请晚于当前时间";
				CommonUtil.showDialogInFeedBackJ(this, con);
				return;
			}
			break;
		}
	}

	private void deletePic() {
		// Clears both id lists so a removed photo is not submitted, then restores the add-picture
		// image and hides the delete button.
		if (!list.isEmpty()) {
			list.clear();
		}
		if (!list_onepic.isEmpty()) {
			list_onepic.clear();
		}
		iv_image.setImageBitmap(null);
		iv_image.setImageResource(R.drawable.zh_addpic_btn_selector);
		deleteImageBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, and dbHelperUtil must exist before
		// onStart records usage.
		setContentView(R.layout.zh_repaire_new_activity);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		init();
		popWindow();
	}

	// 边框变色处理
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The container of the focused field gets the selected border, and it returns to the
		// unselected border when focus leaves.
		switch (view.getId()) {
		case R.id.title_RepaireNew_ET:
			if (hasFocus)
				ll_title_RepaireNew_ET
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			else
				ll_title_RepaireNew_ET
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
			break;
		case R.id.ll_repaire_Complaints_RB:
			if (hasFocus)
				ll_repaire_Complaints_RB
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			else
				ll_repaire_Complaints_RB
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
			break;
		case R.id.bookTime_LL:
			if (hasFocus)
				bookTimeLL
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			else
				bookTimeLL
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
			break;
		case R.id.et_other:
			if (hasFocus)
				layout_other
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			else
				layout_other
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
			break;
		default:
			break;
		}
	}

	/**
	 * 发布信息连接httprequest
	 */
	public void PublicCheck() {
		if (!isInit) {
			String strTitle = titleContentET.getText().toString().trim();
			String strTime = bookTimeET.getText().toString().trim();
			String otherContent = otherET.getText().toString().trim();
			// Also strips leading and trailing newline characters from the trimmed description.
			String otherE = CommonUtil.trimFirstAndLastChar(otherContent, '\n');
			String con = null;
			// The trimmed title must be 2 to 20 characters long. For example, "A" is rejected,
			// while "Leaking pipe" passes.
			if (strTitle.length() < 2 || strTitle.length() > 20) {
				con = "主题字数不符";
				CommonUtil.showDialogInFeedBackJ(this, con);
				return;
			}
			if (repaireRB.isChecked()) {
				if (strTime.equals("")) {
					con = "请设置时间";
					CommonUtil.showDialogInFeedBackJ(this, con);
					return;
				} else if (setTime != 0 && setTime < currentTime) {
					con = "预约时间请晚于当前时间";
					CommonUtil.showDialogInFeedBackJ(this, con);
					return;
				}
			} else if (complaintsRB.isChecked()) {
				// Complaints send a null appointment time.
				strTime = null;
			}
			if ((repaireRB.isChecked() || complaintsRB.isChecked())
					&& null != list && 0 != list.size()) {
				// Only the most recently uploaded id is attached. For example, after uploads
				// returning ids a and then b, b is added.
				list_onepic.add(list.get((list.size()) - 1));
			}
			if (repaireRB.isChecked()) {
				// The flag is set before sending, so taps made while the request is in flight are
				// ignored.
				isInit = true;
				type_id = "0";
				commit(strTitle, otherE, 0, strTime, list_onepic);
			} else if (complaintsRB.isChecked()) {
				isInit = true;
				type_id = "1";
				commit(strTitle, otherE, 1, strTime, list_onepic);
			}
		}
	}

	// 设置预约时间
	private void showDataTimeDialog() {
		// The date picker's callback opens a time picker for that date, so a time is always chosen
		// after a date.
		DatePickerDialog dateDilog = new DatePickerDialog(this);
		dateDilog
				.setCallBackListener(new DatePickerDialog.OnDateSetListener() {

					// 选择日期后调起时间选择控件
					@Override
					public void setDate(Calendar calendar) {
						showTimeDialog(calendar);
					}

					private void showTimeDialog(Calendar calendar) {
						TimePickerDialog timeDialog = new TimePickerDialog(
								RepaireNewActivity.this, calendar);
						// 设置时间的回调函数
						timeDialog
								.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {
									@SuppressLint("SimpleDateFormat")
									// 选择完时间后，设置textView显示时间
									@Override
									public void setTime(Calendar calendar) {
										long times = calendar.getTimeInMillis();
										// Suppose currentTime was last set at 10:00. Picking 09:30
										// clears isSetTime and resets the text to the current
										// time, leaving setTime unchanged. Picking 11:00 stores it
										// in setTime, sets isSetTime and shows "…11:00".
										if (currentTime > times) {
											isSetTime = false;
											bookTimeET
													.setText(getCurrentTime());
										} else {
											setTime = times;
											SimpleDateFormat format = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm");
											Date d1 = new Date(times);
											isSetTime = true;
											bookTimeET.setText(format
													.format(d1));
										}
									}
								});
						timeDialog.show();
					}
				});
		dateDilog.show();
	}

	public void showPicturePicker(Context context, int index) {
		int REQUEST_CODE;
		// Index 1 opens the camera and index 2 opens the gallery. Any other index does nothing.
		switch (index) {
		case 1:
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			REQUEST_CODE = TAKE_PICTURE;
			String fileName = "image.jpg";

			File takePicture = new File(IMConstant.COMPLAIN_IMG_DIR);
			File takePictureUrl = new File(IMConstant.COMPLAIN_IMG_DIR
					+ fileName);
			// Creates the photo directory first so the camera app has somewhere to write
			// image.jpg.
			if (!takePicture.exists()) {
				takePicture.mkdirs();
			}
			Uri imageUri = Uri.fromFile(takePictureUrl);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, REQUEST_CODE);
			break;
		case 2:
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			REQUEST_CODE = CHOOSE_PICTURE;
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, REQUEST_CODE);
			break;
		}
	}

	// 缓存图片并上传
	private void uploadPic(String picUrl) {
		dl = CommonUtil.createLoadingDialog(this);
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
		// Uploads the local file under the "complain" category. The reply arrives in callback,
		// which records the id.
		Upload upload = new Upload("complain", picUrl);
		HttpRest.httpRequest(upload, this);
	}

	/**
	 * 弹框布局
	 */
	private void popWindow() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.zh_common_takepiclayout, null);
		// The popup spans the full width (-1 is MATCH_PARENT) with a wrapped height (-2 is
		// WRAP_CONTENT). A background is set together with outside-touchable so that tapping
		// outside closes it.
		pop = new PopupWindow(v, -1, -2, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		hiddenTakePicBtn = (Button) v
				.findViewById(R.id.cancel_RepaireNew_Btn);
		hiddenTakePicBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
		choosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				showPicturePicker(RepaireNewActivity.this, 2);
			}
		});
		takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				showPicturePicker(RepaireNewActivity.this, 1);
			}
		});
	}

	/**
	 * Records a usage entry with flag 0 for this screen each time it becomes visible.
	 */
	@Override
	public void onStart() {
		// 统计使用量
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"newRepair_Complaint", 0);
		super.onStart();
	}

	/**
	 * Records the matching usage entry with flag 1 when the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		// 统计使用量
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"newRepair_Complaint", 1);
		super.onStop();
	}
}
