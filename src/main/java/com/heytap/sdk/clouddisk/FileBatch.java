/*
 * A description with a list of file Uris, sent between processes as a Parcelable. writeToParcel
 * writes the description, then the list; the parcel constructor reads them back in the same order,
 * and the CREATOR lets Parcel rebuild batches.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** One batch of files another app hands to the disk for upload, named by its description. */
public class FileBatch implements Parcelable {
    public String description;
    public List<Uri> fileUris;

    public FileBatch(String description, List<Uri> fileUris) {
        this.description = description;
        this.fileUris = fileUris;
    }

    protected FileBatch(Parcel in) {
        description = in.readString();
        // Rebuilds the list as a new ArrayList of Uris; a list written as null comes back as null,
        // not empty.
        fileUris = in.createTypedArrayList(Uri.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        // Writes each Uri through its own Parcelable form, matching the typed read in the parcel
        // constructor.
        dest.writeTypedList(fileUris);
    }

    @Override
    public int describeContents() {
        // 0 because neither field carries a file descriptor.
        return 0;
    }

    public static final Creator<FileBatch> CREATOR = new Creator<FileBatch>() {
        @Override
        public FileBatch createFromParcel(Parcel in) {
            return new FileBatch(in);
        }

        @Override
        public FileBatch[] newArray(int size) {
            return new FileBatch[size];
        }
    };
}
