/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper), which is not served.
 * There is no picture chooser or crop screen here: start(..) hands the caller's onActivityResult
 * (request code 203, posted to the main thread) what was given beforehand with the static
 * setNextResult(uri) (RESULT_OK, the cropped picture), and RESULT_CANCELED with no data when
 * none was given, as when a person backs out.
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

import com.luck.picture.lib.PictureSelectionModel;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private static Uri nextUri;

    private CropImage() {
    }

    /** A crop of a picture the person first chooses. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The crop outcome in the result intent, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    /** Stand-in only (what a person would crop to): the picture the next start(..) hands back, once. */
    public static synchronized void setNextResult(Uri croppedUri) {
        nextUri = croppedUri;
    }

    private static synchronized Uri takeNext() {
        Uri next = nextUri;
        nextUri = null;
        return next;
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        /** Locks the crop window to this ratio. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // Both values are ignored in this stub, whereas the library keeps the crop window at
            // this ratio.
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Ignored in this stub; the library uses it to choose when the crop guidelines are
            // shown.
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
            Uri uri = takeNext();
            final int resultCode;
            final Intent data;
            if (uri != null) {
                resultCode = Activity.RESULT_OK;
                data = new Intent().putExtra(CROP_IMAGE_EXTRA_RESULT, new ActivityResult(uri, uri, null));
            } else {
                resultCode = Activity.RESULT_CANCELED;
                data = null;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PictureSelectionModel.deliverResult(activity, fragment, CROP_IMAGE_ACTIVITY_REQUEST_CODE, resultCode, data);
                }
            });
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
