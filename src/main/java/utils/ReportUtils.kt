/*
 * Caches one flag computed lazily by SyhIsDyncSdkInitializer and tests the last dot-separated
 * segment of an SDK name-version string.
 */
package utils

object ReportUtils {

    fun getSyhIsDyncSdk(): Boolean {
        return syhIsDyncSdkDelegate.value
    }

    private val syhIsDyncSdkDelegate =
        lazy(
            initializer = SyhIsDyncSdkInitializer
        )

    /**
     * Null or empty gives false; with no dot the whole string is tested. "x.1.200" ends in "200",
     * three characters, so false; "x.1.20" gives true.
     */
    internal fun isDync(sdkNameVersion: String?): Boolean {
        sdkNameVersion?.run {
            if (this.isEmpty()) {
                return false
            }
            val lastDot = this.lastIndexOf('.')
            val substring = this.substring(lastDot + 1)
            return substring.length != 3
        }

        return false
    }


}
