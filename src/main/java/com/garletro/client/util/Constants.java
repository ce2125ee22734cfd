/*
 * Fixed sizes for paged picture loading: a total of 10000, 30 per load, two list columns, handler
 * message code 1 and a delay of 200.
 */
package com.garletro.client.util;

public class Constants {

    /**
     * 图片数量</br>
     */
    public static final int PICTURE_TOTAL_COUNT = 10000;
    /**
     * 每次加载图片多少</br>
     */
    public static final int PICTURE_COUNT_PER_LOAD = 30;
    /**
     * 列表列数</br>
     */
    public static final int COLUMN_COUNT = 2;
    /**
     * 异步加载的message</br>
     */
    public static final int HANDLER_WHAT = 1;

    /**
     * 延迟</br>
     */
    public final static int MESSAGE_DELAY = 200;


}
