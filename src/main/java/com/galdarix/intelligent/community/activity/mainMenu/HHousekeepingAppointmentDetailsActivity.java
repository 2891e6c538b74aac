/*
 * Shows one appointment order passed in through the launching intent and lets the user submit a
 * rating for each of its goods. onCreate binds the views, fills them from the order and the
 * locally stored user record, then wires the back and submit buttons. This order matters because
 * the later steps use the views found first. Submitting opens a confirm dialog, builds one
 * evaluation item per goods row read back from the adapter, and sends them all in one request
 * whose result arrives in callback. On success it broadcasts the order id and closes, while
 * onStart and onStop log the screen to the local database.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.EducationAppointmentDetailsAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluationItem;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.EvaluateGoods;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the evaluate request's result through HttpRest.HttpClientCallback, so it passes itself
 * as the callback when sending.
 */
public class HHousekeepingAppointmentDetailsActivity extends Activity implements HttpRest.HttpClientCallback {

    private NavigationBarView view;//头部导航栏
    /**
     * Read from the "order" extra in initDatas; its id is used again when sending the evaluation
     * and in the success broadcast.
     */
    private UserOrder myOrder; //接收传过来的值
    private Button submitbtn;//提交按钮
    /**
     * Holds the goods rows; the submit handler reads each row's rating and text back from it, so
     * it must exist before any click, which initDatas ensures.
     */
    private EducationAppointmentDetailsAdapter mAdapter;
    private StopListView cListview;//商品列表
    /**
     * Created in initDatas, which onCreate runs before onStart, so the logging in onStart and
     * onStop can read the user id from it.
     */
    private UserSharePrefence sharePrefence;
    private String userId;
    private TextView timeOrderDetails;//预约时间
    private TextView statusOrderDetails;//预约状态
    private TextView peopleOrderDetails;//联系人
    private TextView telOrderDetails;//联系电话
    private TextView addressOrderDetails;//服务地点
    private TextView shopName;  //店铺名称
    private TextView note;//备注
    private TextView timeText;//预约时间文本
    private TextView statusText;
    private TextView peopleText;
    private DBHelperUtil dbUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_y_eeducationappointmentdetails);
        // Created before initDatas because that method queries the user record through it.
        dbUtil=new DBHelperUtil(this);

        // Views must be bound before initDatas writes to them and setListener attaches handlers.
        findViews();
        initDatas();
        setListener();
    }

    private void setListener() {
        view.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //关闭键盘
                View view = getWindow().peekDecorView();
                // peekDecorView may return null when the window has no decor yet; then the
                // keyboard step is skipped and the screen still closes.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }
                HHousekeepingAppointmentDetailsActivity.this.finish();
            }
        });


        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(HHousekeepingAppointmentDetailsActivity.this,
                        R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_shop_dialog_order);
                // With back-key and outside-touch cancelling both off, only the two dialog buttons
                // can close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
                Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
                Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);
                text.setText("是否提交");
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        List<UserOrderGoods> cartList = new ArrayList<UserOrderGoods>();
                        List<UserOrderGoods> userOrderGoodslist = mAdapter
                                .getUserOrderGoodslist();
                        List<GoodsEvaluationItem> goodsEvaluationlist = new ArrayList<GoodsEvaluationItem>();
                        // Builds one evaluation item per goods row, copying its cart id, text and
                        // rating.
                        for (int i = 0; i < userOrderGoodslist.size(); i++) {
                            GoodsEvaluationItem goodsEvaluationItem = new GoodsEvaluationItem();
                            goodsEvaluationItem.setGoodscart_id(userOrderGoodslist.get(i).getGoodscart_id());
                            goodsEvaluationItem.setContent(userOrderGoodslist.get(i).getEvaluate_content());
                            // A rating of 0 means the row was not rated: the first such row stops
                            // the whole submit with a toast and closes the dialog, so no partial
                            // list is sent. Example: rows rated 4 and 0 send nothing.
                            if (userOrderGoodslist.get(i).getEvaluate_val() == 0) {
                                Toast.makeText(HHousekeepingAppointmentDetailsActivity.this, "请对商品服务等级进行评价", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                                return;
                            }
                            goodsEvaluationItem.setTotal_evaluate(userOrderGoodslist.get(i).getEvaluate_val());
                            goodsEvaluationlist.add(goodsEvaluationItem);
                        }
                        // All items go out in one request for this order id; the reply comes back
                        // through callback.
                        EvaluateGoods evaluateGoods = new EvaluateGoods(myOrder.getOrder_id(),goodsEvaluationlist);
                        HttpRest.httpRequest(evaluateGoods, HHousekeepingAppointmentDetailsActivity.this);
                        // The dialog closes right after sending, without waiting for the reply.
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
        });
    }


    private void initDatas() {
        view.setTitle("预约详情");

        Intent intent = getIntent();
        myOrder = new UserOrder();
        myOrder = (UserOrder) intent.getSerializableExtra("order");
        note.setText(myOrder.getRemarks());
        shopName.setText(myOrder.getStore_name());
        timeOrderDetails.setText(CommonUtil.getCommonTime(myOrder.getTime()));
        // Maps the numeric status string to a label: 0 cancelled, 10 booked, 30 accepted, 40
        // completed, 50 evaluated. Any other value, such as 20, leaves the text as the layout set
        // it, and a non-numeric status makes parseInt throw NumberFormatException.
        if (Integer.parseInt(myOrder.getOrder_status()) == 0) {
            statusOrderDetails.setText("已取消");
        } else if (10 == Integer.parseInt(myOrder
                .getOrder_status())) {
            statusOrderDetails.setText("已预约");
        } else if (30 == Integer.parseInt(myOrder
                .getOrder_status())) {

            statusOrderDetails.setText("已受理");
        } else if (40 == Integer.parseInt(myOrder
                .getOrder_status())) {

            statusOrderDetails.setText("已完成");
        } else if (50 == Integer.parseInt(myOrder
                .getOrder_status())) {
            statusOrderDetails.setText("已评价");
        }
        mAdapter = new EducationAppointmentDetailsAdapter(this, myOrder.getGoodsList(), 1);
        cListview.setAdapter(mAdapter);
        sharePrefence = new UserSharePrefence(this);
        userId = sharePrefence.getUserId();
        // Contact name and phone come from the stored record of the signed-in user, not from the
        // order. An empty name shows blank, while an empty phone shows a notice that no phone is
        // bound.
        UserDetail userDetail=dbUtil.queryUser(sharePrefence.getUserId());
        if (CommonUtil.isNotEmpty(userDetail.getTrueName())) {
            peopleOrderDetails.setText(userDetail.getTrueName());
        } else {
            peopleOrderDetails.setText("");
        }
        if (CommonUtil.isNotEmpty(userDetail.getMobile())) {
            telOrderDetails.setText(userDetail.getMobile());
        } else {
            telOrderDetails.setText("未绑定联系电话");
        }
        // The service address, unlike the contact fields, comes from the order itself; empty shows
        // blank.
        if (CommonUtil.isNotEmpty(myOrder.getAddress())) {
            addressOrderDetails.setText(myOrder.getAddress());
        } else {
            addressOrderDetails.setText("");
        }
    }


    private void findViews() {
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationAppointmentDetails);
        submitbtn = (Button) findViewById(R.id.button1_content_OrderDetails_EEducationAppointmentDetails);
        cListview = (StopListView) findViewById(R.id.listView1_OrderDetails_EEducationAppointmentDetails);
        timeOrderDetails = (TextView) findViewById(R.id.tvb_time_OrderDetails_EEducationAppointmentDetails);
        statusOrderDetails = (TextView) findViewById(R.id.tvb_status_OrderDetails_EEducationAppointmentDetails);
        peopleOrderDetails = (TextView) findViewById(R.id.tvb_people_OrderDetails_EEducationAppointmentDetails);
        telOrderDetails = (TextView) findViewById(R.id.tvb_tel_OrderDetails_EEducationAppointmentDetails);
        addressOrderDetails = (TextView) findViewById(R.id.tvb_address_OrderDetails_EEducationAppointmentDetails);
        shopName = (TextView) findViewById(R.id.tv_OrderDetails_EEducationAppointmentDetails);
        note = (TextView) findViewById(R.id.tv_order_other_OrderDetails_EEducationAppointmentDetails);
        timeText = (TextView) findViewById(R.id.tv_time_OrderDetails_EEducationAppointmentDetails);
        statusText = (TextView) findViewById(R.id.tv_status_OrderDetails_EEducationAppointmentDetails);
        peopleText = (TextView) findViewById(R.id.tv_people_OrderDetails_EEducationAppointmentDetails);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void callback(HttpParam param) {
        // Only EvaluateGoods replies are handled; any other request type passes through untouched.
        if (param instanceof EvaluateGoods) {
            EvaluateGoods.Response response = ((EvaluateGoods.Response) param.getResponse());
            // Code 0 counts as success; any other code keeps the screen open so the user can
            // submit again.
            if (response.getCode() == 0) {
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                // Sends the order id under "orderId" with this action to any registered receiver
                // before the screen closes.
                Intent intent = new Intent("com.intelligent.community.appointment.appointment_data_change");
                intent.putExtra("orderId", myOrder.getOrder_id());
                sendBroadcast(intent);
                finish(); // 评论成功后，立刻关闭当前窗口。
            } else {
                Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                Log.d("EvaluateGoods", "EvaluateGoods fail");
            }
        }

    }

    @Override
    public void onStart() {
        // Logs flag 0 under this screen's key before the base onStart; onStop logs flag 1, so each
        // visible period is recorded as a start and stop pair.
        dbUtil.insertUserOperation(sharePrefence.getUserId(), "my_AppointmentDetails", 0);
        super.onStart();
    }

    @Override
    public void onStop() {
        dbUtil.insertUserOperation(sharePrefence.getUserId(), "my_AppointmentDetails", 1);
        super.onStop();
    }
}
