package com.raldelia.jiaoyou.android.activity.search;

import com.raldelia.jiaoyou.android.activity.SearchNickNameActivity;

/**
 * The search that the conversation list's search row opens on a long press: the same screen as
 * SearchNickNameActivity, which finds conversations by name.
 */
public class SearchMainActivity extends SearchNickNameActivity {
}
