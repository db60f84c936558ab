/*
 * Sealed base for returned images, exposing their raw bytes.
 */
package ai.prinolix.imagine.sdk.models.response

sealed class Image {
    abstract val bytes: ByteArray
}
