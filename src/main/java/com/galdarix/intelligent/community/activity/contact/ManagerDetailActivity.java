/*
 * Shows one manager entry whose id, name and description arrive as intent extras, picks a header
 * image from the id, and offers a button that opens the message list for that manager. Users
 * flagged as visitors get a login dialog from that button instead. onCreate must create
 * sharePrefence and run init before initCheckHeadPic, because initCheckHeadPic reads type_id and
 * des, which init sets.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class ManagerDetailActivity extends Activity implements View.OnClickListener{

    private String type_id;
    private String type_name;
    private String manager_des;
    private TextView des;
    private Button getInfoToNextBtn;
    private UserSharePrefence sharePrefence;
    private ImageView headPic;
    private TextView headName_ManagerDetail;

    /**
     * The extras are read into fields once here. initCheckHeadPic calls type_id.equals, so the
     * "type_id" extra must be present.
     */
    private void init()
    {
        Intent intent = getIntent();
        if(intent != null){
            type_id = intent.getStringExtra("type_id");
            type_name = intent.getStringExtra("type_name");
            manager_des = intent.getStringExtra("type_des");
        }
        NavigationBarView view = (NavigationBarView)findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);
        view.setTitle(type_name);
        des = (TextView) findViewById(R.id.contentIntroduce_ManagerDetail);
        headName_ManagerDetail = (TextView) findViewById(R.id.headName_ManagerDetail);
        headName_ManagerDetail.setText(type_name);
        getInfoToNextBtn = (Button) findViewById(R.id.getInfo_ManagerDetail_Btn);
        getInfoToNextBtn.setOnClickListener(this);
        headPic = (ImageView) findViewById(R.id.headPic_ManagerDetail);
    }

    private void initCheckHeadPic()
    {
        // Only the five ids "00" through "04" set an image; any other id leaves the image defined
        // in the layout.
        if(type_id.equals("00")){
            headPic.setImageResource(R.drawable.zh_property_manager);
        }else if(type_id.equals("01")){
            headPic.setImageResource(R.drawable.zh_payment_manager);
        }else if(type_id.equals("02")){
            headPic.setImageResource(R.drawable.zh_car_manager);
        }else if(type_id.equals("03")){
            headPic.setImageResource(R.drawable.zh_express_manager);
        }else if(type_id.equals("04")){
            headPic.setImageResource(R.drawable.zh_safe_manager);
        }
        des.setText(manager_des);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.nav_left:
                finish();
                break;
            case R.id.getInfo_ManagerDetail_Btn:
                // Visitor sessions stop here with a login dialog. Otherwise only the id and name
                // are forwarded, not the description.
                if(sharePrefence.getVisitorLogin()){
                    CommonUtil.showDialogLogin(this);
                    return;
                }
                Intent intent = new Intent(this, ManagerDetailInfoListActivity.class);
                intent.putExtra("type_id", type_id);
                intent.putExtra("type_name", type_name);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_manager_detail);
        sharePrefence = new UserSharePrefence(this);
        init();
        initCheckHeadPic();
    }
}
