/*
 * Pairs a FloatAdEntity with FloatRedPackage entries; either property may be null.
 */
package com.mx.mitefen.data

data class FloatRedPackageList(val info: FloatAdEntity?, val list: MutableList<FloatRedPackage>?)
