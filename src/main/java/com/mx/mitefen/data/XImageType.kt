/*
 * Maps image MIME type strings to a serializable enum of JPEG, PNG and WEBP, where each constant
 * lists the MIME strings it accepts. getImageType does the reverse lookup and returns null for any
 * other string.
 */
package com.mx.mitefen.data

import java.io.Serializable

enum class XImageType : Serializable {
    JPEG {
        override val type: Array<String>
            get() = arrayOf("image/jpeg", "image/jpg")//图片类型
    },
    PNG {
        override val type: Array<String>
            get() = arrayOf("image/png")
    },
    WEBP {
        override val type: Array<String>
            get() = arrayOf("image/webp")
    };

    abstract val type: Array<String>

    companion object {
        // Matching is exact and case-sensitive, so "IMAGE/PNG" or "image/png; q=1" yields null,
        // while both "image/jpeg" and "image/jpg" give JPEG.
        fun getImageType(mimeType: String): XImageType? {
            return when (mimeType) {
                "image/jpeg", "image/jpg" -> {
                    JPEG
                }

                "image/webp" -> {
                    WEBP
                }

                "image/png" -> {
                    PNG
                }

                else -> {
                    null
                }
            }
        }
    }
}
