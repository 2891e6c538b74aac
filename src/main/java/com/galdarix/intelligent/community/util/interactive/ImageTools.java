package com.galdarix.intelligent.community.util.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.galdarix.intelligent.community.im.IMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：取选图结果、压缩、旋转、保存
 */
public class ImageTools {
    /** 头像的最大边长 */
    private static final int HEAD_SIZE = 320;
    /** 其他图片的最大边长 */
    private static final int PICTURE_SIZE = 800;
    /** 裁剪用图片的最大边长 */
    private static final int CLIP_SIZE = 1280;

    /**
     * 相册或拍照返回的图片路径
     * @param saveThumbnail 没有Uri时（部分机型拍照只返回缩略图）是否把缩略图存为文件
     */
    public static String getImageByIntent(Context context, Intent data, boolean saveThumbnail) {
        Uri uri = data.getData();
        if (uri != null) {
            return CommonUtil.getImageAbsolutePath(context, uri);
        }
        if (saveThumbnail && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                String name = String.valueOf(System.currentTimeMillis());
                savePhotoToSDCard(bitmap, IMConstant.PHOTO_DIR, name);
                return IMConstant.PHOTO_DIR + name + ".png";
            }
        }
        return null;
    }

    /**
     * 压缩图片（按拍摄方向转正）存入图片目录，返回新路径；图片读不出时返回的文件不存在
     * @param type 0: 头像 其他: 商品、店铺等图片
     */
    public static String getSmallImageByPath(String path, int type) {
        String outPath = IMConstant.PICTURE_DIR + "small_" + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = decode(path, type == 0 ? HEAD_SIZE : PICTURE_SIZE);
        if (bitmap == null) {
            return outPath;
        }
        bitmap = rotateBitmapByDegree(bitmap, getBitmapDegree(path));
        new File(IMConstant.PICTURE_DIR).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
            bitmap.recycle();
        }
        return outPath;
    }

    /**
     * 裁剪界面用的图片
     */
    public static Bitmap getClipImageByPath(String path) {
        return rotateBitmapByDegree(decode(path, CLIP_SIZE), getBitmapDegree(path));
    }

    /**
     * 读取照片的拍摄方向
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按显示大小读取图片
     */
    public static Bitmap zoomBitmap(String path) {
        return decode(path, PICTURE_SIZE);
    }

    /**
     * 保存为 path + photoName + ".png"
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        new File(path).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path + photoName + ".png");
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 删除目录下的所有图片
     */
    public static void deleteAllPhoto(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 读取图片，最大边长不超过 maxSize
     */
    private static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
