/*
 * Holds two short string constants, "nu" and "nud".
 */
package com.bravavik.android.tokens

object TokenConstants {
    const val NU = "nu"
    const val NUD = "nud"
}
