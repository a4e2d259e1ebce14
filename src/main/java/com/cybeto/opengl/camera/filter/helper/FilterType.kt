package com.cybeto.opengl.camera.filter.helper

/**
 * The camera library's filters, in the order CameraFilterAdapter.FILTER_TYPES shows them;
 * NONE is the unfiltered picture.
 */
enum class FilterType {
    NONE,
    FAIRYTALE,
    SUNSET,
    WHITECAT,
    BLACKCAT,
    HEALTHY,
    ROMANCE,
    SAKURA,
    ANTIQUE,
    NOSTALGIA,
    LATTE,
    TENDER,
    COOL,
    EMERALD,
    EVERGREEN,
    AMARO,
    BROOKLYN,
    FREUD,
    HEFE,
    HUDSON,
    INKWELL,
    KEVIN,
    LOMO,
    N1977,
    NASHVILLE,
    PIXAR,
    RISE,
    SIERRA,
    VALENCIA,
    WALDEN,
    XPROII,
}
