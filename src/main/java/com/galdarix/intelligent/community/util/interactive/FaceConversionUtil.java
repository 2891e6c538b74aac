package com.galdarix.intelligent.community.util.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.view.CusTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字中的 [表情名] 和图片表情转为可显示的 SpannableString
 */
public class FaceConversionUtil {
    private static FaceConversionUtil mFaceConversionUtil;
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** 表情名与图片 */
    private final Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();

    private FaceConversionUtil() {
        emojiMap.put("[微笑]", R.drawable.zh_face_weixiao);
        emojiMap.put("[大笑]", R.drawable.zh_face_daxiao);
        emojiMap.put("[流泪]", R.drawable.zh_face_liulei);
        emojiMap.put("[发怒]", R.drawable.zh_face_fanu);
    }

    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * 把文字中的表情名换成表情图片
     * @param small 列表摘要中用小图
     */
    public SpannableString getExpressionString(Context context, String str, boolean small) {
        SpannableString spannableString = new SpannableString(str);
        int size = CusTextView.dipTopx(context, small ? 16 : 24);
        Matcher matcher = FACE_PATTERN.matcher(str);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId != null) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 图片表情：消息内容是图片文件路径，整段显示为该图片
     */
    public SpannableString addPictureFace(Context context, String path) {
        SpannableString spannableString = new SpannableString(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.zh_defalt_image);
        }
        int max = CusTextView.dipTopx(context, 120);
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        float scale = Math.min(1f, (float) max / Math.max(w, h));
        drawable.setBounds(0, 0, Math.round(w * scale), Math.round(h * scale));
        spannableString.setSpan(new ImageSpan(drawable), 0, path.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
