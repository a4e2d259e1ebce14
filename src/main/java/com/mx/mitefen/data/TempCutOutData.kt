/*
 * Pairs an optional CameraBg with an integer type code and optional ad data.
 */
package com.mx.mitefen.data

import data.AdDialogData

data class TempCutOutData(var data: CameraBg? = null, var type: Int = 1, var adData: AdDialogData? = null)
