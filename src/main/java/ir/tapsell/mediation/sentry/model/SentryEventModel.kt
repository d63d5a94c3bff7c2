/*
 * Declares the JSON shape of an event report as immutable classes that Moshi serializes.
 * SentryEventModel is the root: it holds tags, module versions, app, OS, device and user contexts,
 * free-form extra data and an optional exception. Each nested class gets its own generated
 * adapter, which the root adapter calls as it walks the tree.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter at compile time. When parsing, nullable properties may be
 * missing. A missing or null non-null property, such as platform or release, raises a
 * JsonDataException.
 */
@JsonClass(generateAdapter = true)
data class SentryEventModel(
    val platform: String,
    val level: String,
    val release: String,
    val tags: TagsModel,
    val message: String?,
    val modules: ModulesModel,
    val contexts: ContextModel,
    val extra: Map<*, *>,
    val exception: ExceptionModel?
) {
    /**
     * packageName is read and written under the key "app". All other keys match their property
     * names.
     */
    @JsonClass(generateAdapter = true)
    data class TagsModel(
        val brand: String?,
        @Json(name = "app") val packageName: String,
        val engine: String,
        val targetSdkVersion: Int?,
        val minSdkVersion: Int?,
        val level: String,
        val os: String?

    )

    /**
     * Serializes to a one-entry object keyed "Tapsell" that holds the version string.
     */
    @JsonClass(generateAdapter = true)
    data class ModulesModel(
        @Json(name = "Tapsell") val tapsellVersion: String
    )


    /**
     * The user type here resolves to the UserModel declared directly in SentryEventModel, not to a
     * class nested in ContextModel.
     */
    @JsonClass(generateAdapter = true)
    data class ContextModel(
        val app: AppModel?,
        val os: OsModel?,
        val device: DeviceModel?,
        val user: UserModel?
    ) {

        @JsonClass(generateAdapter = true)
        data class AppModel(
            val name: String?,
            val packageName: String?,
            val versionName: String?,
            val versionCode: Long?,
            val minSdk: Int?,
            val targetSdk: Int?
        )

        @JsonClass(generateAdapter = true)
        data class OsModel(
            val name: String?,
            val version: String?,
            val versionCode: Int,
            val rooted: Boolean?
        )

        @JsonClass(generateAdapter = true)
        data class DeviceModel(
            val brand: String?,
            val model: String?,
            val family: String?,
            val architecture: String?,
            val manufacturer: String?,
            val orientation: String?,
            @Json(name = "memory_size") val memorySize: Long?,
            @Json(name = "free_memory") val freeMemory: Long?,
            @Json(name = "low_memory") val lowMemory: Boolean?,
            val simulator: Boolean,
            @Json(name = "screen_density") val screenDensity: Int?,
            @Json(name = "screen_dpi") val screenDpi: String?,
            @Json(name = "screen_resolution") val screenResolution: String?,
        )

    }

    @JsonClass(generateAdapter = true)
    data class UserModel(
        @Json(name = "consent_status") val consentStatus: String?,
        @Json(name = "advertising_id") val advertisingId: String?,
        @Json(name = "android_id") val androidId: String?
    )


    /**
     * values is a star-projected list, so its type does not restrict elements to Item. Callers
     * decide what goes in it.
     */
    @JsonClass(generateAdapter = true)
    data class ExceptionModel(
        val values: List<*>
    ) {
        @JsonClass(generateAdapter = true)
        data class Item(
            val type: String?,
            val value: String?,
            val module: String?,
            val stacktrace: StackTraceModel
        ) {
            @JsonClass(generateAdapter = true)
            data class StackTraceModel(
                val frames: List<*>
            ){
                /**
                 * FrameModel is a plain class, not a data class, so it has no generated equals,
                 * hashCode or copy. lineNumber maps to the key "lineno" and inApp to "in_app".
                 */
                @JsonClass(generateAdapter = true)
                class FrameModel(
                    val filename: String?,
                    val module: String,
                    @Json(name = "in_app")val inApp: Boolean,
                    val function: String,
                    @Json(name = "lineno")val lineNumber: Int
                )
            }
        }
    }


}
