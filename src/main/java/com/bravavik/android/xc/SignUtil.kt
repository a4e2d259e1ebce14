/*
 * Builds a signature by sorting the nonce with two fixed strings, joining them, and SHA-1 hashing
 * the result, which is null if SHA-1 is unavailable.
 */
package com.bravavik.android.xc

import configs.Constants

import java.util.Arrays

private fun buildSign(nonce: String): String? {
    val arr = arrayOf(nonce, "newhead", Constants.b0.O())
    Arrays.sort(arr)
    val buffer = StringBuilder()
    for (str in arr) {
        buffer.append(str)
    }
    return HashUtil.sha1(buffer.toString())
}
