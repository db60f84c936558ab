package ai.prinolix.imagine.sdk.models.response

/**
 * Each entry carries its HTTP status code, and fromInt matches on that code.
 */
enum class Status(val code: Int) {

    /**
     * Request was successful.
     */
    OK(200),

    /**
     * Bad Request (400):
     * This indicates that the request was invalid or cannot be served
     * due to client error.
     */
    BAD_REQUEST(400),

    /**
     * Unauthorized (401):
     * The request requires user authentication or authentication is invalid.
     */
    UNAUTHORIZED(401),

    /**
     * Not Enough Credits (402):
     * The account does not have enough credits for the request.
     */
    NOT_ENOUGH_CREDITS(402),

    /**
     * Not Found (404):
     * The requested resource could not be found on the server.
     */
    NOT_FOUND(404),

    /**
     * Unprocessable entity (422):
     * The server understands the request, but cannot process it.
     */
    UNPROCESSABLE_ENTITY(422),

    /**
     * Too Many Requests (429):
     * The service is up but the quota has been exceeded.
     */
    TOO_MANY_REQUESTS(429),

    /**
     * Internal Server Error (500):
     * The server encountered an internal error and was unable to process the request.
     */
    INTERNAL_SERVER_ERROR(500),

    /**
     * Service Unavailable (503):
     * The server is not ready to handle the request. This could be going up/down or overload.
     */
    SERVICE_UNAVAILABLE(503),

    /**
     * Gateway Timeout (504):
     * The server did not receive a timely or successful response from an upstream server.
     */
    GATEWAY_TIMEOUT(504),
    /**
     * This semicolon ends the entry list and is required because the companion follows it.
     */
    ;

    companion object {
        /**
         * A code not listed maps to the x00 entry of its class, as HTTP reads an unknown code:
         * 502 to INTERNAL_SERVER_ERROR, 418 to BAD_REQUEST. A code whose class has no entry,
         * such as 302, throws IllegalArgumentException.
         */
        fun fromInt(code: Int) = values().firstOrNull { it.code == code }
            ?: values().firstOrNull { it.code == code / 100 * 100 }
            ?: throw IllegalArgumentException("Invalid Status: $code")
    }
}
