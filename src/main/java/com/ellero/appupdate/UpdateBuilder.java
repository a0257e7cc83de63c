/*
 * Part of the update-dialog library com.ellero.appupdate, whose rest is not in the tree: written from what
 * widget/UpdateDialog (and, for UpdateBuilder, activity/AboutAppActivity) call.
 */
package com.ellero.appupdate;

import android.app.Activity;
import android.content.Context;

import com.ellero.appupdate.widget.UpdateDialog;

/**
 * Builds and shows the update dialog (widget.UpdateDialog) over an activity:
 * {@code new UpdateBuilder(activity).setDownloadUrl(url).setContents(lines).setForceUpdate(false).show()}.
 */
public class UpdateBuilder {
    private final Context context;
    private String downloadUrl;
    /**
     * Empty until set, and setContents never stores null, so show() always passes an array.
     */
    private String[] contents = new String[0];
    private boolean forceUpdate;
    private String versionName;
    private String title;

    public UpdateBuilder(Context context) {
        this.context = context;
    }

    /** The APK to download when the person confirms. */
    public UpdateBuilder setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** The lines listed as what is new. */
    public UpdateBuilder setContents(String[] contents) {
        // A null argument becomes an empty array, so the dialog gets no null list of lines.
        this.contents = contents == null ? new String[0] : contents;
        return this;
    }

    /** A forced update has no cancel button. */
    public UpdateBuilder setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Shows the dialog; does nothing unless the context is a live Activity. */
    public UpdateDialog show() {
        // The dialog is configured and returned even when it is not shown.
        UpdateDialog dialog = UpdateDialog.getInstance(context)
                .setDownloadUrl(downloadUrl)
                .setContents(contents)
                .setForceUpdate(forceUpdate)
                .setVersionName(versionName)
                .setTitle2(title);
        // A plain Context, a finishing activity or a dialog already added is not shown; show()
        // then only returns the configured dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing() && !dialog.isAdded()) {
            dialog.show(((Activity) context).getFragmentManager(), "appupdate");
        }
        return dialog;
    }
}
