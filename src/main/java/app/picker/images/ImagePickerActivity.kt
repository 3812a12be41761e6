/*
 * On first creation asks the system for any image, copies the chosen content into the cache
 * directory and returns its path and name in a one-element list under ImagePickerImages. A cancel
 * or an empty answer returns RESULT_CANCELED with no data.
 */
package app.picker.images

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import app.picker.images.model.ImagePickerImage
import java.io.File

/** Lets the user pick an image with the system's picker and answers it as ImagePickerImages, a copy on the device. */
class ImagePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after a recreation, where the open picker's answer still arrives.
        if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED)
            return finish()
        }
        // Prefers the provider's display name, then the URI's last segment, then image.
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "image"
        val copy = File(cacheDir, name)
        contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra("ImagePickerImages", arrayListOf(ImagePickerImage(copy.path, name))))
        finish()
    }
}
