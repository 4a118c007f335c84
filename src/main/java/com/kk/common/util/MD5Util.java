/*
 * Delegates to MD5Utils.md5Password for the digest used in request signing.
 */
package com.kk.common.util;

import com.kk.kktalkee.edu.Utils.MD5Utils;

/**
 * MD5 工具（请求签名用）
 */
public class MD5Util {

    /**
     * 32位小写MD5
     */
    public static String parseStrToMd5L32(String str) {
        return MD5Utils.md5Password(str);
    }
}
