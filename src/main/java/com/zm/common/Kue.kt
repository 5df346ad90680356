package com.zm.common

/**
 * The prefs files.
 */
enum class Kue {
    kue
}
