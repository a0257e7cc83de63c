/*
 * An AlertView built from the view_gift_alert_view layout; the constructor passes that layout and
 * the context straight to the AlertView parent.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;
import com.opensource.svgaplayer.SVGAImageView;

public class GiftAlertView extends AlertView {

    private SVGAImageView svgaImageView;

    public GiftAlertView(Context context) {
        super(context, R.layout.view_gift_alert_view);
    }


}
