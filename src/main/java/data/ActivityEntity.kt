package data

/** One entry of the activity list (/homePage/getActivityList): name, picture, link and campaign. */
class ActivityEntity {
    var name: String = ""
    var img: String = ""
    var link: String = ""
    var campaign_id: String = ""
}
