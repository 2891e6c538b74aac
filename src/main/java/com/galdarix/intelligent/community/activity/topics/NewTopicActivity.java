/*
 * Screen for composing and publishing a topic post. The user enters a title and body, picks a
 * topic type (preset from the launching intent or chosen from a spinner fed by the local
 * database), and attaches photos from the camera or a picker activity. Pressing send validates the
 * title and type, shows a blocking loading dialog, and starts a background thread that makes a
 * small copy of each photo and then posts message 2 to the handler, which starts one Upload
 * request per photo. Upload results arrive in callback, which collects the returned ids and, once
 * there is one per photo, sends the PublishArticle2_1 request; its success returns RESULT_OK and
 * finishes. The isCommit flag, photoList and picIdList are the state shared across these steps.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.NewTopicAdapter;
import com.galdarix.intelligent.community.attr.api.ArticleType2_1;
import com.galdarix.intelligent.community.attr.api.UploadResult;
import com.galdarix.intelligent.community.attr.interactive.PhotoModel;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.common.api2_1.PublishArticle2_1;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SpinnerWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:NewTopicActivity
 * Function: 发布帖子的操作
 */
public class NewTopicActivity extends Activity implements HttpRest.HttpClientCallback {
    /**
     * Set when a send begins and cleared on any upload or publish failure, so repeated taps on
     * send cannot start a second submission while one is in flight.
     */
    private boolean isCommit = false;
    private Button btnsend;// 发送话题按钮
    private EditText content, tvtitle_NewTopics;// 内容输入框，标题输入框
    private RelativeLayout ll_tvtitle_NewTopics;
    private RelativeLayout ll_tvtype_NewTopics;
    private RelativeLayout layout_content_NewTopics;
    private NavigationBarView view;// 顶部工具条
    private String typeName;// 主题类型名称
    private Button hiddenTakePicBtn, choosePhoto, takePhoto;// 隐藏按钮，选择相册按钮，拍照按钮
    private PopupWindow pop;// 出现横条按钮的popwindow
    private Dialog dl;// 正在加载的对话框
    private UserSharePrefence sharePrefence;
    private int typeId;// 主题类型ID
    private TextView currentArticle;// 当前主题类型
    /**
     * Request codes for startActivityForResult and also the values showPicturePicker switches on,
     * so the popup buttons and onActivityResult must use these same constants.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int CHOOSE_PICTURE = 2;
    private String userId;
    private DBHelperUtil dbHelperUtil;
    private List<ArticleType2_1> articleTypeList = new ArrayList<>();
    private NewTopicAdapter adapter;
    private GridView gridView;
    /**
     * Photos attached to the post, in the order added; each successful upload's id goes into
     * picIdList, and publishing starts when both lists reach the same size.
     */
    private List<PhotoModel> photoList = new ArrayList<>();
    private List<String> picIdList = new ArrayList<>();

    /**
     * When the adapter's add tile is tapped, shows the camera/album popup anchored to the bottom
     * of the root layout, so pop must already have been built by popWindow.
     */
    private NewTopicAdapter.onAddImageClickListener listener = new NewTopicAdapter.onAddImageClickListener() {
        @Override
        public void onAddClick() {
            pop.showAtLocation((View) findViewById(R.id.topicLayout), Gravity.BOTTOM, 0, 0);
        }
    };
    /**
     * Removes the photo at the position the adapter reports, so that position must follow
     * photoList order.
     */
    private NewTopicAdapter.onDeleteImageClickLister deleteListener = new NewTopicAdapter.onDeleteImageClickLister() {
        @Override
        public void onDeleteClick(int paramInt) {
            photoList.remove(paramInt);
        }
    };


    /**
     * Name of the file the camera is asked to write. It is kept in onSaveInstanceState because the
     * activity may be rebuilt while the camera app is in front, and onActivityResult rebuilds the
     * photo path from it.
     */
    private String fileName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any view setup so that a camera result delivered to a recreated activity
        // can still find its file.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        }
        setContentView(R.layout.zh_y_tnewtopics);
        dbHelperUtil = new DBHelperUtil(this);
        // Keeps the soft keyboard closed when the screen opens; the fields show it only once
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popWindow();
        findViews();
        setListener();
        popWindow();
    }

    @Override
    protected void onDestroy() {
        // Photos are deleted only when the activity is really going away, not when it is destroyed
        // for a configuration change and recreated with the same files.
        if (isFinishing()) {
            ImageTools.deleteAllPhoto(IMConstant.TOPIC_IMG_DIR);
        }
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    /**
     * findViews:(初始化组件). <br/>
     */
    private void findViews() {
        Intent intent = getIntent();
        if (intent != null) {
            typeName = intent.getStringExtra("getType_name");
            // Both extras are optional. Without them typeName stays null, which the send check
            // rejects until a type is picked, and typeId defaults to 0.
            typeId = intent.getIntExtra("getType_id_inservice", 0);
        }
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_NewTopics);
        btnsend = (Button) findViewById(R.id.btnsend_NewTopics);
        tvtitle_NewTopics = (EditText) findViewById(R.id.et_tvtitle_NewTopics);
        content = (EditText) findViewById(R.id.et_content_NewTopics);
        ll_tvtitle_NewTopics = (RelativeLayout) findViewById(R.id.ll_tvtitle_NewTopics);
        ll_tvtype_NewTopics = (RelativeLayout) findViewById(R.id.ll_tvtype_NewTopics);
        layout_content_NewTopics = (RelativeLayout) findViewById(R.id.layout_content_NewTopics);
        // This dialog is replaced by a new one in upLoadPictures each time a send starts.
        dl = CommonUtil.createLoadingDialog(NewTopicActivity.this);
        sharePrefence = new UserSharePrefence(this);
        view.setTitle("发布话题");
        userId = sharePrefence.getUserId();
        currentArticle = (TextView) findViewById(R.id.currentArticle_textview);
        currentArticle.setText(typeName);
        // The type list is loaded once here; showProvincePop shows these entries and maps the
        // chosen index back to their ids.
        articleTypeList = dbHelperUtil.queryAllTopics();
        gridView = (GridView) findViewById(R.id.newTopic_gridview);
        adapter = new NewTopicAdapter(NewTopicActivity.this, listener, deleteListener);
        // The adapter gets photoList here and again after each camera or album pick, so its grid
        // shows the additions.
        adapter.setPicList(photoList);
        gridView.setAdapter(adapter);
    }

    /**
     * setListener:(点击事件). <br/>
     */
    private void setListener() {
        view.getLeftBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // 标题可输入
        ll_tvtitle_NewTopics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tvtitle_NewTopics.requestFocus();
                dispalyInput();
            }
        });
        // The title and type rows switch between a selected and an unselected border drawable as
        // they gain and lose focus; the content area does the same below.
        ll_tvtitle_NewTopics.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_tvtitle_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    ll_tvtitle_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });
        // 话题类型不可输入

        ll_tvtype_NewTopics.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_tvtype_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    ll_tvtype_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });
        // Tapping the title field moves focus to its container row so that the row's border
        // highlight follows.
        tvtitle_NewTopics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tvtitle_NewTopics.requestFocus();
            }
        });

        ll_tvtype_NewTopics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下拉框选择类型
                ll_tvtype_NewTopics.requestFocus();
                showProvincePop(ll_tvtype_NewTopics, articleTypeList);
            }
        });
        // 响应事件
        ll_tvtype_NewTopics.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_tvtype_NewTopics.requestFocus();
                dispalyInput();
                return false;
            }
        });
        tvtitle_NewTopics.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_tvtitle_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    ll_tvtitle_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_content_NewTopics.requestFocus();
            }
        });
        // 输入内容获取焦点时
        content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_content_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    layout_content_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });
        // 内容获取焦点随编辑框获取焦点一样
        layout_content_NewTopics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_content_NewTopics.requestFocus();
            }
        });
        layout_content_NewTopics.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_content_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    layout_content_NewTopics.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });
        btnsend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while a submission is running.
                if (isCommit) {

                    return;
                }
                String title = tvtitle_NewTopics.getText().toString();
                // Both title and type must contain non-whitespace text; for example, a title of "
                // " trims to empty and shows the fill-in message.
                if (title == null || typeName == null || title.trim().isEmpty() || typeName.trim().isEmpty()) {
                    String con = "请填全信息";
                    CommonUtil.showDialogInFeedBackJ(NewTopicActivity.this, con);
                    return;
                }

                // The raw title is checked with CommonUtil.isOverRange using bounds 2 and 20; when
                // it returns false, the length message is shown and nothing is sent.
                if (!CommonUtil.isOverRange(title, 2, 20)) {
                    String con = "主题字数不符";
                    CommonUtil.showDialogInFeedBackJ(NewTopicActivity.this, con);
                } else {
                    // 发请求发布话题
                    isCommit = true;
                    upLoadPictures(title.trim());
                }
            }
        });

    }

    /**
     * showPicturePicker:(上传图片). <br/>
     *
     * @param context
     * @param i       1:照相，2：相册
     */
    public void showPicturePicker(Context context, int i) {
        // Each case starts a different result request. The camera writes straight to a file named
        // here, and the album opens PictureSelecter with the current photo count so the picker
        // knows how many are already attached.
        switch (i) {
            case TAKE_PICTURE:
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                int REQUEST_CODE = TAKE_PICTURE;
                // The name is built from the millisecond clock, so repeated shots in one session
                // get separate files.
                fileName = "image_" + System.currentTimeMillis() + ".jpg";
                File takePicture = new File(IMConstant.TOPIC_IMG_DIR);
                File takePictureUrl = new File(IMConstant.TOPIC_IMG_DIR + fileName);
                // The target directory must exist before the camera can write the EXTRA_OUTPUT
                // file.
                if (!takePicture.exists()) {
                    takePicture.mkdirs();
                }
                Uri imageUri = Uri.fromFile(takePictureUrl);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
                break;
            case CHOOSE_PICTURE:
                REQUEST_CODE = CHOOSE_PICTURE;
                Intent openAlbumIntent = new Intent();
                openAlbumIntent.setClass(this, PictureSelecter.class);
                openAlbumIntent.putExtra("pictureCount", photoList.size());
                startActivityForResult(openAlbumIntent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("zhyw", "requestCode" + requestCode);
        // Cancelled or failed results are ignored, leaving photoList unchanged.
        if (resultCode == RESULT_OK) {
            PhotoModel photoModel = null;
            switch (requestCode) {
                case CHOOSE_PICTURE://相册选择并返回到该页面
                    // The picker returns its choices as a serializable list under "selectedList";
                    // they are appended after any photos already attached.
                    List<PhotoModel> list = (List<PhotoModel>) data.getSerializableExtra("selectedList");
                    for (PhotoModel selected : list) {
                        photoList.add(selected);
                    }
                    // The adapter refresh is posted through the handler, which drops any pending
                    // duplicate refresh before running.
                    handler.sendEmptyMessage(1);
                    break;
                case TAKE_PICTURE://相机拍照
                    // The camera result brings no path here, so the path is rebuilt from the
                    // directory and the saved fileName.
                    String path = IMConstant.TOPIC_IMG_DIR + fileName;
                    photoModel = new PhotoModel(path, 2);
                    photoList.add(photoModel);
                    adapter.setPicList(photoList);
                    break;

            }
        }

    }


    /**
     * showProvincePop:(选择主题类型). <br/>
     *
     * @param mProduct_Area_Spinner
     * @param list
     */
    private void showProvincePop(View mProduct_Area_Spinner, final List<ArticleType2_1> list) {
        // With no types in the database, a toast is shown and no spinner opens.
        if (list.size() == 0) {
            Toast.makeText(this, "无话题类型", Toast.LENGTH_SHORT).show();
        } else {
            List<String> nameList = new ArrayList<>();
            for (ArticleType2_1 item : list) {
                nameList.add(item.getTitle());
            }

            dispalyInput();
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            // The popup's x offset is the sum of three dimension resources: line_height +
            // userinfo_spinner_offx2 + common_margin.
            int x = (int) getResources().getDimension(
                    R.dimen.line_height);
            int width = (int) getResources().getDimension(R.dimen.userinfo_spinner_maxwidth);
            x = x + (int) getResources().getDimension(
                    R.dimen.userinfo_spinner_offx2) + (int) getResources().getDimension(R.dimen.common_margin);
            // Height grows with the item count. If the item height were 90px, 10 items would give
            // 900, which exceeds 870, so the fixed userinfo_spinner_height would be used instead,
            // while 5 items would give 450 and keep that value.
            int height = (int) (list.size() * getResources().getDimension(
                    R.dimen.spinner_item_height));
            if (height > 870) {
                height = (int) getResources().getDimension(
                        R.dimen.userinfo_spinner_height);
            }
            // y starts below the status bar, whose height is taken from the top of the visible
            // window frame.
            int y = statusBarHeight + (int) getResources().getDimension(
                    R.dimen.topic_popup_offy);
            final SpinnerWindow spWindow = new SpinnerWindow(
                    NewTopicActivity.this, nameList, mProduct_Area_Spinner, x, y,
                    width, height);
            spWindow.init();
            // The selected position indexes both nameList and list, which line up because nameList
            // was built from list in the same order.
            spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
                @Override
                public void setDate(int position) {
                    // 主题类型
                    typeName = nameList.get(position);
                    //获取主题类型ID
                    typeId = list.get(position).getId();
                    currentArticle.setText(typeName);
                }
            });
            // 展开下拉框
            spWindow.openPopupWindow();
        }
    }

    private void upLoadPictures(final String title) {
        // A fresh loading dialog that cannot be cancelled is shown for the whole upload and
        // publish sequence; only callback dismisses it.
        dl = CommonUtil.createLoadingDialog(NewTopicActivity.this);
        dl.setCancelable(false);
        if (dl != null && !dl.isShowing()) {
            dl.show();
        }
        // Cleared so that ids from an earlier failed attempt are not counted toward the new set of
        // photos.
        picIdList.clear();
        // With no photos attached, the article is published at once without any uploads.
        if (photoList != null && photoList.size() == 0) {
            publishArticle();
        } else {

            // Image scaling runs on a worker thread; message 2 then hands the upload step back to
            // the handler's thread.
            new Thread() {
                @Override
                public void run() {
                    // A small image is made whenever none is recorded or the recorded file no
                    // longer exists; an existing small file is reused.
                    for (PhotoModel item : photoList) {
                        if (item.getSmallPath() == null) {
                            String small_Url = ImageTools
                                    .getSmallImageByPath(
                                            item.getOriginalPath(),
                                            2);
                            item.setSmallPath(small_Url);
                        } else {
                            File file = new File(item.getSmallPath());
                            if (!file.exists()) {
                                String small_Url = ImageTools
                                        .getSmallImageByPath(
                                                item.getOriginalPath(),
                                                2);
                                item.setSmallPath(small_Url);
                            }
                        }
                    }
                    // Sent only after every photo has a small path, so handler case 2 can upload
                    // all of them.
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }
    }

    /**
     * Builds the photo source popup at full width and wrapped height (-1 and -2 are MATCH_PARENT
     * and WRAP_CONTENT); setting a background drawable lets outside touches dismiss it.
     */
    private void popWindow() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.zh_common_takepiclayout, null);
        pop = new PopupWindow(v, -1, -2, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击popwindow外屏幕其它地方消失
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // 获取布局的控件
        hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
        // 隐藏按钮
        hiddenTakePicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // 选择照片
        choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
        choosePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the picker or camera starts, so it is not left
                // covering the screen on return.
                pop.dismiss();
                showPicturePicker(NewTopicActivity.this,
                        CHOOSE_PICTURE);
            }
        });
        // 拍照按钮
        takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
        takePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                showPicturePicker(NewTopicActivity.this,
                        TAKE_PICTURE);
            }
        });
    }

    // 记录当前页面的操作
    @Override
    public void onStart() {
        // Records, through the database helper, entry into this screen (0) and exit from it (1)
        // for the current user.
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "newTopic", 0);
        super.onStart();
    }

    @Override
    public void onStop() {
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "newTopic", 1);
        super.onStop();
    }

    @Override
    public void callback(HttpParam httpParam) {
        // Both request types report to this method; this branch handles the final publish.
        if (httpParam instanceof PublishArticle2_1) {
            PublishArticle2_1.Response response = (PublishArticle2_1.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                dl.dismiss();

                // RESULT_OK tells the launching activity that a topic was posted.
                setResult(RESULT_OK);
                finish();
                Log.d("PublishArticle2_1", "PublishArticle2_1 success");
            } else {
                dl.dismiss();
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                // Clearing isCommit lets the user press send again, which restarts from uploading
                // all photos.
                isCommit = false;
            }
        }

        if (httpParam instanceof Upload) {
            Upload.Response response = (Upload.Response) httpParam.getResponse();
            // Each successful upload appends its id, and publishing starts when the count reaches
            // photoList's size; with three photos, the third success triggers it. Ids are stored
            // in the order the responses arrive.
            if (response.getCode() == 0) {
                UploadResult uploadResult = response.getData();
                picIdList.add(uploadResult.getId());
                if (picIdList.size() == photoList.size()) {
                    publishArticle();
                }
                Log.d("Upload", "Upload success");
            } else {
                // On a failed upload, the dialog closes and send can be retried.
                isCommit = false;
                dl.dismiss();
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void publishArticle() {
        String title = tvtitle_NewTopics.getText().toString();
        // The body is trimmed, and then its leading and trailing newline characters are removed
        // before it is sent along with the picture ids.
        String contentText = content.getText().toString().trim();
        PublishArticle2_1 publishArticle = new PublishArticle2_1(userId, title.trim(), typeId,
                CommonUtil.trimFirstAndLastChar(contentText, '\n'), picIdList);
        HttpRest.httpRequest(publishArticle, this);
    }

    /**
     * dispalyInput:(隐藏软键盘). <br/>
     */
    @SuppressWarnings("static-access")
    private void dispalyInput() {
        // Hides the keyboard for whichever view currently has focus; HIDE_NOT_ALWAYS leaves it
        // open if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Created with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread. Message 1 refreshes the grid and message 2 starts the uploads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMessages(1);
                    adapter.setPicList(photoList);
                    break;
                case 2:
                    for (PhotoModel item : photoList) {
                        // Starts one Upload per photo, using its small path and the "article"
                        // category; each upload reports to callback separately.
                        Upload upload = new Upload("article", item.getSmallPath());
                        HttpRest.httpRequest(upload, NewTopicActivity.this);
                    }
                    break;
            }
        }
    };
}
