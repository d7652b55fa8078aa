/*
 * Device brand names as string constants; spellings mix case, e.g. "samsung" and "LENOVO".
 */
package com.selnolin.weilide.view.badgenumber;

public class MobileBrand {
    /**
     * A case-sensitive match against these values needs these exact spellings.
     */
    public final static String YULONG = "YuLong";//酷派大神
    public final static String SAMSUNG = "samsung";//三星
    public final static String VIVO = "vivo";
    public final static String HUAWEI = "Huawei";//华为
    public final static String LENOVO = "LENOVO";//联想
    public final static String OPPO = "OPPO";
    public final static String MEIZU = "Meizu";//魅族
    public final static String XIAOMI = "Xiaomi";//小米
    public final static String ZTE = "ZTE";//中兴
    public final static String LETV = "Letv";//乐视
    public final static String SONY = "Sony";//索尼
    public final static String LG = "LG";
}
