/*
 * Stand-in for the file picker library's Configurations (package com.filepicker, not a published
 * package name; no registry serves it). Written from the app's callers: built with
 * Configurations.Builder and passed to FilePickerActivity as the extra "CONFIGS".
 */
package com.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {
    public final boolean checkPermission, showFiles, showImages, showVideos, skipZeroSizeFiles;
    public final ArrayList<MediaFile> selectedMediaFiles;
    public final String[] suffixes;
    public final int maxSelection;

    private Configurations(boolean checkPermission, boolean showFiles, boolean showImages, boolean showVideos,
                           boolean skipZeroSizeFiles, ArrayList<MediaFile> selected, String[] suffixes, int maxSelection) {
        this.checkPermission = checkPermission;
        this.showFiles = showFiles;
        this.showImages = showImages;
        this.showVideos = showVideos;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.selectedMediaFiles = selected;
        this.suffixes = suffixes;
        this.maxSelection = maxSelection;
    }

    public static class Builder {
        private boolean checkPermission, showFiles, showImages = true, showVideos = true, skipZeroSizeFiles;
        private ArrayList<MediaFile> selected = new ArrayList<>();
        private String[] suffixes = new String[0];
        private int maxSelection = -1;

        public Builder() {
        }

        /** Whether the picker asks for the storage permission itself. */
        public Builder setCheckPermission(boolean checkPermission) { this.checkPermission = checkPermission; return this; }
        /** Files already picked, shown as selected. */
        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selected) { this.selected = selected != null ? selected : new ArrayList<>(); return this; }
        /** Whether files with one of the suffixes are listed. */
        public Builder setShowFiles(boolean showFiles) { this.showFiles = showFiles; return this; }
        public Builder setShowImages(boolean showImages) { this.showImages = showImages; return this; }
        public Builder setShowVideos(boolean showVideos) { this.showVideos = showVideos; return this; }
        public Builder setSkipZeroSizeFiles(boolean skip) { this.skipZeroSizeFiles = skip; return this; }
        public Builder setSuffixes(String... suffixes) { this.suffixes = suffixes; return this; }
        /** At most this many files (-1: no limit). */
        public Builder setMaxSelection(int maxSelection) { this.maxSelection = maxSelection; return this; }

        public Configurations build() {
            return new Configurations(checkPermission, showFiles, showImages, showVideos, skipZeroSizeFiles, selected, suffixes, maxSelection);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showFiles, showImages, showVideos, skipZeroSizeFiles});
        dest.writeTypedList(selectedMediaFiles);
        dest.writeStringArray(suffixes);
        dest.writeInt(maxSelection);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            boolean[] b = in.createBooleanArray();
            return new Configurations(b[0], b[1], b[2], b[3], b[4], in.createTypedArrayList(MediaFile.CREATOR), in.createStringArray(), in.readInt());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };
}
