package com.galdarix.intelligent.community.util.interactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.MessageType;
import com.galdarix.intelligent.community.attr.api.MySigninCalendar;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共工具：对话框、提示、时间和文字处理
 */
public class CommonUtil {
    /** 两次点击的最小间隔 */
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;
    /** 签到记录，键为 "年_月" */
    private static final Map<String, List<MySigninCalendar>> signUpList = new HashMap<String, List<MySigninCalendar>>();

    /**
     * 加载中对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.drawable.shape_white_corner8);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(context.getResources().getColor(R.color.black_light));
        layout.addView(text);
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        return dialog;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && !str.trim().equals("");
    }

    public static void ShowToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 游客提示登录，确定后打开登录页
     */
    public static void showDialogLogin(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有登录，请先登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * 图片加载失败时显示默认图
     */
    public static ImageLoadingListener imageLoadingListener(final int defaultRes) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(defaultRes);
            }
        };
    }

    /**
     * 去掉字符串首尾的指定字符
     */
    public static String trimFirstAndLastChar(String str, char c) {
        int start = 0;
        int end = str.length();
        while (start < end && str.charAt(start) == c) {
            start++;
        }
        while (end > start && str.charAt(end - 1) == c) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * 模块或客服状态改变的提示框，确定后关闭当前页
     * @param type 0: 社区模块改变 1: 客服改变
     */
    public static void showDialogServiceChange(final Activity activity, int type) {
        String msg = type == 0 ? "社区服务已调整，该功能暂不可用" : "客服信息已变更";
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 服务端时间（yyyy-MM-dd HH:mm:ss）转为显示用：刚刚、N分钟前、今天、昨天、月日、年月日
     */
    public static String getCommonTime(String time) {
        long millis;
        try {
            millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        }
        return getDayTime(millis, "今天 ", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * 信息提示框
     */
    public static void showDialogInFeedBackJ(Context context, String msg) {
        showDialog(context, msg);
    }

    /**
     * 防止连续点击：距上次点击不足500毫秒时返回true（同一时刻或时钟回退不算连击）
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long diff = time - lastClickTime;
        if (diff > 0 && diff < DOUBLE_CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 五颗星的图片列表，前 level 颗为亮星
     */
    public static ArrayList<HashMap<String, Object>> getStarLevel(int level) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 5; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", i < level ? R.drawable.zh_star_full : R.drawable.zh_star_empty);
            list.add(map);
        }
        return list;
    }

    /**
     * 游客默认的管家（消息类型）：物业、车辆、快递、报警
     */
    public static List<MessageType> getDefaultManagerType() {
        String json = "[{\"type_id\":\"00\",\"type_name\":\"物业管家\",\"type_desc\":\"小区通知、物业公告\",\"enable\":true},"
                + "{\"type_id\":\"02\",\"type_name\":\"车辆管家\",\"type_desc\":\"车辆进出、停车提醒\",\"enable\":true},"
                + "{\"type_id\":\"03\",\"type_name\":\"快递管家\",\"type_desc\":\"快递到达、取件提醒\",\"enable\":true},"
                + "{\"type_id\":\"04\",\"type_name\":\"报警管家\",\"type_desc\":\"安防报警提醒\",\"enable\":true}]";
        return new Gson().fromJson(json, new TypeToken<List<MessageType>>() {
        }.getType());
    }

    public static void clearSignUpList() {
        signUpList.clear();
    }

    public static void updateSignUpList(String key, List<MySigninCalendar> list) {
        signUpList.put(key, list);
    }

    /**
     * 某月（键 "年_月"）的签到记录，没有时为null
     */
    public static List<MySigninCalendar> getSignUpList(String key) {
        return signUpList.get(key);
    }

    /**
     * 字数是否在 [min, max] 范围内
     */
    public static boolean isOverRange(String str, int min, int max) {
        return str.length() >= min && str.length() <= max;
    }

    public static String getStringTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * 聊天时间：今天只显示时分，昨天、今年、往年依次加上日期
     */
    public static String getChatTime(long time) {
        return getDayTime(time, "", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    private static String getDayTime(long time, String today, String thisYear, String otherYear) {
        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String hm = new SimpleDateFormat("HH:mm").format(time);
        if (time >= day.getTimeInMillis()) {
            return today + hm;
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return "昨天 " + hm;
        }
        day.setTimeInMillis(time);
        return new SimpleDateFormat(day.get(Calendar.YEAR) == year ? thisYear : otherYear).format(time);
    }

    public static void showDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 由图片Uri取得文件路径（file、content 和文档 Uri）
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // 外部存储文档，形如 primary:DCIM/1.jpg
                return Environment.getExternalStorageDirectory() + "/" + id[1];
            } else if ("raw".equals(id[0])) {
                // 下载文档，形如 raw:/storage/emulated/0/Download/1.jpg
                return id[1];
            } else if (id.length == 1) {
                // 下载文档，形如 123
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id[0]));
            } else {
                // 媒体文档，形如 image:123
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID + "=?";
                args = new String[] { id[1] };
            }
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 读取 assets 中的文本文件
     */
    public static String getAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
