/*
 * Supplies the validate_alert_view layout to the shared AlertView base, which does all of the
 * showing and handling.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class ValidateAlertView extends AlertView {

    public ValidateAlertView(Context context) {
        super(context, R.layout.validate_alert_view);
    }
}
