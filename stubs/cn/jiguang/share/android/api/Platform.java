// Stand-in for JShare's Platform (a social platform such as WeChat).
package cn.jiguang.share.android.api;

public abstract class Platform {
    public static final int ACTION_USER_INFO = 8;
}
