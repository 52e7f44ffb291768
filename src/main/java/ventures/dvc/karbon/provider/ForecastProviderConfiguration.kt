package ventures.dvc.karbon.provider

import ventures.dvc.karbon.location.ForecastLocation

interface ForecastProviderConfiguration {
    fun forecastsUrl(location: ForecastLocation): String
}

/**
 * baseUrl is the forecast service's; by default the stub service on this machine.
 */
fun ForecastProviderConfiguration(
    baseUrl: String = "http://localhost:8080",
): ForecastProviderConfiguration = DefaultForecastProviderConfiguration(baseUrl)
