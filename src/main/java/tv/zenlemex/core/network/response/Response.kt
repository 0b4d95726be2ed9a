package tv.zenlemex.core.network.response

/**
 * UploadResult under the name the Kotlin view models use: the envelope of an answer without data.
 */
typealias Response = UploadResult
