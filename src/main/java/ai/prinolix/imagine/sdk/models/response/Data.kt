/*
 * Pairs an integer code with a byte payload, and compares and hashes the payload by its contents,
 * since arrays otherwise compare by identity.
 */
package ai.prinolix.imagine.sdk.models.response

internal data class Data(
    val code: Int,
    val payload: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Data

        if (code != other.code) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        // This hash follows the content-based equals.
        result = 31 * result + payload.contentHashCode()
        return result
    }
}
