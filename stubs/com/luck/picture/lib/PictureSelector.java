/*
 * Stand-in for com.luck.picture.lib.PictureSelector (the PictureSelector v2 photo picker and camera),
 * which is not served in a version that fits. There is no gallery or camera here: forResult(..) hands
 * the caller's onActivityResult (posted to the main thread) the files given beforehand with the static
 * setNextResult(..) — RESULT_OK and the media in the intent — or RESULT_CANCELED when none were given,
 * as when a person backs out of the gallery. openExternalPreview(..) shows the picture in a dialog.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PictureSelector {

    private static List<String> nextResult;

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** A gallery of the given kind (PictureMimeType.ofImage(), ofAll()). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** The style of the preview (and of a gallery opened from the returned model). */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).themeStyle(themeStyleId);
    }

    /** Older name of themeStyle(int). */
    public PictureSelectionModel theme(int themeStyleId) {
        return themeStyle(themeStyleId);
    }

    /** The media in a forResult(..) answer; an empty list for no answer. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> out = new ArrayList<>();
        if (data != null) {
            ArrayList<LocalMedia> picked = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (picked != null) out.addAll(picked);
        }
        return out;
    }

    /**
     * Stand-in only (what a person would pick): the files the next forResult(..) hands back, once.
     * No paths, or null, means the next pick is cancelled.
     */
    public static synchronized void setNextResult(String... paths) {
        nextResult = paths == null || paths.length == 0 ? null : new ArrayList<>(Arrays.asList(paths));
    }

    static synchronized List<String> takeNextResult() {
        List<String> r = nextResult;
        nextResult = null;
        return r;
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
