/*
 * Converts between Android bitmaps, raw byte arrays, files and the SDK's Image type, decoding with
 * BitmapFactory and encoding as PNG.
 */
package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.models.response.Image
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

internal fun String.readFromPath() = File(this).readBytes()

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so Android ignores the quality value 90 here.
    compress(Bitmap.CompressFormat.PNG, 90, stream)

    return stream.toByteArray()
}

fun Image.toBitmap(): Bitmap =
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

/**
 * Failures from creating or writing the file come back as a failed Result; an existing file is
 * overwritten.
 */
fun Image.asFile(name: String): Result<File> = runCatching {
    File(name).apply {
        createNewFile()
        writeBytes(bytes)
    }
}

fun ByteArray.toBitmap(): Bitmap =
    BitmapFactory.decodeByteArray(this, 0, this.size)
