/*
 * Shows a list of manager entries loaded from the local database and opens a detail screen for the
 * tapped entry, passing its id, name and description as extras. onCreate registers a broadcast
 * receiver, wires the views in init, then loads data with initDatas. A matching broadcast is
 * passed to mHandler, which reloads the list. onResume reloads only when the list is empty and
 * otherwise just redraws the current rows.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ManagerMainAdapter;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends Activity implements View.OnClickListener{
    DBHelperUtil util;
    private ListView managerLV;
    /**
     * initDatas replaces this list wholesale, so the click listener always reads the list the
     * adapter was last built over.
     */
    List<ManagerItem> managerItemList = new ArrayList<ManagerItem>();
    private ManagerMainAdapter managerAdapter;

    public void init(){
        NavigationBarView view = (NavigationBarView)findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);
        managerLV = (ListView) findViewById(R.id.managerLV);
        // Position indexes managerItemList directly, which matches the rows because the adapter is
        // constructed over that same list instance.
        managerLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ManagerActivity.this, ManagerDetailActivity.class);
                intent.putExtra("type_id", managerItemList.get(position).getManager_id());
                intent.putExtra("type_name", managerItemList.get(position).getManager_name());
                intent.putExtra("type_des",managerItemList.get(position).getManager_des());
                startActivity(intent);
            }
        });

    }

    /**
     * Builds a fresh adapter on each call instead of updating the old one, and needs init to have
     * run first so managerLV is set.
     */
    private void initDatas(){
        managerItemList = util.queryAllManagers();
        managerAdapter = new ManagerMainAdapter(ManagerActivity.this, managerItemList);
        managerLV.setAdapter(managerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.nav_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_manager);
        util = new DBHelperUtil(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intelligent.community.receive.manager.message");
        // Registered here and unregistered in onDestroy, so reload broadcasts are received for the
        // activity's whole life, including while it is in the background.
        registerReceiver(managerReceiver, filter);
        init();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(managerReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver managerReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.intelligent.community.receive.manager.message")){
                // Defers the reload to mHandler instead of calling initDatas directly; what value
                // 1 is the only message code handled.
                mHandler.sendEmptyMessage(1);
            }
        }

    };
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    initDatas();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onResume() {
        // A null or empty list is reloaded from the database; otherwise the existing rows are only
        // redrawn, so database changes made while paused reach this screen only through the
        // broadcast.
        if(managerItemList == null || managerItemList.size() == 0)
            initDatas();
        else{
            managerAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    
}
