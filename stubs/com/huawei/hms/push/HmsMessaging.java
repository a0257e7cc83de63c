// Stand-in for Huawei HMS push's HmsMessaging: HMS Core is not on this machine, so turning push on
// answers with a finished, failed task.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static HmsMessaging instance;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        return Task.failure(new Exception("HMS push is not available here"));
    }
}
