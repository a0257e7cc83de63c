// Stand-in for JShare's Platform (a social platform such as WeChat).
package cn.jiguang.share.android.api;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFO = 8;

    public abstract String getName();
}
