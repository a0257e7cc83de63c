// Stand-in for TUIKit: the faces of the face panel. Built-in faces are plain Unicode emoji (no art);
// this customised kit adds the user's server faces (addCusFaces).
package com.tencent.qcloud.tim.uikit.component.face;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceManager {
    private static final String[] BUILT_IN = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE4F",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764\uFE0F", "\uD83C\uDF89", "\uD83D\uDD25"};
    private static final List<Emoji> EMOJIS = new ArrayList<>();
    private static final List<Emoji> CUS_FACES = new CopyOnWriteArrayList<>();

    static {
        for (String s : BUILT_IN) {
            Emoji e = new Emoji();
            e.setDesc(s);
            e.setFilter(s);
            EMOJIS.add(e);
        }
    }

    public static List<Emoji> getEmojiList() {
        return EMOJIS;
    }

    /** Replaces the user's server faces (url in Emoji.url, server id in Emoji.filter). */
    public static void addCusFaces(List<Emoji> faces) {
        CUS_FACES.clear();
        if (faces != null) {
            CUS_FACES.addAll(faces);
        }
        FaceFragment.refreshAll();
    }

    public static List<Emoji> getCusFaces() {
        return CUS_FACES;
    }

    static void addCusFace(Emoji emoji) {
        CUS_FACES.add(emoji);
    }

    static void delCusFace(Emoji emoji) {
        for (Emoji e : CUS_FACES) {
            if (e == emoji || (e.getFilter() != null && e.getFilter().equals(emoji.getFilter()))) {
                CUS_FACES.remove(e);
            }
        }
    }

    /** Built-in faces are Unicode characters, so the text is shown as it is. */
    public static void handlerEmojiText(TextView comment, String content, boolean typing) {
        if (comment != null) {
            comment.setText(content == null ? "" : content);
        }
    }
}
