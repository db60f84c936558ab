/*
 * Lists three Image Remix styles, each paired with a numeric id.
 */
package ai.prinolix.imagine.sdk.features.remix

enum class ImageRemixStyle(val id: Int) {
    ANIME(id = 21),
    IMAGINE_V1(id = 22),
    REALISTIC(id = 29),
}
