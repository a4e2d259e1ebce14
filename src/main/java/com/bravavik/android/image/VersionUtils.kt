package com.bravavik.android.image

import com.bravavik.android.utils.AdLogger

object VersionUtils {

    /**
     * 比较两个版本号的大小（按字符串比较）
     * @param version1 版本号字符串1
     * @param version2 版本号字符串2
     * @return 如果version2 < version1 返回1，否则返回2
     */
    fun compareVersions(version1: String, version2: String): Int {

        AdLogger.log("version1=="+version1+"====version2=="+version2)
            // This is plain string comparison: "10.0" sorts before "9.0", so
            // compareVersions("9.0", "10.0") returns 1. Equal strings return 2.
            if(version2.compareTo(version1)<0){
                AdLogger.log("===1111")
                return 1
            }else{
                AdLogger.log("===22222")

                return 2
            }
    }

}
