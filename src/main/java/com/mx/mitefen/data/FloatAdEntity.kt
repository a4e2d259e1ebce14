/*
 * Holds one floating-ad record as a data class of read-only values.
 */
package com.mx.mitefen.data

/**
 * Only max, min, qid and ver must be passed. img defaults to an empty string, location_state to 1,
 * and the other nullable Int fields to 0.
 */
data class FloatAdEntity(val img:String? ="",
                         val location_state:Int? =1,
                         val max:Int,
                         val min:Int,
                         val move_state:Int ? =0,
                         val num:Int ? =0,
                         val priority:Int ? =0,
                         val tui_state:Int ? = 0,
                         val qid:String,
                         val speed_state:Int ? =0,
                         val status:Int ? =0,
                         val ver:String)
