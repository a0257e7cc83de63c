// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see v2.V2TIMManager).
package com.tencent.imsdk;

/** Error codes the IM stand-in reports. */
public class BaseConstants {
    public static final int ERR_FILE_NOT_FOUND = 6010;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SVR_ACCOUNT_USERSIG_CHECK_FAILED = 70003;
    public static final int ERR_SVR_FRIENDSHIP_INVALID_PARAMETERS = 30001;
    public static final int ERR_SVR_FRIENDSHIP_IN_PEER_BLACKLIST = 30515;
    public static final int ERR_SVR_FRIENDSHIP_IN_SELF_BLACKLIST = 30525;
    public static final int ERR_SVR_MSG_IN_PEER_BLACKLIST = 20007;
    public static final int ERR_SVR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_SVR_GROUP_PERMISSION_DENY = 10007;
    public static final int ERR_SVR_GROUP_ALLREADY_MEMBER = 10013;
    public static final int ERR_SVR_GROUP_GROUP_ID_IN_USE = 10021;
}
