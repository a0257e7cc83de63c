/*
 * Stand-in for com.luck.picture.lib.PictureSelectionModel (PictureSelector v2): the options of one
 * gallery or preview. See PictureSelector for what forResult and openExternalPreview do here.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int chooseMode;
    private boolean isGif;
    private int selectionMode = PictureConfig.MULTIPLE;
    /**
     * This stub has no setter for this value, unlike PictureSelector's maxSelectNum(int), so
     * forResult caps a multiple pick at 9 every time.
     */
    private int maxSelectNum = 9;
    private ImageEngine imageEngine;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    /**
     * The style id is ignored here, unlike PictureSelector, which applies it to the gallery and
     * the preview.
     */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    /** Whether the gallery offers the camera as its first tile. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        // The flag is dropped, so no camera tile appears, while PictureSelector shows one when it
        // is true.
        return this;
    }

    /** Whether GIFs are offered. */
    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    /** Whether a picked picture is cropped before it is handed back. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        // The flag is dropped and nothing is cropped, unlike PictureSelector, which opens its crop
        // screen when it is true.
        return this;
    }

    /** PictureConfig.SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Whether the preview hides its download (save) action. */
    public PictureSelectionModel isNotPreviewDownload(boolean notPreviewDownload) {
        // The flag is dropped, and the dialog preview has no save action either way.
        return this;
    }

    /**
     * Opens the gallery: the answer (PictureSelector.setNextResult's files, or a cancel) reaches the
     * caller's onActivityResult(requestCode, ..) on the main thread.
     */
    public void forResult(final int requestCode) {
        List<String> paths = PictureSelector.takeNextResult();
        final Intent data;
        final int resultCode;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                String mime = PictureMimeType.getImageMimeType(path);
                if (chooseMode == PictureConfig.TYPE_IMAGE && !mime.startsWith("image/")) continue;
                if (!isGif && mime.equals("image/gif")) continue;
                int max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
                if (picked.size() >= max) break;
                picked.add(new LocalMedia(path, mime));
            }
        }
        if (picked.isEmpty()) {
            data = null;
            resultCode = Activity.RESULT_CANCELED;
        } else {
            data = new Intent();
            data.putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
            resultCode = Activity.RESULT_OK;
        }
        final Activity activity = selector.getActivity();
        final Fragment fragment = selector.getFragment();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, fragment, requestCode, resultCode, data);
            }
        });
    }

    /** Shows medias[position] full screen in a dialog; a tap closes it. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing() || medias == null || medias.isEmpty()) return;
        LocalMedia media = medias.get(Math.max(0, Math.min(position, medias.size() - 1)));
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setContentDescription(media.getPath());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String path = media.getPath();
        if (imageEngine != null) {
            imageEngine.loadImage(activity, path, image);
        } else if (path != null && !path.contains("://")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) image.setImageBitmap(bitmap);
        }
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Stand-in only: hands a result to fragment.onActivityResult (when it is still added), else to
     * activity.onActivityResult (when it is not destroyed). The crop stand-in answers this way too.
     */
    public static void deliverResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            if (fragment.isAdded()) fragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (activity == null || activity.isDestroyed()) return;
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, requestCode, resultCode, data);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot deliver the result", e);
        }
    }
}
