/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper), which is not served.
 * There is no picture chooser or crop screen here: start(..) hands the caller's onActivityResult
 * (request code 203, posted to the main thread) what was given beforehand with the static
 * setNextResult(uri) (RESULT_OK, the cropped picture) or setNextError(e) (result code 204), and
 * RESULT_CANCELED with no data when neither was given, as when a person backs out.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private static Uri nextUri;
    private static Exception nextError;

    private CropImage() {
    }

    /** A crop of a picture the person first chooses. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /** A crop of the given picture. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop outcome in the result intent, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    /** Stand-in only (what a person would crop to): the picture the next start(..) hands back, once. */
    public static synchronized void setNextResult(Uri croppedUri) {
        nextUri = croppedUri;
        nextError = null;
    }

    /** Stand-in only: the next start(..) fails with this error (result code 204), once. */
    public static synchronized void setNextError(Exception error) {
        nextError = error;
        nextUri = null;
    }

    private static synchronized Object[] takeNext() {
        Object[] next = {nextUri, nextError};
        nextUri = null;
        nextError = null;
        return next;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private boolean fixAspectRatio;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Locks the crop window to this ratio. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** The answer reaches activity.onActivityResult(203, ..). */
        public void start(Activity activity) {
            post(activity, null);
        }

        /** The answer reaches fragment.onActivityResult(203, ..). */
        public void start(Context context, Fragment fragment) {
            post(fragment.getActivity(), fragment);
        }

        private void post(final Activity activity, final Fragment fragment) {
            Object[] next = takeNext();
            Uri uri = (Uri) next[0];
            Exception error = (Exception) next[1];
            final int resultCode;
            final Intent data;
            if (uri != null) {
                resultCode = Activity.RESULT_OK;
                data = new Intent().putExtra(CROP_IMAGE_EXTRA_RESULT, new ActivityResult(source != null ? source : uri, uri, null));
            } else if (error != null) {
                resultCode = CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
                data = new Intent().putExtra(CROP_IMAGE_EXTRA_RESULT, new ActivityResult(source, null, error));
            } else {
                resultCode = Activity.RESULT_CANCELED;
                data = null;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(activity, fragment, CROP_IMAGE_ACTIVITY_REQUEST_CODE, resultCode, data);
                }
            });
        }
    }

    private static void deliver(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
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
            throw new IllegalStateException("cannot deliver the crop result", e);
        }
    }

    /** The crop outcome as it travels in the result intent. */
    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public ActivityResult(Uri originalUri, Uri uri, Exception error) {
            super(originalUri, uri, error);
        }

        private ActivityResult(Parcel in) {
            super((Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Exception) in.readSerializable());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getOriginalUri(), flags);
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
