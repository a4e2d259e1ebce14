/*
 * Turns app actions into analytics events sent through BaseReportSDK. Each event is a category
 * code, a sub-event code and a list of string parameters. The filter and module methods map an
 * integer type to the category and sub-event constants of one event object. The filter methods
 * ignore types they don't list, but the module click method falls back to the old camera category.
 * Every path ends in either BaseReportSDK.onEvent or onOneEvent, and the object holds no state.
 */
package datareport

import com.android.sdk.report.BaseReportSDK

object BigDataReportHelp {

    /**
     * Day-alive events always use the DayAliveEvent category and go to onOneEvent rather than
     * onEvent, even though they are logged the same way as the list overload below.
     */
    fun reportDayAlive(subEn: String, params: List<String>) {
        BigDataReportLog.d("en=${DayAliveEvent.DayAliveEvent_EN},subEn=${subEn},params=${params}")
        BaseReportSDK.onOneEvent(DayAliveEvent.DayAliveEvent_EN, subEn, params)
    }

    /**
     * Every two- and three-argument report call in this object ends here, so those events reach
     * onEvent. For example, reportJingPin("x") sends the params list [null].
     */
    fun report(en: String, subEn: String, params: List<String?>) {
        BigDataReportLog.d("en=${en},subEn=${subEn},params=${params}")
        BaseReportSDK.onEvent(en, subEn, params)
    }

    /**
     * With a String third argument, Kotlin picks the private overload over the public one because
     * it needs no default value. So p1 is sent as a one-element list through onEvent.
     */
    fun reportKingEvent(sub_en: String, p1: String) {
        report(KingEvent.KingEvent_EN, sub_en, p1)
    }

    /**
     * Two arguments resolve to the private overload because it leaves fewer defaults unfilled, so
     * the parameters sent are a list holding one null.
     */
    fun reportJingPin(sub_en: String) {
        report(JingPinEvent.JingPinEvent_EN, sub_en)
    }

    /**
     * Types 1 and 3 both count as beauty camera. Types that aren't listed, such as 9, report
     * nothing.
     */
    fun reportFilterShow(type: Int) {
        when (type) {
            1, 3 -> {
                report(BeautyCameraEvent.BeautyCameraEvent_EN, BeautyCameraEvent.BeautyCameraEvent_SUBEN_SHOW)
            }
            4 -> {
                report(SexChangeCameraEvent.SexChangeCameraEvent_EN, SexChangeCameraEvent.SexChangeCameraEvent_SUBEN_SHOW)
            }
            2 -> {
                report(ComicEvent.ComicEvent_EN, ComicEvent.ComicEvent_SUBEN_SHOW)
            }
            8 -> {
                report(YoungCameraEvent.YoungCameraEvent_EN, YoungCameraEvent.YoungCameraEvent_SUBEN_SHOW)
            }
            7 -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_SHOW)
            }
        }
    }

    /**
     * Uses the same type mapping as reportFilterShow, with the request sub-event, and drops
     * unknown types.
     */
    fun reportFilterRequest(type: Int) {
        when (type) {
            1, 3 -> {
                report(BeautyCameraEvent.BeautyCameraEvent_EN, BeautyCameraEvent.BeautyCameraEvent_SUBEN_API_REQUEST)
            }
            4 -> {
                report(SexChangeCameraEvent.SexChangeCameraEvent_EN, SexChangeCameraEvent.SexChangeCameraEvent_SUBEN_API_REQUEST)
            }
            2 -> {
                report(ComicEvent.ComicEvent_EN, ComicEvent.ComicEvent_SUBEN_API_REQUEST)
            }
            8 -> {
                report(YoungCameraEvent.YoungCameraEvent_EN, YoungCameraEvent.YoungCameraEvent_SUBEN_API_REQUEST)
            }
            7 -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_API_REQUEST)
            }
        }
    }

    /**
     * Uses the same mapping as reportFilterShow plus type 9 for picture-to-video. Other types
     * report nothing.
     */
    fun reportFilterSave(type: Int) {
        when (type) {
            1, 3 -> {
                report(BeautyCameraEvent.BeautyCameraEvent_EN, BeautyCameraEvent.BeautyCameraEvent_SUBEN_SAVE)
            }
            4 -> {
                report(SexChangeCameraEvent.SexChangeCameraEvent_EN, SexChangeCameraEvent.SexChangeCameraEvent_SUBEN_SAVE)
            }
            2 -> {
                report(ComicEvent.ComicEvent_EN, ComicEvent.ComicEvent_SUBEN_SAVE)
            }
            8 -> {
                report(YoungCameraEvent.YoungCameraEvent_EN, YoungCameraEvent.YoungCameraEvent_SUBEN_SAVE)
            }
            7 -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_SAVE)
            }
            9 -> {
                report(PicToVideoEvent.PicToVideoEvent_EN, PicToVideoEvent.PicToVideoEvent_SUBEN_SAVE)
            }
        }
    }

    /**
     * Uses its own numbering, unlike the filter methods: here 2 and 6 mean beauty camera and 3
     * means comic, while in the filter methods 2 means comic. Types 1, 7 and any unlisted value
     * all report the old camera click, so every call sends an event.
     */
    fun reportModuleClick(type:Int){
        when (type) {
            1 -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_CLICK)
            }
            2, 6 -> {
                report(BeautyCameraEvent.BeautyCameraEvent_EN, BeautyCameraEvent.BeautyCameraEvent_SUBEN_CLICK)
            }
            3 -> {
                report(ComicEvent.ComicEvent_EN, ComicEvent.ComicEvent_SUBEN_CLICK)
            }
            4 -> {
                report(WallPaperEvent.WallPaperEvent_EN, WallPaperEvent.WallPaperEvent_SUBEN_CLICK)
            }
            5 -> {
                report(SexChangeCameraEvent.SexChangeCameraEvent_EN, SexChangeCameraEvent.SexChangeCameraEvent_SUBEN_CLICK)
            }
            7 -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_CLICK)
            }
            8 -> {
                report(YoungCameraEvent.YoungCameraEvent_EN, YoungCameraEvent.YoungCameraEvent_SUBEN_CLICK)
            }
            9 -> {
                report(PicToVideoEvent.PicToVideoEvent_EN, PicToVideoEvent.PicToVideoEvent_SUBEN_CLICK)
            }
            else -> {
                report(OldCameraEvent.OldCameraEvent_EN, OldCameraEvent.OldCameraEvent_SUBEN_CLICK)
            }
        }

    }

    /**
     * Passes any sub-event code through unchecked under the picture-to-video category, with a
     * parameter list holding one null.
     */
    fun reportPicToVideo(subEn: String) {
        report(PicToVideoEvent.PicToVideoEvent_EN, subEn)
    }

    /**
     * Passes any sub-event code through under the wallpaper category, with a parameter list
     * holding one null.
     */
    fun reportWallpaper(subEn: String) {
        report(WallPaperEvent.WallPaperEvent_EN, subEn)
    }


    /**
     * Only reached when p2 is given, since shorter calls resolve to the private overload. Sends
     * both values, nulls included, through onOneEvent without a log call.
     */
    fun report(en: String, subEn: String, p1: String? = null, p2: String? = null) {
        BaseReportSDK.onOneEvent(en, subEn, listOf(p1, p2))
    }
    /**
     * Wraps the single optional value in a list so the call reaches the list overload, which logs
     * and then uses onEvent.
     */
    private fun report(en: String, subEn: String, p1: String? = null) {
        report(en,subEn, listOf(p1))
    }
}
