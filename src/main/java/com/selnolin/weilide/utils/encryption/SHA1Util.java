package com.selnolin.weilide.utils.encryption;

//SHA1 工具类：40 位小写十六进制
public class SHA1Util {

    public static String getSHA(String text) {
        return MD5Utils.hex("SHA-1", text);
    }
}
