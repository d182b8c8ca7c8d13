package com.orange.authentication.lowLevelApi.api

/**
 * Back-end platforms. The real hosts are not known here: each platform's sign-in (WT) and Mobile
 * Connect base URLs are settings (settable) pointing at this machine. No pinned certificate hashes are known.
 */
enum class LowLevelAuthenticationPlatform(@JvmField var url: String, @JvmField var mcUrl: String, private val fps: Array<String>) {
    PROD_FR("http://127.0.0.1:8480/", "http://127.0.0.1:8490/", arrayOf()),
    PROD_COM("http://127.0.0.1:8481/", "http://127.0.0.1:8490/", arrayOf()),
    PROD_FREE_NATIONAL_FR("http://127.0.0.1:8482/", "http://127.0.0.1:8490/", arrayOf()),
    PROD_FREE_NATIONAL_COM("http://127.0.0.1:8483/", "http://127.0.0.1:8490/", arrayOf()),
    PROD_FREE_ROAMING("http://127.0.0.1:8484/", "http://127.0.0.1:8490/", arrayOf());

    companion object {
        fun getUrl(platform: LowLevelAuthenticationPlatform): String = platform.url

        fun getMcUrl(platform: LowLevelAuthenticationPlatform): String = platform.mcUrl

        fun gethash256FPs(platform: LowLevelAuthenticationPlatform): Array<String> = platform.fps
    }
}
