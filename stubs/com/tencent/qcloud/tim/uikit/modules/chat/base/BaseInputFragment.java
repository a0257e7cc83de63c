// Stand-in for TUIKit: base of the panels shown under the input bar (faces, more, gifts).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;

public class BaseInputFragment extends BaseFragment {
}
