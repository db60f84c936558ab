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
