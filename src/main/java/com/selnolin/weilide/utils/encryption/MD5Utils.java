package com.selnolin.weilide.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//MD5 工具类：32 位小写十六进制
public class MD5Utils {

    public static String md5Password(String password) {
        return md5Password(password, 1);
    }

    //参数二：连续做几次 MD5
    public static String md5Password(String password, int times) {
        String result = password;
        for (int i = 0; i < times; i++) {
            result = hex("MD5", result);
        }
        return result;
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
