/*
 * Declares the fetch contract: a request names a location, and the result is either its forecasts
 * with the key they were fetched under, or one of three errors.
 */
package ventures.dvc.karbon.provider

import arrow.core.Either
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.serialization.Emission

/**
 * Fetches the emission forecast of a location.
 */
interface KarbonForecastProvider {
    suspend operator fun invoke(request: ForecastRequest): Either<ForecastError, ForecastResponse>
}

data class ForecastRequest(val location: ForecastLocation)

data class ForecastResponse(val key: ForecastKey, val forecasts: List<Emission>)

sealed interface ForecastError {
    data class Generic(val throwable: Throwable) : ForecastError
    data class LocationNotFound(val location: ForecastLocation) : ForecastError
    /**
     * The status is text, as in the tests' "503 SERVICE_UNAVAILABLE".
     */
    data class NotAvailable(val location: ForecastLocation, val status: String) : ForecastError
}
