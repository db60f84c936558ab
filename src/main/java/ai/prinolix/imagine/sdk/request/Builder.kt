package ai.prinolix.imagine.sdk.request

/**
 * Request parameters builder for all Imagine requests.
 *
 * Use function [parametersOf] to emit parameters map.
 *
 * @param params Parameter key-value pairs.
 * @return Filter valid key-value pairs, and map them to [String]-[String] parameters.
 */
inline fun <T> parametersOf(
    vararg params: Pair<String, T?>
): Map<String, String> = params
    .filter { it.second != null }
    .associate { it.first to it.second.toString() }

/** Request files builder for all Imagine requests.
 *
 * Use function [filesOf] to emit files map.
 *
 * @param params Key-file pairs.
 * @return Map files with key.
 */
fun filesOf(
    vararg params: Pair<String, ByteArray>
): Map<String, ByteArray> = params.associate { it.first to it.second }
