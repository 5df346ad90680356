package com.zm.module.clean.data

/**
 * A Wi-Fi network, by its name (SSID).
 */
data class Wifi(val name: String)
