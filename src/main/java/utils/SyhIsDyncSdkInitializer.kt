package utils

/**
 * ReportUtils' lazy check whether the ad SDK runs as a dynamically loaded build, read from the
 * SDK's "name.version" string (a release build ends in a three-digit part). No ad SDK is carried
 * here (the ad layer answers no fill), so there is no version string to read.
 */
internal object SyhIsDyncSdkInitializer : () -> Boolean {
    override fun invoke(): Boolean = ReportUtils.isDync(null)
}
