// Stand-in for the ad SDK: an ad service is not rebuilt here; a status and its watcher.
package base.data

fun interface AdStatusWatcher<T> {
    fun onChanged(info: T)
}

/** Holds one settled status; [watch] hands it to the watcher at once. */
class AdStatus<T>(val value: T) {
    fun watch(watcher: AdStatusWatcher<T>) {
        watcher.onChanged(value)
    }
}
