/*
 * Base for the merchant screens. Each instance binds to IMClientService and listens for the
 * "sendmsg" broadcast while it exists. On that broadcast it logs in again with the name and
 * password saved in MerchantSharePrefence. If the reply succeeds with store_status 3, it posts a
 * notification, logs out of the service and analytics, and clears the saved login flag. It then
 * shows a non-cancelable dialog with the ban reason, whose button restarts at Loading in a fresh
 * task. onCreate prepares sharePreference before registering the receiver, and onDestroy undoes
 * the binding and the registration.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.merchant.attr.api.Seller;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.Loading;
import com.galdarix.uhome.uAnalytics.MobEvent;

public class BaseActivity extends FragmentActivity{
    /**
     * True from bindService until onServiceDisconnected unbinds, so onDestroy knows whether an
     * unbind is still owed.
     */
    private boolean ismConnection = false;
    /**
     * Null until onServiceConnected runs, which is why the receiver checks it before each use.
     */
    private IMClientService mService;
    private MerchantSharePrefence sharePreference;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The credentials are read as saved, and unset values arrive as "" from the getters'
            // defaults.
            SellerLogin storeInit = new SellerLogin(sharePreference.getMerchantName(),sharePreference.getMerchantPassword());
            HttpRest.httpRequest(storeInit, new HttpRest.HttpClientCallback() {
                @Override
                public void callback(HttpParam param) {
                    if(param instanceof SellerLogin){
                        Seller sellerInit;
                        SellerLogin.Response response = (SellerLogin.Response) param.getResponse();
                        if (response.getCode() == 0) {
                            sellerInit = response.getData();
                            // Only store_status 3 triggers the ban handling. Other statuses, and
                            // any non-zero reply code, do nothing.
                            if(sellerInit.getStore_status()==3){
                                Notification notify = new Notification();
                                notify.icon = R.drawable.zh_shop_tanhao;
                                notify.defaults = Notification.DEFAULT_ALL;
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Uses notification id 0, so a later notify with the same id
                                // replaces this one.
                                notificationManager.notify(0, notify);
                                // The receiver is registered only for "sendmsg", so this check
                                // matches the broadcasts it is given.
                                if ("sendmsg".equals(intent.getAction())) {
                                    final Dialog dialog = new Dialog(BaseActivity.this, R.style.MySmileDialog);
                                    dialog.setContentView(R.layout.zh_y_dialog_feedback);
                                    // The system-alert window type puts the dialog in its own
                                    // window above others, rather than inside this activity's
                                    // window.
                                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    dialog.setCanceledOnTouchOutside(false);
                                    // Outside touches and the back key are both disabled, so the
                                    // button is the only way to leave the dialog.
                                    dialog.setCancelable(false);
                                    ImageView imageView1_feedback = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
                                    Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
                                    TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_feedback);
                                    imageView1_feedback.setBackgroundResource(R.drawable.zh_shop_tanhao);
                                    tvsmile3.setText("尊敬的商户您好,您的店铺已被封禁,原因:"+sellerInit.getReason());
                                    if (mService != null) {
                                        MobEvent.onUserLogout(mService);
                                        // All three login flags on the service are set to -1
                                        // before its logout call.
                                        mService.login_community = -1;
                                        mService.login_im = -1;
                                        mService.login_merchant = -1;
                                    }
                                    // Stored as false so that getIsLogin reads as logged out on
                                    // the next start.
                                    sharePreference.setIsLogin(false);
                                    if (mService != null) {
                                        mService.logout();
                                    }
                                    MobEvent.onUserLogout(BaseActivity.this);
                                    btnsmile.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(BaseActivity.this, Loading.class);
                                            // NEW_TASK together with CLEAR_TASK drops every
                                            // existing activity of the task, so Loading becomes
                                            // the only screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            // The dialog is cancelled after startActivity, once
                                            // the restart has been requested.
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        }
                    }
                }
            });

        }
    };
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("zxg", "connected");
            // The cast to IMClientServiceBinder only works for a local binding to that service in
            // this process.
            mService = ((IMClientService.IMClientServiceBinder) service).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Unbinds at once and clears ismConnection so onDestroy does not unbind a second time,
            // which would throw IllegalArgumentException.
            unbindService(mConnection);
            ismConnection = false;
            Log.i("zxg", "disconnected");

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 绑定聊天服务
         */
        Intent service = new Intent(BaseActivity.this, IMClientService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and mService stays null until
        // onServiceConnected.
        bindService(service, mConnection, BIND_AUTO_CREATE);
        ismConnection = true;
        // Created before registerReceiver, so the receiver never sees a null sharePreference.
        sharePreference = new MerchantSharePrefence(BaseActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendmsg");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ismConnection) {
            unbindService(mConnection);
        }
        // Unregistered without a check, matching the registration that every onCreate performs.
        unregisterReceiver(broadcastReceiver);
    }
}
