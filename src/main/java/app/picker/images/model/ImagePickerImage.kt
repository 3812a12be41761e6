/*
 * A picked image's local path and file name, carried between activities as a Parcelable.
 */
package app.picker.images.model

import android.os.Parcel
import android.os.Parcelable

data class ImagePickerImage(val path: String, val fileName: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(fileName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImagePickerImage> {
        /**
         * Reads in the order written, path then name; a null string becomes empty.
         */
        override fun createFromParcel(parcel: Parcel) = ImagePickerImage(parcel.readString() ?: "", parcel.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<ImagePickerImage>(size)
    }
}
