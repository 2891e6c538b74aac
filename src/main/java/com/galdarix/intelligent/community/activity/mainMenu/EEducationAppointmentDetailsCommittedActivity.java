/*
 * Shows the details of one course sign-up order that has already been submitted, together with the
 * current user's name and phone from the local database. The order arrives through the launching
 * Intent. onCreate finds the views, fills them from the order and the user record, then wires the
 * back button. The bottom action bar is hidden, so the screen is read-only. onStart and onStop
 * each write a usage row for "my_CourseDetails", and they rely on initDatas having created
 * sharePrefence during onCreate.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.EducationAppointmentDetailsCommittedAdapter;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;

/**
 * Category ： class
 * 
 * @Description:课程详情(已提交)
 */
public class EEducationAppointmentDetailsCommittedActivity extends Activity
{

    private NavigationBarView view;
    private StopListView cListview;
    private EducationAppointmentDetailsCommittedAdapter mAdapter;
    private TextView timeOrderDetails;
    private TextView statusOrderDetails;
    private TextView peopleOrderDetails;
    private TextView telOrderDetails;
    private TextView addressOrderDetails;
    private TextView shopName;
    /**
     * Order read from the "order" Intent extra; it supplies the remarks, store name, time, status,
     * goods list and address shown on screen.
     */
    private UserOrder myOrder;
    private TextView note;
    private RelativeLayout bottomButtonLayout;
    /**
     * Local database helper used both for the user lookup and for the start/stop usage records.
     */
    private DBHelperUtil dbUtil;
    /**
     * Created in initDatas rather than directly in onCreate, so onStart and onStop work only
     * because onCreate has already run initDatas.
     */
    private UserSharePrefence sharePrefence;
    private String userId;
    private TextView timeText;
    private TextView statusText;
    private TextView peopleText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_y_eeducationappointmentdetails);
        dbUtil = new DBHelperUtil(this);
        // Views must be looked up before initDatas writes into them; findViews also replaces the
        // static captions.
        findViews();
        initDatas();
        setListener();
    }

    private void setListener()
    {
        view.getLeftBtn().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
    }

    private void initDatas()
    {
        view.setTitle("课程详情");
        Intent intent = getIntent();

        myOrder = new UserOrder();
        // Precondition: the caller puts a UserOrder under "order"; if the extra is absent, the
        // following setText calls fail on null.
        myOrder = (UserOrder) intent.getSerializableExtra("order");

        note.setText(myOrder.getRemarks());
        shopName.setText(myOrder.getStore_name());

        timeOrderDetails.setText(CommonUtil.getCommonTime(myOrder.getTime()));

        // Maps the numeric status string to a label: 0 cancelled, 10 signed up, 30 accepted, 40
        // completed, 50 reviewed. Any other number, for example 20, leaves the text the layout
        // gave it. A non-numeric or null status makes parseInt throw NumberFormatException.
        if (Integer.parseInt(myOrder.getOrder_status()) == 0 )
        {
            statusOrderDetails.setText("已取消");
        } else if (10 == Integer.parseInt(myOrder.getOrder_status()))
        {
            statusOrderDetails.setText("已报名");
        } else if (30 == Integer.parseInt(myOrder.getOrder_status()))
        {
            statusOrderDetails.setText("已受理");
        } else if (40 == Integer.parseInt(myOrder.getOrder_status()))
        {
            statusOrderDetails.setText("已完成");
        } else if (50 == Integer.parseInt(myOrder.getOrder_status()))
        {
            statusOrderDetails.setText("已评价");
        }

        // Lists the order's goods under the header fields; StopListView sits inside the detail
        // layout.
        mAdapter = new EducationAppointmentDetailsCommittedAdapter(this, myOrder.getGoodsList(), 2);
        cListview.setAdapter(mAdapter);

        sharePrefence = new UserSharePrefence(this);
        userId = sharePrefence.getUserId();

        // The name and phone come from the locally stored record of the logged-in user, not from
        // the order. An empty name shows blank, and an empty mobile shows a "no contact phone
        // bound" notice.
        UserDetail userDetail = dbUtil.queryUser(sharePrefence.getUserId());
        if (CommonUtil.isNotEmpty(userDetail.getTrueName()))
            peopleOrderDetails.setText(userDetail.getTrueName());
        else
            peopleOrderDetails.setText("");
        if (CommonUtil.isNotEmpty(userDetail.getMobile()))
            telOrderDetails.setText(userDetail.getMobile());
        else
            telOrderDetails.setText("未绑定联系电话");

        // The address comes from the order itself; an empty value falls back to blank text.
        if (CommonUtil.isNotEmpty(myOrder.getAddress()))
            addressOrderDetails.setText(myOrder.getAddress());
        else
            addressOrderDetails.setText("");

    }

    private void findViews()
    {
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationAppointmentDetails);
        cListview = (StopListView) findViewById(R.id.listView1_OrderDetails_EEducationAppointmentDetails);
        timeOrderDetails = (TextView) findViewById(R.id.tvb_time_OrderDetails_EEducationAppointmentDetails);
        statusOrderDetails = (TextView) findViewById(R.id.tvb_status_OrderDetails_EEducationAppointmentDetails);
        peopleOrderDetails = (TextView) findViewById(R.id.tvb_people_OrderDetails_EEducationAppointmentDetails);
        telOrderDetails = (TextView) findViewById(R.id.tvb_tel_OrderDetails_EEducationAppointmentDetails);
        addressOrderDetails = (TextView) findViewById(R.id.tvb_address_OrderDetails_EEducationAppointmentDetails);
        shopName = (TextView) findViewById(R.id.tv_OrderDetails_EEducationAppointmentDetails);
        note = (TextView) findViewById(R.id.tv_order_other_OrderDetails_EEducationAppointmentDetails);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.rlbottom_EEducationAppointmentDetails);
        // The bottom button bar is hidden here, leaving the back button as the only action.
        bottomButtonLayout.setVisibility(View.GONE);
        timeText = (TextView) findViewById(R.id.tv_time_OrderDetails_EEducationAppointmentDetails);
        statusText = (TextView) findViewById(R.id.tv_status_OrderDetails_EEducationAppointmentDetails);
        peopleText = (TextView) findViewById(R.id.tv_people_OrderDetails_EEducationAppointmentDetails);
        // Captions are switched to sign-up wording: sign-up time, sign-up status and sign-up
        // person.
        timeText.setText("报名时间：");
        statusText.setText("报名状态：");
        peopleText.setText("报名人：");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onStart()
    {
        // Flag 0 on start and 1 on stop bracket each visible period under the same key. Unlike the
        // institution screens, no visitor-login check is made before writing.
        dbUtil.insertUserOperation(sharePrefence.getUserId(), "my_CourseDetails", 0);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        dbUtil.insertUserOperation(sharePrefence.getUserId(), "my_CourseDetails", 1);
        super.onStop();
    }

}
