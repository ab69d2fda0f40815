/*
 * Returns the lowercase hex MD5 digest of a string. It returns an empty string for null or empty
 * input, or if hashing throws.
 */
package com.ys.sdk.base.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String target){

        String res = "";
        if(TextUtils.isEmpty(target)){
            return res;
        }
        try {
            MessageDigest md= MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] byteArray = md.digest(target.getBytes());

            StringBuilder md5Builder = new StringBuilder();
            for (byte element : byteArray) {
                String hex = Integer.toHexString(element & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a". Padding it to "0a"
                // keeps every byte at two characters and the result at 32.
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                md5Builder.append(hex);
            }
            res = md5Builder.toString();
        }catch (Exception e){
            LogUtil.exception(e);
        }
        return res;
    }

}
