package com.garletro.client.util;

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


    public static int ClearCache() {


        return 0;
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
