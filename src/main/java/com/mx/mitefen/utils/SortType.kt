package com.mx.mitefen.utils

/**
 * 排序类型
 */
enum class SortType(val type: String) {
    /**
     * 升序
     */
    ASC("ASC"),

    /**
     * 降序
     */
    DESC("DESC")
}
