/*
 * Derives short key and IV strings by chaining two MD5 digests: a timestamp is hashed, a slice of
 * that digest is joined to an app key or secret and hashed again, and a fixed slice of the result
 * is returned. getSha1Md5Upper instead hashes a secret with SHA-1, then MD5, and uppercases the
 * result. The methods take all input as arguments and share no state.
 */
package com.selnolin.weilide.utils.encryption;

//密钥工具类
public class EncryptionUtils {

    public static String key;
    public static String iv;
    public static String DESIV;
    public static long time;//时间戳

    //参数一：时间戳 参数二：appkey
    public static String getkey(String time, String appkey) {
        StringBuffer md5Password = new StringBuffer(MD5Utils.md5Password(time, 1)); //time 时间戳
        // Keeps the first 8 characters of the timestamp digest, indices 0 to 7, and uppercases
        // them before the app key is appended.
        String md5 = md5Password.toString().substring(0, 8);
        String mdfChange = md5.toUpperCase();
        mdfChange = mdfChange + appkey; //appkey appkey 字段
        StringBuffer md5Buffer = new StringBuffer(MD5Utils.md5Password(mdfChange, 1));
        // Returns the 8 characters at indices 12 to 19 of the second digest, lowercased, so the
        // digest string must be at least 20 characters long.
        String keyss = md5Buffer.toString().substring(12, 20).toLowerCase();
        return keyss;
    }

    //参数一：时间戳 参数二：app秘钥(AppSecret)	appscreate 字段
    public static String getiv(String time, String appscreate) {
        StringBuffer md5Password = new StringBuffer(MD5Utils.md5Password(time, 1)); //time 时间戳
        // Unlike getkey, the IV takes the middle slice, indices 12 to 19, of the timestamp digest
        // and lowercases it.
        String md5 = md5Password.substring(12, 20);
        String mdfChange = md5.toLowerCase();
        mdfChange = mdfChange + appscreate; //appscreate 字段
        StringBuffer md5Buffer = new StringBuffer(MD5Utils.md5Password(mdfChange, 1));
        // Takes the last 8 of 32 characters, indices 24 to 31, uppercased; shorter digest strings
        // throw StringIndexOutOfBoundsException.
        String ivss = md5Buffer.substring(24, 32).toUpperCase();
        return ivss;
    }


    //SHA1 后再 MD5，转大写
    public static String getSha1Md5Upper(String appscreate) {
        String sha1 = SHA1Util.getSHA(appscreate);
        String md5 = MD5Utils.md5Password(sha1);
        String upperCase = md5.toUpperCase();
        return upperCase;
    }

}
