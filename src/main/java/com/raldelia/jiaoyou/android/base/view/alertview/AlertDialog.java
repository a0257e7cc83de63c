/*
 * Builds a dialog-style alert on top of AlertView. The constructor inflates the given layout
 * through AlertView.init, then looks up the title, message, input, button, progress and tip views.
 * The nested Builder creates one dialog with the sample_view_alert_view layout. Each setter writes
 * straight into that instance, making the touched view visible and wiring its click handler, so
 * build() only hands back the same object. Button taps call back with the dialog but never dismiss
 * it; only the close button dismisses, after its optional listener runs. Static accessors let
 * outside code reach the private views.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;

public class AlertDialog extends AlertView {

    /**
     * Resolved once in initViews from the inflated layout; an id the layout lacks leaves its field
     * null, and any Builder setter touching that view then throws NullPointerException.
     */
    private TextView leftButton, rightButton, firstButton, secondButton, thirdButton, singleButton;
    private ImageButton closeButton;

    /**
     * Public so the Builder touches it directly; showInput hides it and setSubMessage or
     * setSubMessageHtml make it visible again, so the last of these calls decides.
     */
    public TextView subMessageView;
    private TextView messageView;
    private EditText inputEditText;
    private TextView titleView;
    private LinearLayout buttonsLayout;
    private CheckBox checkBox;
    private LinearLayout checkBoxLayout;
    private TextView tipView ;

    private boolean checked, inputEnabled = false;
    public ProgressBar progressBar;
    /**
     * Run by the close button just before dismiss; when null the tap only dismisses.
     */
    private OnButtonClickListener closeListener;
    private OnInputListener inputListener;

    /**
     * The super constructor runs AlertView.init, which inflates resId into this view and installs
     * the default NORMAL, LOW config, so by the time initViews runs the findViewById lookups can
     * see the layout's children.
     */
    public AlertDialog(Context context, int resId) {
        super(context, resId);
        initViews(context);
    }

    /**
     * A close_btn missing from the layout makes setOnClickListener below throw
     * NullPointerException.
     */
    private void initViews(final Context context) {
        titleView = (TextView) findViewById(R.id.title_tv);
        messageView = (TextView) findViewById(R.id.msg_tv);
        subMessageView = (TextView) findViewById(R.id.msg_tv2);
        inputEditText = (EditText) findViewById(R.id.et_content);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        closeButton = (ImageButton) findViewById(R.id.close_btn) ;
        buttonsLayout = (LinearLayout) findViewById(R.id.buttons_layout);
        firstButton = (TextView) findViewById(R.id.first_btn);
        secondButton = (TextView) findViewById(R.id.second_btn);
        thirdButton = (TextView) findViewById(R.id.third_btn);
        singleButton = (TextView) findViewById(R.id.single_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tipView = (TextView) findViewById(R.id.tip_tv);

        // The listener runs before dismiss, so it still sees the dialog attached; if the dialog
        // was never shown, dismiss returns at once and only the listener takes effect.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null){
                    closeListener.onClick(AlertDialog.this);
                }
                dismiss();
            }
        });

    }


    //builder
    public static class Builder {
        /**
         * Created in the constructor, so every setter acts on a live view tree and build() can
         * only return this same object.
         */
        private AlertDialog dialog;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new AlertDialog(context, R.layout.sample_view_alert_view);
        }


        /**
         * Reveals the buttons_layout container and sets text and handler on the first button. The
         * handler passes the dialog to the listener and does not dismiss, so the listener must do
         * that, while a null listener makes taps do nothing. Calling again replaces both text and
         * handler.
         */
        public Builder setFirstButton(String text, final OnDismissListener listener) {
            getButtonsLayout(dialog).setVisibility(VISIBLE);
            getFirstButton(dialog).setText(text);
            getFirstButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismiss(getDialog(Builder.this));
                    }
                }
            });
            return this;

        }

        public Builder setSecondButton(String text, final OnDismissListener listener) {
            getButtonsLayout(dialog).setVisibility(VISIBLE);
            getSecondButton(dialog).setText(text);
            getSecondButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismiss(getDialog(Builder.this));
                    }
                }
            });
            return this;

        }

        /**
         * Makes only the third button itself visible; buttons_layout becomes visible only through
         * setFirstButton or setSecondButton.
         */
        public Builder setThirdButton(String text, final OnDismissListener listener) {
            getThirdButton(dialog).setVisibility(VISIBLE);
            getThirdButton(dialog).setText(text);
            getThirdButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismiss(getDialog(Builder.this));
                    }
                }
            });
            return this;
        }

        /**
         * Shows the single button; as with the other buttons, tapping calls the listener with the
         * dialog but leaves dismissal to it.
         */
        public Builder setSingleButton(String text, final OnDismissListener listener) {
            getSingleButton(dialog).setVisibility(VISIBLE);
            getSingleButton(dialog).setText(text);
            getSingleButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismiss(getDialog(Builder.this));
                    }
                }
            });
            return this;
        }

        /**
         * Html.fromHtml turns the markup into styled text before it is set; otherwise identical to
         * setSingleButton.
         */
        public Builder setSingleButtonHtml(String text, final OnDismissListener listener) {
            getSingleButton(dialog).setVisibility(VISIBLE);
            getSingleButton(dialog).setText(Html.fromHtml(text));
            getSingleButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismiss(getDialog(Builder.this));
                    }
                }
            });
            return this;
        }

        /**
         * Hides the sub-message in favour of the input field, so any setSubMessage call must come
         * after this to show both.
         */
        public Builder showInput() {
            getInputEditText(dialog).setVisibility(VISIBLE);
            dialog.subMessageView.setVisibility(GONE);
            setInputEnabled(dialog, true);
            return this;
        }

        /**
         * The field's text is read when the button is tapped, not when this is called, so the
         * listener gets what the user typed, an empty string if nothing. The listener is also
         * stored on the dialog through setInputListener.
         */
        public Builder setRightButtonWithInput(String text, final OnInputListener listener) {
            getRightButton(dialog).setVisibility(VISIBLE);
            getRightButton(dialog).setText(text);
            setInputListener(dialog, listener);
            getRightButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInput(getDialog(Builder.this), getInputEditText(getDialog(Builder.this)).getText().toString());
                    }
                }
            });
            return this;
        }


        /**
         * Tapping passes the dialog to the listener; nothing dismisses it here.
         */
        public Builder setRightButton(String text, final OnButtonClickListener listener) {
            getRightButton(dialog).setVisibility(VISIBLE);
            getRightButton(dialog).setText(text);
            getRightButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                       listener.onClick(getDialog(Builder.this));
                    }
                }
            });
            return this;
        }


        public Builder setLeftButton(String text, final OnButtonClickListener listener) {
            getLeftButton(dialog).setVisibility(VISIBLE);
            getLeftButton(dialog).setText(text);
            getLeftButton(dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(getDialog(Builder.this));
                    }
                }
            });
            return this;
        }




        public Builder setTitle(String text) {
            getTitleView(dialog).setVisibility(VISIBLE);
            getTitleView(dialog).setText(text);
            return this;
        }

        public Builder setMessage(String text) {
            getMessageView(dialog).setVisibility(VISIBLE);
            getMessageView(dialog).setText(text);
            return this;
        }

        /**
         * show() reads priority and type from this config, so set it before showing; later changes
         * only affect the queue handling done at dismiss time.
         */
        public Builder setConfig(AlertConfig config) {
            dialog.config = config;
            return this;
        }

        /**
         * Makes the close button visible even with a null listener, in which case a tap simply
         * dismisses.
         */
        public Builder setCloseListener(OnButtonClickListener listener) {
            getCloseButton(dialog).setVisibility(VISIBLE);
            AlertDialog.setCloseListener(dialog , listener);
            return this;
        }

        /**
         * Shows the bar and sets its progress, measured against the bar's maximum.
         */
        public Builder setProgress(int p) {
            dialog.progressBar.setVisibility(VISIBLE);
            dialog.progressBar.setProgress(p);
            return this;
        }

        /**
         * Returns the same instance the setters changed; it is not shown yet, and later builder
         * calls still alter it.
         */
        public AlertDialog build() {
            return dialog;
        }

        /**
         * Stores the flag on the dialog only; no view is updated here.
         */
        public Builder setChecked(boolean b) {
            AlertDialog.setChecked(dialog, b);
            return this;
        }

        public Builder setTip(String text) {
            getTipView(dialog).setVisibility(VISIBLE);
            getTipView(dialog).setText(text);
            return this;
        }


        /**
         * LinkMovementMethod makes link spans in the message respond to taps.
         */
        public Builder setMessageWithLinks(String text) {
            getMessageView(dialog).setVisibility(VISIBLE);
            getMessageView(dialog).setText(text);
            getMessageView(dialog).setMovementMethod(LinkMovementMethod.getInstance());

            return this;
        }

        public Builder setSubMessage(String text) {
            dialog.subMessageView.setVisibility(VISIBLE);
            dialog.subMessageView.setText(text);
            return this;
        }

        public Builder setSubMessageHtml(String text) {
            dialog.subMessageView.setVisibility(VISIBLE);
            dialog.subMessageView.setText(Html.fromHtml(text));
            return this;
        }

        /**
         * Static so the anonymous click handlers, which hold Builder.this, can fetch the dialog at
         * tap time; it is the same object build returns.
         */
        public static AlertDialog getDialog(Builder builder) {
            return builder.dialog;
        }

    }


    /**
     * Called by the right button from setRightButtonWithInput with the dialog and the field's
     * current text.
     */
    public interface OnInputListener {
        void onInput(AlertDialog inputView, String strInput);
    }

    public interface OnButtonClickListener {
        void onClick(AlertDialog inputView);
    }




    /*Getter And Setter Of private Members*/
    public static LinearLayout getButtonsLayout(AlertDialog dialog){
        return dialog.buttonsLayout ;
    }

    public static ImageButton getCloseButton(AlertDialog dialog){
        return dialog.closeButton ;
    }

    public static EditText getInputEditText(AlertDialog dialog){
        return dialog.inputEditText ;
    }

    /**
     * This and the other static setters return the value just assigned, since a Java assignment is
     * an expression.
     */
    public static boolean setInputEnabled(AlertDialog dialog , boolean b){
        return dialog.inputEnabled = b ;
    }

    public static TextView getTipView(AlertDialog dialog){
        return dialog.tipView ;
    }

    public static boolean setChecked(AlertDialog dialog , boolean b){
        return dialog.checked = b ;
    }


    public static OnInputListener setInputListener(AlertDialog dialog , OnInputListener listener){
        return dialog.inputListener = listener ;
    }

    /**
     * The close button's handler reads this at tap time, so it can be set or changed after
     * initViews.
     */
    public static OnButtonClickListener setCloseListener(AlertDialog dialog , OnButtonClickListener listener){
        return dialog.closeListener = listener ;
    }


    public static TextView getFirstButton(AlertDialog dialog){
        return dialog.firstButton ;
    }


    public static TextView getSecondButton(AlertDialog dialog){
        return dialog.secondButton ;
    }


    public static TextView getThirdButton(AlertDialog dialog){
        return dialog.thirdButton ;
    }


    public static TextView getSingleButton(AlertDialog dialog){
        return dialog.singleButton ;
    }

    public static TextView getLeftButton(AlertDialog dialog){
        return dialog.leftButton ;
    }

    public static TextView getRightButton(AlertDialog dialog){
        return dialog.rightButton ;
    }

    public static TextView getMessageView(AlertDialog dialog){
        return dialog.messageView ;
    }

    public static TextView getTitleView(AlertDialog dialog){
        return dialog.titleView ;
    }

    public static OnButtonClickListener getCloseListener(AlertDialog dialog){
        return dialog.closeListener ;
    }




}
