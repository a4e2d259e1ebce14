/*
 * Groups SinglePhotoData items under one headTime string; both properties are reassignable vars.
 */
package com.mx.mitefen.data

data class GroupTimePhotoList(
    var headTime: String, var dataWithHead: MutableList<SinglePhotoData>){}
