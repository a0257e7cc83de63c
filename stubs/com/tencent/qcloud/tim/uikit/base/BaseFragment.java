// Stand-in for TUIKit: the kit's fragment base.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public void forward(Fragment fragment, boolean hide) {
        if (getFragmentManager() == null || getView() == null || !(getView().getParent() instanceof android.view.View)) {
            return;
        }
        int id = ((android.view.View) getView().getParent()).getId();
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(id, fragment).addToBackStack(null);
        if (hide) {
            ft.hide(this);
        }
        ft.commitAllowingStateLoss();
    }

    public void backward() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
