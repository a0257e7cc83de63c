/*
 * Makes ClickableSpan links inside a TextView respond to touch when set as that view's touch
 * listener. It maps the touch point to a character offset through the view's Layout, looks for a
 * span at that offset, and fires the span's onClick on finger up. One shared instance serves all
 * views.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextLinkTouchListener implements View.OnTouchListener {


    private static TextLinkTouchListener instance;

    /**
     * Created on the first call and returned from then on; it holds no per-view state, so a single
     * instance can serve many views.
     */
    public static TextLinkTouchListener getInstance() {
        if (instance == null) {
            instance = new TextLinkTouchListener();
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires that the listener is attached only to TextViews.
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        // The text is wrapped as a Spannable so its spans can be queried even when getText returns
        // a plain CharSequence.
        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
        boolean ret = false;

        // Only down and up are handled; moves and cancels return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates. For example, a touch at x 50 with
            // 10 of left padding and no scroll gives layout x 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

            // Returning true on down consumes the gesture, so the matching up arrives; the click
            // fires only on up, and only for the first span found.
            if (link.length != 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                ret = true;
            }
        }
        return ret;
    }
}
