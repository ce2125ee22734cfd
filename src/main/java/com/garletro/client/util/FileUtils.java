package com.garletro.client.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
    private final static String HASH_ALGORITHM = "MD5";
    private final static int RADIX = 10 + 26;// 10 digits + 26 letters
    /**
     * 从网络上，获取语音附件的结存目录
     */
    public static String SDCARD_VOICE_STORE_DIR;
    /**
     * 从网络上，获取附件的结存目录，非缓存文件
     */
    public static String ATTACHMENT_PATH;
    /**
     * 从网络上，获取正式图片的存储目录，非缓存文件
     */
    public static String IMAGE_PATH;

    public static String STORED_VIDEO_PATH;
    /**
     * 从网络上，获取文件的结存根目录
     */
    public static String SDCARD_ROOT_STORE_DIR;
    /**
     * 图片的存储目录
     */
    public static String SDCARD_IMAGE_STORE_DIR;
    /**
     * 从网络上，获取视频的结存目录
     */
    public static String SDCARD_VIDEO_STORE_DIR;

    static {
        SDCARD_VOICE_STORE_DIR = Utils.getLocalFile(AndroidUtils.appCtx(), "Voices").getAbsolutePath()
                + File.separator;
        ATTACHMENT_PATH = Utils.getLocalFile(AndroidUtils.appCtx(), "Attachment").getAbsolutePath() + File.separator;

        IMAGE_PATH = Utils.getLocalFile(AndroidUtils.appCtx(), "Images").getAbsolutePath() + File.separator;

        STORED_VIDEO_PATH = Utils.getLocalFile(AndroidUtils.appCtx(), "Videos").getAbsolutePath()
                + File.separator;

        SDCARD_ROOT_STORE_DIR = StorageUtils.getCacheDirectory(AndroidUtils.appCtx()).getAbsolutePath()
                + File.separator;
        SDCARD_IMAGE_STORE_DIR = IMAGE_PATH;
        SDCARD_VIDEO_STORE_DIR = STORED_VIDEO_PATH;
    }

    private static int FILESIZE = 4 * 1024;


    /**
     * The two caches the settings screen clears: the image loader's disk cache (SDCARD_ROOT_STORE_DIR,
     * where the default configuration keeps it) and the app's own cache folder for other files
     * (none when both are the same folder).
     */
    public static File[] getCacheDirs() {
        File images = new File(SDCARD_ROOT_STORE_DIR);
        File files = AndroidUtils.appCtx().getCacheDir();
        return new File[] { images, files.equals(images) ? null : files };
    }

    /** Bytes of the files under a folder; 0 for null or a missing folder. */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File f : children) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Empties both cache folders and the image loader's memory cache. Returns 0 when everything was
     * deleted, 1 when some file was left.
     */
    public static int ClearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        boolean all = true;
        for (File dir : getCacheDirs()) {
            all &= deleteContents(dir);
        }
        return all ? 0 : 1;
    }

    private static boolean deleteContents(File dir) {
        boolean all = true;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    all &= deleteContents(f);
                }
                all &= f.delete();
            }
        }
        return all;
    }


    public static String getMD5Hash(String input) {

        return new BigInteger(getMD5(input.getBytes())).abs().toString(RADIX);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

}
