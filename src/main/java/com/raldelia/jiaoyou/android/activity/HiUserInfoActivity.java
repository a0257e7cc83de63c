package com.raldelia.jiaoyou.android.activity;

/**
 * Another user's page, opened with the "uid" extra: the same screen as UserPageActivity, which
 * reads that extra, shows the user and their posts, and offers block and report.
 */
public class HiUserInfoActivity extends UserPageActivity {
}
