/*
 * Writes every message at error level through Logger; printLog forwards to log, which substitutes
 * fixed text for empty or null input.
 */
package com.raldelia.jiaoyou.android.base.utils;

import com.blankj.utilcode.util.StringUtils;
import com.orhanobut.logger.Logger;

public class LogUtils {
    public static void printLog(String msg){
        log(msg);
    }

    public static void log(String msg){
        if (StringUtils.isEmpty(msg)){
            Logger.e("String is null");
        }else {
            Logger.e(msg);
        }
    }
}
