/*
 * Stand-in for com.mylhyl.acp.Acp (the Acp runtime-permission helper), which is not served. request()
 * answers onGranted() at once when every permission is already granted; otherwise, on an Activity, it
 * asks the system through a headless fragment and answers with the outcome; without an Activity it
 * answers onDenied with the missing permissions.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    /** A helper that asks on behalf of the given context (an Activity, to be able to ask). */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, final AcpListener acpListener) {
        final String[] permissions = options.getPermissions();
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            if (acpListener != null) acpListener.onGranted();
            return;
        }
        // Without an Activity, this stub reports every missing permission as denied without
        // asking. The Acp library asks from its own activity, so any context works there.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (acpListener != null) acpListener.onDenied(missing);
            return;
        }
        FragmentManager fm = ((Activity) context).getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = acpListener;
        fm.beginTransaction().add(fragment, "acp-request-" + System.identityHashCode(fragment)).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    static List<String> missing(Context context, String[] permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            boolean granted = context != null
                    && context.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) out.add(p);
        }
        return out;
    }

    /** Headless fragment that asks for the permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        AcpListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(perms[i]);
            }
            if (perms.length == 0) denied.addAll(missing(getActivity(), permissions));
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener == null) return;
            if (denied.isEmpty()) listener.onGranted();
            else listener.onDenied(denied);
        }
    }
}
