package entity

/**
 * The server's time in milliseconds, as the app's API sends it.
 */
data class AsyTimeEntity(val time: Long)
