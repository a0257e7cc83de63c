// Stand-in for TUIKit (customised): the input bar: text field, voice/face/more/send buttons, this
// kit's picture/capture/exchange-WeChat buttons, and a panel under it that holds the face panel,
// the "more" actions or the gift panel (setGiftList/setCoin/showGiftLayout). Its public fields are
// the customised kit's.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.custom.GiftFragment;
import com.tencent.qcloud.tim.uikit.custom.LiwuBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InputLayout extends LinearLayout {

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }

    private static final int STATE_NONE = 0, STATE_FACE = 1, STATE_MORE = 2, STATE_GIFT = 3, STATE_VOICE = 4;

    public EditText mTextInput;
    public Button mSendAudioButton;
    public ImageView mAudioInputSwitchButton;
    public ImageView mEmojiInputButton;
    public ImageView mMoreInputButton;
    public TextView mSendTextButton;
    public View mSendPictureButton;
    public View mSendCaptureButton;
    public View mInputMoreView;
    public FaceFragment mFaceFragment;
    public GiftFragment mGiftFragment;
    public MessageHandler mMessageHandler;

    private final List<InputMoreActionUnit> mInputMoreActionList = new ArrayList<>();
    private List<LiwuBean> giftList = new ArrayList<>();
    private String coin;
    private ChatInfo mChatInfo;
    private OnStartActivityListener mStartActivityListener;
    private int state = STATE_NONE;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mSendAudioButton = findViewById(R.id.chat_voice_input);
        mAudioInputSwitchButton = findViewById(R.id.voice_input_switch);
        mEmojiInputButton = findViewById(R.id.face_btn);
        mMoreInputButton = findViewById(R.id.more_btn);
        mSendTextButton = findViewById(R.id.send_btn);
        mSendPictureButton = findViewById(R.id.send_picture_btn);
        mSendCaptureButton = findViewById(R.id.send_capture_btn);
        mInputMoreView = findViewById(R.id.more_groups);
        init();
    }

    private void init() {
        mAudioInputSwitchButton.setOnClickListener(v -> {
            boolean voice = mSendAudioButton.getVisibility() != VISIBLE;
            hideInputMoreLayout();
            hideSoftInput();
            mSendAudioButton.setVisibility(voice ? VISIBLE : GONE);
            mTextInput.setVisibility(voice ? GONE : VISIBLE);
            state = voice ? STATE_VOICE : STATE_NONE;
        });
        mEmojiInputButton.setOnClickListener(v -> showFaceViewGroup());
        mMoreInputButton.setOnClickListener(v -> {
            if (state == STATE_MORE) {
                hideInputMoreLayout();
            } else {
                showInputMoreLayout();
            }
        });
        mSendTextButton.setOnClickListener(v -> sendText());
        mTextInput.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                hideInputMoreLayout();
            }
            return false;
        });
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mChatInfo != null && mChatInfo.getType() == com.tencent.imsdk.v2.V2TIMConversation.V2TIM_GROUP
                        && count == 1 && s.charAt(start) == '@' && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.toString().trim().length() > 0;
                mSendTextButton.setVisibility(hasText ? VISIBLE : GONE);
                mMoreInputButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        mSendAudioButton.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mSendAudioButton.setText("松开 结束");
                AudioPlayer.getInstance().startRecord(ok -> {
                    if (ok && AudioPlayer.getInstance().getDuration() >= 1000 && mMessageHandler != null) {
                        mMessageHandler.sendMessage(MessageInfoUtil.buildAudioMessage(
                                AudioPlayer.getInstance().getPath(), AudioPlayer.getInstance().getDuration()));
                    } else if (!ok) {
                        ToastUtil.toastShortMessage("录音失败");
                    }
                });
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                mSendAudioButton.setText("按住 说话");
                AudioPlayer.getInstance().stopRecord();
            }
            return true;
        });
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        }
        mTextInput.setText("");
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo != null && chatInfo.getDraft() != null && chatInfo.getDraft().getDraftText() != null) {
            mTextInput.setText(chatInfo.getDraft().getDraftText());
            mTextInput.setSelection(mTextInput.getText().length());
        }
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(OnStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    public void addAction(InputMoreActionUnit action) {
        mInputMoreActionList.add(action);
    }

    /** Saves the current text as the conversation's draft. */
    public void setDraft() {
        if (mChatInfo != null) {
            ConversationManagerKit.getInstance().setDraft(mChatInfo.getId(), mTextInput.getText().toString());
        }
    }

    /** Inserts "@name " for a member picked in the member picker (the typed '@' is replaced). */
    public void updateInputText(String names, String ids) {
        // This stub ignores ids, so a later send is a plain text message with "@name" in its text.
        // TUIKit's InputLayout keeps the picked ids and sends them as an @-message.
        if (TextUtils.isEmpty(names)) {
            return;
        }
        Editable text = mTextInput.getText();
        int at = mTextInput.getSelectionStart();
        if (at > 0 && text.charAt(at - 1) == '@') {
            text.delete(at - 1, at);
            at--;
        }
        text.insert(Math.max(at, 0), "@" + names + " ");
        mTextInput.requestFocus();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        }
        mTextInput.clearFocus();
    }

    public void hideInputMoreLayout() {
        mInputMoreView.setVisibility(GONE);
        if (state != STATE_VOICE) {
            state = STATE_NONE;
        }
    }

    public void showFaceViewGroup() {
        if (state == STATE_FACE) {
            hideInputMoreLayout();
            return;
        }
        hideSoftInput();
        mSendAudioButton.setVisibility(GONE);
        mTextInput.setVisibility(VISIBLE);
        if (mFaceFragment == null) {
            mFaceFragment = new FaceFragment();
        }
        mFaceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                int index = mTextInput.getSelectionStart();
                if (index > 0) {
                    int from = Character.isLowSurrogate(mTextInput.getText().charAt(index - 1)) && index > 1 ? index - 2 : index - 1;
                    mTextInput.getText().delete(from, index);
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                int index = Math.max(mTextInput.getSelectionStart(), 0);
                mTextInput.getText().insert(index, emoji.getFilter());
            }

            @Override
            public void onCustomFaceClick(int groupIndex, Emoji emoji) {
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(MessageInfoUtil.buildCustomFaceMessage(groupIndex, emoji.getFilter()));
                }
            }
        });
        if (showPanel(mFaceFragment)) {
            state = STATE_FACE;
        }
    }

    public void showInputMoreLayout() {
        hideSoftInput();
        ViewGroup panel = (ViewGroup) mInputMoreView;
        clearPanel();
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setVerticalSpacing(ScreenUtil.getPxByDp(12));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mInputMoreActionList.size();
            }

            @Override
            public Object getItem(int position) {
                return mInputMoreActionList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_input_more_action, parent, false);
                InputMoreActionUnit unit = mInputMoreActionList.get(position);
                if (unit.getIconResId() != 0) {
                    ((ImageView) v.findViewById(R.id.imageView)).setImageResource(unit.getIconResId());
                }
                if (unit.getTitleId() != 0) {
                    ((TextView) v.findViewById(R.id.textView)).setText(unit.getTitleId());
                }
                return v;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            InputMoreActionUnit unit = mInputMoreActionList.get(position);
            if (unit.getOnClickListener() != null) {
                unit.getOnClickListener().onClick();
            }
        });
        panel.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(200)));
        panel.setVisibility(VISIBLE);
        state = STATE_MORE;
    }

    /** The gifts the gift panel shows (taken when the panel is next shown). */
    public void setGiftList(List<LiwuBean> list) {
        giftList = list == null ? new ArrayList<>() : list;
    }

    /** The coin balance shown on the gift panel. */
    public void setCoin(String sum) {
        coin = sum;
        if (mGiftFragment != null) {
            mGiftFragment.setCoin(sum);
        }
    }

    public void showGiftLayout() {
        hideSoftInput();
        mGiftFragment = new GiftFragment();
        mGiftFragment.setActions(giftList);
        if (showPanel(mGiftFragment)) {
            mGiftFragment.setCoin(coin);
            state = STATE_GIFT;
        }
    }

    private void clearPanel() {
        FragmentManager fm = fragmentManager();
        if (fm != null) {
            Fragment f = fm.findFragmentById(R.id.more_groups);
            if (f != null) {
                fm.beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
        }
        ((ViewGroup) mInputMoreView).removeAllViews();
    }

    private boolean showPanel(Fragment fragment) {
        FragmentManager fm = fragmentManager();
        if (fm == null) {
            return false;
        }
        clearPanel();
        fm.beginTransaction().replace(R.id.more_groups, fragment).commitNowAllowingStateLoss();
        mInputMoreView.setVisibility(VISIBLE);
        return true;
    }

    private FragmentManager fragmentManager() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof FragmentActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof FragmentActivity ? ((FragmentActivity) c).getSupportFragmentManager() : null;
    }
}
