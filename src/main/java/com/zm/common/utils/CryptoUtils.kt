package com.zm.common.utils

import com.bravavik.android.util2.HashUtils
import java.io.InputStream

object CryptoUtils {
    object HASH {
        /**
         * The MD5 hex digest of the stream, which is read to its end and closed.
         */
        @JvmStatic
        fun md5(input: InputStream): String = HashUtils.hashStream(input)
    }
}
