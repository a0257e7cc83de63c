/*
 * Dialog built as an AlertView over the view_gift_alert_view layout; the constructor hands only
 * the context and layout to the base class.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;
import com.opensource.svgaplayer.SVGAImageView;

public class GiftAlert extends AlertView {


    private SVGAImageView svgaImage;

    public GiftAlert(Context context) {
        super(context, R.layout.view_gift_alert_view);


    }


}
