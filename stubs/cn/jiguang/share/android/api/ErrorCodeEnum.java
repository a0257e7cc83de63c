// Stand-in for JShare's ErrorCodeEnum (result codes of share requests).
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
    OK,
    SHARE_FAIL
}
