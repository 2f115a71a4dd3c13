/*
 * Stand-in for the ImagePicker library (com.nguyenhoanglam:ImagePicker, 1.3.x builder API), which
 * no registry serves. Written from the app's callers: ImagePicker.with(activity), the colour,
 * mode, title, limit and request-code setters, and start(), which opens ImagePickerActivity for
 * a result; the picked pictures come back as the ParcelableArrayList extra "ImagePickerImages".
 * Every caller turns the camera off (setCameraOnly(false), setShowCamera(false)), so the
 * camera and its save path are not part of this stand-in.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;
        private int requestCode = 100;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        public Builder setToolbarColor(String color) { intent.putExtra("toolbarColor", color); return this; }
        public Builder setStatusBarColor(String color) { intent.putExtra("statusBarColor", color); return this; }
        public Builder setToolbarTextColor(String color) { intent.putExtra("toolbarTextColor", color); return this; }
        public Builder setToolbarIconColor(String color) { intent.putExtra("toolbarIconColor", color); return this; }
        public Builder setProgressBarColor(String color) { intent.putExtra("progressBarColor", color); return this; }
        public Builder setBackgroundColor(String color) { intent.putExtra("backgroundColor", color); return this; }
        public Builder setCameraOnly(boolean cameraOnly) { return this; }
        public Builder setShowCamera(boolean showCamera) { return this; }
        public Builder setSavePath(String path) { return this; }
        public Builder setMultipleMode(boolean multiple) { intent.putExtra("multipleMode", multiple); return this; }
        public Builder setFolderMode(boolean folderMode) { intent.putExtra("folderMode", folderMode); return this; }
        public Builder setFolderTitle(String title) { intent.putExtra("folderTitle", title); return this; }
        public Builder setImageTitle(String title) { intent.putExtra("imageTitle", title); return this; }
        public Builder setDoneTitle(String title) { intent.putExtra("doneTitle", title); return this; }
        public Builder setLimitMessage(String message) { intent.putExtra("limitMessage", message); return this; }
        public Builder setMaxSize(int maxSize) { intent.putExtra("maxSize", maxSize); return this; }
        public Builder setAlwaysShowDoneButton(boolean always) { intent.putExtra("alwaysShowDone", always); return this; }
        public Builder setKeepScreenOn(boolean keepScreenOn) { intent.putExtra("keepScreenOn", keepScreenOn); return this; }
        public Builder setRequestCode(int requestCode) { this.requestCode = requestCode; return this; }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
