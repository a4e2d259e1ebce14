package data

/**
 * data：实体
 * type:列表内容类型
 */
data class TempHomeListData(
        var data: PaperListData? = null,
        var type: Int = 1,
        var adData: AdDialogData? = null
)
