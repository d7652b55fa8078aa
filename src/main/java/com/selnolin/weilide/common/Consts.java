/*
 * Central place for constants and for mutable static state shared between screens: request
 * methods, platform keys, OSS settings, share content, verification flags, tab indices, location
 * and refresh timings. Apart from the final keys, every field is a plain public static, so any
 * class can overwrite it and all later readers see that value. Nothing synchronizes access to
 * these fields.
 */
package com.selnolin.weilide.common;

import com.amap.api.maps.model.LatLng;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 常量与全局共享的静态变量
 */
public class Consts {

    // 请求方式
    public static RequestMethod POST = RequestMethod.POST;
    /**
     * POST and GET are non-final, so reassigning one changes the method every caller passes.
     */
    public static RequestMethod GET = RequestMethod.GET;

    // 第三方平台（与 WXEntryActivity / WXPayEntryActivity 中的占位一致）
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";

    // 阿里云 OSS
    public static final String OSS_BUCKET = "weilide";
    public static final String OSS_ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    public static final String OSS_ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";
    public static final String OSS_DIR = "oss/";

    // 分享内容（分享前由各页面赋值）
    public static String share_need_id = "";
    public static String shareTitle = "";
    public static String shareContent = "";
    public static String shareUrl = "";
    public static String shareLogo = "";
    // 发起分享的页面
    public static String SHARE_TAG = "";

    // 认证状态：个人 / 企业（"2" 为已认证）
    public static String INDENTITY_PERSION = "0";
    public static String INDENTITY_COMPANY = "0";

    // 主页 tab 与首页子 tab 的下标
    public static int MAINTABINTEX = 1;
    public static int FRAGMENTTABINTEX = 0;

    // 融云是否已在加载
    public static boolean IS_LOADING_RONGIM = false;

    // 当前定位
    public static String City = "";
    /**
     * Latitude and Longitude are kept as strings and stay empty until something stores a location.
     */
    public static String Latitude = "";
    public static String Longitude = "";
    // 广州市中心
    public static LatLng CenterGZpoint = new LatLng(23.129163, 113.264435);

    // 刷新控件：加载更多的 Footer 高度（dp），结束加载的延时（毫秒）
    public static int REFRESHFOOTERHEIGHT = 60;
    public static int FINISHLOADMORE = 500;
}
