package ventures.dvc.karbon.provider

import ventures.dvc.karbon.location.ForecastLocation

/**
 * Names a fetched forecast: its location and the hash (ETag) the service gave it.
 */
data class ForecastKey(val location: ForecastLocation, val hash: ForecastHash)

sealed interface ForecastHash {
    data class Hash(val value: String) : ForecastHash
    data object None : ForecastHash
}

/**
 * A Hash gives back the ETag as the service sent it. None gives an empty entity tag, which
 * matches no ETag, so a key without a hash is never reported Valid.
 */
internal fun ForecastHash.toIfNoneMatchHeaderValue(): String =
    when (this) {
        is ForecastHash.Hash -> value
        ForecastHash.None -> "\"\""
    }
