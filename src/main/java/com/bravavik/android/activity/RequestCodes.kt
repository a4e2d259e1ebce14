/*
 * Defines two distinct integer request codes, 10 and 11, for activity results.
 */
package com.bravavik.android.activity

object RequestCodes {
    const val FIRST_REQUEST_CODE = 10
    const val SECOND_REQUEST_CODE = 11
}
