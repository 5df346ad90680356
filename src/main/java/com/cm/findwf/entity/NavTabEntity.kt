package com.cm.findwf.entity

/**
 * A navigation tab, as the app's API sends it.
 */
data class NavTabEntity(val id: Int, val title: String)
