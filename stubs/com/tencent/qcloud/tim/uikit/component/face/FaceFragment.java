// Stand-in for TUIKit: the face panel of the input bar. Built-in emoji go into the text; the
// customised kit's extras: the custom face group (its "add" face posts AddCustomFaceEvent) and the
// user's server faces (tap posts SendCustomFaceEvent, long tap posts ShowDeleteCustomFaceEvent),
// with addCustomFace/delCustomFace.
package com.tencent.qcloud.tim.uikit.component.face;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.custom.AddCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.custom.ShowDeleteCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.SendCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceFragment extends BaseInputFragment {

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private static final List<WeakReference<FaceFragment>> SHOWN = new ArrayList<>();
    private OnEmojiClickListener listener;
    private FaceAdapter adapter;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        // This stub puts every face into one six-column grid with no pages and no group tabs,
        // unlike TUIKit's FaceFragment, which splits faces into pages of a ViewPager and switches
        // face groups from a row of tabs.
        GridView grid = new GridView(ctx);
        grid.setNumColumns(6);
        grid.setVerticalSpacing(ScreenUtil.getPxByDp(6));
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(220)));
        adapter = new FaceAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onFaceClick(adapter.getItem(position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            Item item = adapter.getItem(position);
            if (item.kind == Item.SERVER) {
                EventBus.getDefault().post(new ShowDeleteCustomFaceEvent(item.emoji));
                return true;
            }
            return false;
        });
        SHOWN.add(new WeakReference<>(this));
        return grid;
    }

    private void onFaceClick(Item item) {
        if (item.kind == Item.BUILT_IN) {
            if (listener != null) {
                listener.onEmojiClick(item.emoji);
            }
        } else if (item.kind == Item.DELETE) {
            if (listener != null) {
                listener.onEmojiDelete();
            }
        } else if (item.kind == Item.GROUP_FACE) {
            if ("add".equals(item.emoji.getDesc())) {
                EventBus.getDefault().post(new AddCustomFaceEvent());
            } else if (listener != null) {
                listener.onCustomFaceClick(item.group, item.emoji);
            }
        } else {
            EventBus.getDefault().post(new SendCustomFaceEvent(item.emoji.getUrl()));
        }
    }

    /** Adds one of the user's server faces to the panel. */
    public void addCustomFace(Emoji emoji) {
        if (emoji != null) {
            FaceManager.addCusFace(emoji);
        }
        refreshAll();
    }

    /** Removes one of the user's server faces (matched by its server id in filter). */
    public void delCustomFace(Emoji emoji) {
        if (emoji != null) {
            FaceManager.delCusFace(emoji);
        }
        refreshAll();
    }

    static void refreshAll() {
        for (WeakReference<FaceFragment> ref : new ArrayList<>(SHOWN)) {
            FaceFragment f = ref.get();
            if (f == null) {
                SHOWN.remove(ref);
            } else if (f.adapter != null) {
                final FaceAdapter a = f.adapter;
                if (f.getView() != null) {
                    f.getView().post(a::rebuild);
                } else {
                    a.rebuild();
                }
            }
        }
    }

    private static class Item {
        static final int BUILT_IN = 0, DELETE = 1, GROUP_FACE = 2, SERVER = 3;
        final int kind;
        final Emoji emoji;
        final int group;
        final String assetPath;

        Item(int kind, Emoji emoji, int group, String assetPath) {
            this.kind = kind;
            this.emoji = emoji;
            this.group = group;
            this.assetPath = assetPath;
        }
    }

    private class FaceAdapter extends BaseAdapter {
        private final List<Item> items = new ArrayList<>();

        FaceAdapter() {
            build();
        }

        private void build() {
            items.clear();
            for (Emoji e : FaceManager.getEmojiList()) {
                items.add(new Item(Item.BUILT_IN, e, 0, null));
            }
            items.add(new Item(Item.DELETE, null, 0, null));
            CustomFaceConfig config = TUIKitConfigs.getConfigs().getCustomFaceConfig();
            if (config != null) {
                for (CustomFaceGroup g : config.getFaceGroups()) {
                    for (CustomFace cf : g.getCustomFaceList()) {
                        Emoji e = new Emoji();
                        e.setDesc(cf.getFaceName());
                        e.setFilter(cf.getFaceName());
                        items.add(new Item(Item.GROUP_FACE, e, g.getFaceGroupId(), cf.getAssetPath()));
                    }
                }
            }
            for (Emoji e : FaceManager.getCusFaces()) {
                items.add(new Item(Item.SERVER, e, 0, null));
            }
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            int size = ScreenUtil.getPxByDp(40);
            FrameLayout cell = new FrameLayout(ctx);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            Item item = items.get(position);
            if (item.kind == Item.BUILT_IN || item.kind == Item.DELETE) {
                TextView tv = new TextView(ctx);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                tv.setText(item.kind == Item.DELETE ? "\u232B" : item.emoji.getDesc());
                cell.addView(tv, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                return cell;
            }
            ImageView iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            if (item.kind == Item.SERVER && item.emoji.getUrl() != null) {
                Glide.with(ctx).load(item.emoji.getUrl()).into(iv);
            } else if (item.assetPath != null) {
                try (InputStream in = ctx.getAssets().open(item.assetPath)) {
                    iv.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception ignored) {
                    TextView tv = new TextView(ctx);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText("add".equals(item.emoji.getDesc()) ? "+" : item.emoji.getDesc());
                    cell.addView(tv, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                }
            }
            cell.addView(iv, 0, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            return cell;
        }
    }
}
