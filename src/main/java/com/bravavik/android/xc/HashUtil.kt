/*
 * Produces lowercase hex SHA-1 digests and 5-letter random nonces. sha1 encodes the input as
 * UTF-8, digests it, and hex-encodes the result through toHex. It returns null when SHA-1 is
 * unavailable.
 */
package com.bravavik.android.xc

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

/**
 * Hash 相关工具类
 */
object HashUtil {
    /**
     * 字节数组转16进制字符串
     *
     * @param bts 字节数组
     * @return 16进制字符串
     */
    private fun toHex(bts: ByteArray): String {
        var des = ""
        var tmp: String
        for (i in bts.indices) {
            // Masking with 0xFF maps a negative byte such as -1 to 255 ("ff"). Values below 16
            // give one digit, so a zero is padded in front: 10 becomes "0a".
            tmp = Integer.toHexString(bts[i].toInt() and 0xFF)
            if (tmp.length == 1) {
                des += "0"
            }
            des += tmp
        }
        return des
    }

    /**
     * 生成一个5位小写字母随机串
     */
    fun generateNonce(): String {
        val random = Random()
        val buffer = StringBuffer()
        val samples = "abcdefghijklmnopqrstuvwxyz"
        val max = samples.length
        val n = 5
        for (i in 0 until n) {
            // Each letter is drawn independently from the 26, so repeats can occur.
            buffer.append(samples[random.nextInt(max)])
        }
        return buffer.toString()
    }

    /**
     * 计算SHA-1摘要的16进制串
     */
    fun sha1(strSrc: String): String? {
        val bt = strSrc.toByteArray(Charsets.UTF_8)
        try {
            val md = MessageDigest.getInstance("SHA-1")
            md.update(bt)
            return toHex(md.digest())
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
        }
        return null
    }
}
