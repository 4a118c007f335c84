/*
 * Turns a string into a lowercase 32-character hex MD5 digest. It returns "" if the MD5 algorithm
 * is unavailable.
 */
package com.kk.kktalkee.edu.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5Password(String password) {
        try {
//            创建获取MD5算法的对象
            MessageDigest md = MessageDigest.getInstance("md5");
//            把当前需要加密的字符串，转成byte数组，进行加密，返回加密后的数组
            byte[] digest = md.digest(password.getBytes());

//            为了输出方便，进行字节转换
            StringBuffer buffer = new StringBuffer();

//            循环操作
            for (byte b : digest) {
                // Masking turns a signed byte into 0..255. For example, byte -1 becomes 255, which
                // gives "ff".
                int i = b & 0xff;
                String s = Integer.toHexString(i);
                // Single-digit hex values get a leading zero. Byte 10 gives "a", which is written
                // as "0a", so each byte always takes two characters.
                if (s.length() == 1) {
//                    补0对齐
                    buffer.append("0");
                }
                buffer.append(s);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
