/*
 * Concrete Image holding the given byte array as its bytes.
 */
package ai.prinolix.imagine.sdk.models.response

class ImageImpl(
    override val bytes: ByteArray
): Image()
