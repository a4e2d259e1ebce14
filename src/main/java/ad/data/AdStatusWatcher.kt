package ad.data

/** Told once an ad request has its answer. */
abstract class AdStatusWatcher<T> {
    abstract fun onChanged(adInfo: T?)
}
