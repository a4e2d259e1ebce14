/*
 * Carries the job_id string, which is empty until a value is assigned.
 */
package com.mx.mitefen.data

data class PicToVideoJobData(
    var job_id: String = ""
)
