package ventures.dvc.karbon.provider

import ventures.dvc.karbon.location.ForecastLocation

/**
 * Tells whether the forecast stored under a key is still the service's current one.
 */
interface ValidateKeyProvider {
    suspend operator fun invoke(request: ValidateKeyRequest): ValidateKeyResponse
}

data class ValidateKeyRequest(val key: ForecastKey)

sealed interface ValidateKeyResponse {
    data class Valid(val location: ForecastLocation, val hash: ForecastHash) : ValidateKeyResponse
    data class Modified(val location: ForecastLocation, val hash: ForecastHash) : ValidateKeyResponse
    data class None(val location: ForecastLocation) : ValidateKeyResponse
}
