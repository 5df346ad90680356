// Stand-in for the ad SDK: an ad service is not rebuilt here; this is the result of a request.
package base.repository

class AdInfo(val sspName: String, val success: Boolean)
