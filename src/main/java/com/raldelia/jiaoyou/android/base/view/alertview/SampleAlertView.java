/*
 * Each Builder creates its SampleAlertView at once in its constructor, passing the
 * sample_view_alert_view layout to AlertDialog. Each setter shows and fills one of the dialog's
 * views right away. create only returns that same object, so a Builder makes just one dialog, and
 * setters called after create still change it.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

import android.content.Context;
import android.view.View;

import com.raldelia.jiaoyou.android.R;

/**
 * The older screens' name for AlertDialog (same layout and views), with their builder and
 * listener names: setMessage2 = setSubMessage, set...ButtonTitle = set...Button, create = build.
 */
public class SampleAlertView extends AlertDialog {

    public SampleAlertView(Context context) {
        super(context, R.layout.sample_view_alert_view);
    }

    public interface OnAlertViewBtnClickLister {
        void onAlertViewBtnClick(SampleAlertView sampleAlertView);
    }

    public static class Builder {
        private final SampleAlertView alertView;

        public Builder(Context context) {
            this.alertView = new SampleAlertView(context);
        }

        public Builder setMessage(String text) {
            getMessageView(alertView).setVisibility(VISIBLE);
            getMessageView(alertView).setText(text);
            return this;
        }

        public Builder setMessage2(String text) {
            alertView.subMessageView.setVisibility(VISIBLE);
            alertView.subMessageView.setText(text);
            return this;
        }

        public Builder setLeftButtonTitle(String text, final OnAlertViewBtnClickLister listener) {
            bindButton(getLeftButton(alertView), text, listener);
            return this;
        }

        public Builder setRightButtonTitle(String text, final OnAlertViewBtnClickLister listener) {
            bindButton(getRightButton(alertView), text, listener);
            return this;
        }

        /**
         * Both button setters share this step: the button becomes visible, takes its text, and on
         * a tap hands the dialog to the listener. A null listener leaves the button tappable but
         * doing nothing. Nothing here dismisses the dialog, so the listener must close it if that
         * is needed.
         */
        private void bindButton(android.widget.TextView button, String text, final OnAlertViewBtnClickLister listener) {
            button.setVisibility(VISIBLE);
            button.setText(text);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(alertView);
                    }
                }
            });
        }

        public SampleAlertView create() {
            return alertView;
        }
    }
}
