/*
 * Pairs a Meta header with a string-keyed payload whose values are untyped.
 */
package com.bravavik.android.xc

data class PubParams(val meta: Meta, val data: Map<String, *>)
