package com.bravavik.android.image

import com.bravavik.android.utils.AdLogger

object VersionUtils {

    /**
     * 比较两个版本号的大小（按各段数字比较）
     * @param version1 版本号字符串1
     * @param version2 版本号字符串2
     * @return 如果version2 < version1 返回1，否则返回2
     */
    fun compareVersions(version1: String, version2: String): Int {

        AdLogger.log("version1=="+version1+"====version2=="+version2)
            // Each dot-separated part is compared as a number, a missing part counting as 0, so
            // "10.0" is newer than "9.0". Equal versions return 2.
            val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
            val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }
            val order = (0 until maxOf(parts1.size, parts2.size))
                .map { parts2.getOrElse(it) { 0 }.compareTo(parts1.getOrElse(it) { 0 }) }
                .firstOrNull { it != 0 } ?: 0
            if(order<0){
                AdLogger.log("===1111")
                return 1
            }else{
                AdLogger.log("===22222")

                return 2
            }
    }

}
