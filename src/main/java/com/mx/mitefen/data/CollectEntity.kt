/*
 * Reports a collect result: a state, a list position and an error message that may be null.
 */
package com.mx.mitefen.data

data class CollectEntity(
   val state:Int,
   val position:Int,
   val error_message:String?
)
