package ai.prinolix.imagine.sdk.models

import ai.prinolix.imagine.sdk.models.response.Status

/**
 * Holds the three fields as given, without checking that status agrees with data.
 */
class ResponseImpl<T>(
    override val data: T?,
    override val status: Status,
    override val message: String?,
) : Response<T>()

/**
 * Returns [Response.data] if it is not `null`, otherwise throws an [IllegalStateException]
 * carrying the response status and message.
 */
@Throws(IllegalStateException::class)
inline fun <T> Response<T>.getOrThrow(): T {
    // A null data with BAD_REQUEST and message "x" throws "Status:BAD_REQUEST  Message:x".
    // Non-null data is returned even when status is not OK.
    return data ?: throw IllegalStateException("Status:$status  Message:$message")
}

/**
 * Returns [Response.data] if it is not `null`, otherwise the given [value].
 */
inline fun <T> Response<T>.getOrElse(value: T): T {
    return data ?: value
}
