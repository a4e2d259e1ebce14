/*
 * Pairs each camera filter type with a thumbnail drawable id and a name string id from the camera
 * module's resources, so the filter strip can show a picture and a label for every type. One
 * table, resources, holds both halves. getFilterThumbnail takes the first and getFilterName the
 * second, so the two lookups always agree on which filter they describe. Both are plain Int
 * resource ids that must be resolved through a Context.
 */
package com.bravavik.android.filter

import com.cybeto.opengl.camera.R
import com.cybeto.opengl.camera.filter.helper.FilterType

/** The thumbnail and display name of each camera filter, for the filter strip. */
object FilterTypeHelper {

    /**
     * There is no else branch, so every FilterType value needs a pair here, the same set
     * FilterFactory.create covers. A new Pair is built on each call.
     */
    private fun resources(type: FilterType): Pair<Int, Int> = when (type) {
        // first is an R.drawable id and second an R.string id; swapping them would still compile,
        // since both are Int.
        FilterType.NONE -> R.drawable.filter_thumb_none to R.string.filter_name_none
        FilterType.FAIRYTALE -> R.drawable.filter_thumb_fairytale to R.string.filter_name_fairytale
        FilterType.SUNSET -> R.drawable.filter_thumb_sunset to R.string.filter_name_sunset
        FilterType.WHITECAT -> R.drawable.filter_thumb_whitecat to R.string.filter_name_whitecat
        FilterType.BLACKCAT -> R.drawable.filter_thumb_blackcat to R.string.filter_name_blackcat
        FilterType.HEALTHY -> R.drawable.filter_thumb_healthy to R.string.filter_name_healthy
        FilterType.ROMANCE -> R.drawable.filter_thumb_romance to R.string.filter_name_romance
        FilterType.SAKURA -> R.drawable.filter_thumb_sakura to R.string.filter_name_sakura
        FilterType.ANTIQUE -> R.drawable.filter_thumb_antique to R.string.filter_name_antique
        FilterType.NOSTALGIA -> R.drawable.filter_thumb_nostalgia to R.string.filter_name_nostalgia
        FilterType.LATTE -> R.drawable.filter_thumb_latte to R.string.filter_name_latte
        FilterType.TENDER -> R.drawable.filter_thumb_tender to R.string.filter_name_tender
        FilterType.COOL -> R.drawable.filter_thumb_cool to R.string.filter_name_cool
        FilterType.EMERALD -> R.drawable.filter_thumb_emerald to R.string.filter_name_emerald
        FilterType.EVERGREEN -> R.drawable.filter_thumb_evergreen to R.string.filter_name_evergreen
        FilterType.AMARO -> R.drawable.filter_thumb_amaro to R.string.filter_name_amaro
        FilterType.BROOKLYN -> R.drawable.filter_thumb_brooklyn to R.string.filter_name_brooklyn
        FilterType.FREUD -> R.drawable.filter_thumb_freud to R.string.filter_name_freud
        FilterType.HEFE -> R.drawable.filter_thumb_hefe to R.string.filter_name_hefe
        FilterType.HUDSON -> R.drawable.filter_thumb_hudson to R.string.filter_name_hudson
        FilterType.INKWELL -> R.drawable.filter_thumb_inkwell to R.string.filter_name_inkwell
        FilterType.KEVIN -> R.drawable.filter_thumb_kevin to R.string.filter_name_kevin
        FilterType.LOMO -> R.drawable.filter_thumb_lomo to R.string.filter_name_lomo
        // Resource names follow the lower-case value name, so N1977 maps to filter_thumb_n1977 and
        // filter_name_n1977.
        FilterType.N1977 -> R.drawable.filter_thumb_n1977 to R.string.filter_name_n1977
        FilterType.NASHVILLE -> R.drawable.filter_thumb_nashville to R.string.filter_name_nashville
        FilterType.PIXAR -> R.drawable.filter_thumb_pixar to R.string.filter_name_pixar
        FilterType.RISE -> R.drawable.filter_thumb_rise to R.string.filter_name_rise
        FilterType.SIERRA -> R.drawable.filter_thumb_sierra to R.string.filter_name_sierra
        FilterType.VALENCIA -> R.drawable.filter_thumb_valencia to R.string.filter_name_valencia
        FilterType.WALDEN -> R.drawable.filter_thumb_walden to R.string.filter_name_walden
        // Branch order has no effect on the result; each type matches exactly one branch.
        FilterType.XPROII -> R.drawable.filter_thumb_xproii to R.string.filter_name_xproii
    }

    /** The drawable that shows the filter in the strip. */
    @JvmStatic
    fun getFilterThumbnail(type: FilterType): Int = resources(type).first

    /** The string resource of the filter's name. */
    @JvmStatic
    fun getFilterName(type: FilterType): Int = resources(type).second
}
