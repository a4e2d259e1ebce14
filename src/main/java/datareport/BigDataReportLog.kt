package datareport

object BigDataReportLog {

    /**
     * Default tag for d, which discards it along with the message.
     */
    const val Tag = "BigDataReportTag"

    // Logging is switched off; messages are discarded.
    fun d(msg: String, tag:String = Tag) {
    }
}
