/*
 * Prepares photos for upload and display. compressImage and compressImageToCache share one
 * pipeline: decodeSampledBitmap reads the bounds, picks a subsample with calculateInSampleSize and
 * decodes; readRotationDegree and rotateBitmap undo the EXIF rotation; then the bitmap is
 * JPEG-encoded at falling quality until it fits a KB limit and is written to the target file. The
 * remaining helpers scale a drawable resource and save a bitmap under the app's files directory.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        // reqWidth x reqHeight is 600x800 for portrait and 800x600 when height <= width. Example:
        // 1000 wide by 900 high uses 800x600, giving heightRatio round(1.5) = 2 and widthRatio
        // round(1.25) = 1, so the smaller ratio, 1, is returned and the image is not subsampled.
        int reqHeight = 800;
        int reqWidth = 600;
        if (height <= width) {
            reqHeight = 600;
            reqWidth = 800;
        }

        int inSampleSize = 1;

        // An image within the box on both sides keeps 1; unreadable bounds are reported as -1 and
        // also land here.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static File compressImageToCache(String imagePath, Activity activity) {
        // Only the name after the last '/' is kept, so two sources with the same file name
        // overwrite each other's cache copy.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        String targetPath = activity.getCacheDir() + "/cache/" + fileName;

        LogUtils.logInfo("fabu","filePath="+imagePath);
        Bitmap bitmap = decodeSampledBitmap(imagePath);

        int rotateDegree = readRotationDegree(imagePath);
        if (rotateDegree != 0) {
            bitmap = rotateBitmap(bitmap, rotateDegree);
        }

        File file = new File(targetPath);
        try {
            // An existing file is deleted, or a missing one gets its parent directories made; any
            // exception in this block, including one from a null bitmap after a failed decode, is
            // dropped by the empty catch, and the File is returned whether or not it was written.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }

            // Quality goes 100, 100, 95, 90 and so on, because it drops after each encode. It
            // stops after 5, even when the file is still larger.
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length / 1024 > 300) { // 循环判断压缩后图片是否大于300kb,大于继续压缩

                baos.reset();// 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中

                quality -= 5;//每次都减少5
                if (quality < 5) {// 最低质量5也已试过，不再压缩
                    break;
                }
            }

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }

        return file;
    }

    /**
     * maxSizeKb is a size limit in KB, checked with integer division. Example: 205,823 bytes gives
     * 201, so encoding goes on; 205,800 bytes gives 200 and stops at a limit of 200.
     */
    public static File compressImage(String imagePath,String targetPath,int maxSizeKb) {
        // Same pipeline as compressImageToCache but with a caller-chosen path and limit; counting
        // the first encode, at most 21 encodes are tried, the last at quality 5.
        Bitmap bitmap = decodeSampledBitmap(imagePath);

        int rotateDegree = readRotationDegree(imagePath);
        if (rotateDegree != 0) {
            bitmap = rotateBitmap(bitmap, rotateDegree);
        }

        File file = new File(targetPath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }

            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length / 1024 > maxSizeKb) { // 循环判断压缩后图片是否大于maxSizeKb,大于继续压缩

                baos.reset();// 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中

                quality -= 5;//每次都减少5
                if (quality < 5) {// 最低质量5也已试过，不再压缩
                    break;
                }
            }

            // Write errors are printed here; failures earlier in the outer block go to its empty
            // catch.
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }

        return file;
    }


    /**
     * Returns the target path even when nothing was written, so the file may not exist.
     */
    public static String compressImagePath(String imagePath,Activity activity) {
        File file = compressImageToCache(imagePath,activity);
        return file.getPath();
    }


    /**
     * @param fileName 沙盒路径存在，直接返回True；沙盒路径不存在，即时创建，也直接返回结果
     */
    static boolean createDirectory(String fileName) {
        // Also returns true when the path exists as a plain file rather than a directory.
        File targetDirectory = new File(fileName);
        if (targetDirectory.exists()) { //存在的情况下，直接返回
            return true;
        } else {
            //不存在，创建，并返回结果
            return targetDirectory.mkdirs();
        }
    }



    public static BitmapDrawable createScaledDrawable(Context context,int restId,int dstWidth,int dstHeight) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), restId);
        // The source is scaled to exactly dstWidth x dstHeight, so its aspect ratio is not kept.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap,dstWidth,dstHeight,true);
        BitmapDrawable drawable = new BitmapDrawable(scaledBitmap);
        // A density of 0 means the bitmap carries none, so the drawable takes the display's
        // density instead.
        if (drawable.getBitmap().getDensity() == 0) {
            drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return drawable;
    }

    /**
     * 缩略：避免加载过大的图片，使用BitmapFactory.Options.inSampleSize参数缩小在内存中的图片
     *
     * 1.设置inJustDecodeBounds=true，读取BitmapFactory.Options的outWidth和outHeight
     *
     * 2.根据宽高计算inSampleSize
     *
     * 3.设置inJustDecodeBounds=false，调用decodeFile,返回压缩Bitmap
     * @param strFileName
     * @return
     * 注意：1.该方法加载图片，但无法判断是否横向
     *
     * 		2.解码失败均返回null
     */
    public static Bitmap decodeSampledBitmap(String strFileName){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same Options object serves both passes, so this config also applies to the real
        // decode.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(strFileName, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(strFileName, options);
    }

    /**
     * Only the three rotation orientations map to 90, 180 and 270; a normal, missing, flipped or
     * transposed tag, or an unreadable file, gives 0.
     */
    public static  int readRotationDegree(String strFileName) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(strFileName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static  Bitmap rotateBitmap(Bitmap bm, int iRotationDegree) {
        if (bm != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(iRotationDegree);
            // Returns a new rotated bitmap, with width and height swapped for 90 or 270; the input
            // is not recycled here.
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /**
     * Bitmap保存到本地
     *
     * @param fileName
     * @param bm
     * @param mContext
     * 注意：1.在SD卡不存在，仅仅存储在应用的沙盒中
     * 	 	2.此保存方法无需任何权限
     */
    static void saveBitmapToFiles(String fileName,Bitmap bm,Context mContext){
        // Saves to filesDir/images/fileName at JPEG quality 80, overwriting any file of that name;
        // if the directory cannot be created, it only logs.
        String TargetPath = mContext.getFilesDir() + "/images/";
        if (!createDirectory(TargetPath)) {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        } else {
            File fileImage = new File(TargetPath,fileName);
            FileOutputStream out;
            try {
                out = new FileOutputStream(fileImage);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                Log.d("Save Bitmap", "The picture is save to your phone!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
