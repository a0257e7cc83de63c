/*
 * Builds an Intent that opens the given activity class and carries a list adapter as a
 * Serializable extra under adapterKey. A null context yields null instead of an Intent.
 */
package com.raldelia.jiaoyou.android.base.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class ActivityIntents {

    public static String hasLoadMoreKey = "hasLoadMore";
    public static String hasRefreshKey = "hasReflash";
    public static String adapterClassKey = "adapter_cls";
    public static String adapterKey = "adapter";

    private ActivityIntents() {

    }

    public static Intent createIntent(Context context, Class cls, ListAdapter2 adapter){
        if(context == null){
            return null;
        }
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        // The cast needs the adapter to implement Serializable; otherwise it throws
        // ClassCastException before the extra is stored.
        bundle.putSerializable(adapterKey, (Serializable) adapter);
        intent.putExtras(bundle);
        return intent;
    }
}
