/*
 * Holds one red-package entry; all four fields are required, non-null, and extend BaseEntity.
 */
package com.mx.mitefen.data

import data.BaseEntity

data class FloatRedPackage (val img:String,
                            val position:Int,
                            val is_get:Int,
                            val coin:Int): BaseEntity()
