// Part of the stand-in for the agile frame library (not served by any registry): log levels.
package com.agile.frame.utils

enum class LEVEL { V, W, D, I, E }
