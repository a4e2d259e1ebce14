/*
 * Mutable pair of an integer resource value and a selection flag.
 */
package com.mx.mitefen.data

data class PasteData(var res: Int, var selected: Boolean)
