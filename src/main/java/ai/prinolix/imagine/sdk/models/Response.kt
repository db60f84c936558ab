package ai.prinolix.imagine.sdk.models

import ai.prinolix.imagine.sdk.models.response.Status

/**
 * Sealed class representing the result of an API call.
 */
sealed class Response<out T> {

    /**
     * getOrThrow and getOrElse treat a null data as failure; status and message then describe it.
     */
    abstract val status: Status
    abstract val data: T?
    abstract val message: String?
}
