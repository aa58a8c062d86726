/*
 * Filters duplicate scan results with static state shared by all callers: isRepetitionDecode
 * returns true for the same string within 3000 ms of the stored time, otherwise it stores the code
 * and the given time.
 */
package com.ixletra.lib.utils;

/**
 * explain：UI防止控制重复解码结果
 */

public class CheckCode {
    private static String codeS;
    private static Long timeS = 0L;

    /**
     * 判断重复解码(间隔时间为3s)
     *
     * @param codeValue 原始扫码的结果
     * @return false：不重复
     */
    public static boolean isRepetitionDecode(String codeValue, Long time) {
        Long currentDate = System.currentTimeMillis();
        if (codeValue.equals(codeS) && (currentDate - timeS) < 3000) {
            return true;
        } else {
            codeS = codeValue;
            timeS = time;
            return false;
        }
    }
}
