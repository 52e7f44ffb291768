package ventures.dvc.karbon.provider

import ventures.dvc.karbon.location.ForecastLocation

/**
 * Puts the location's id in the path, so the service answers 404 for one it doesn't know.
 */
internal class DefaultForecastProviderConfiguration(
    private val baseUrl: String,
) : ForecastProviderConfiguration {
    override fun forecastsUrl(location: ForecastLocation): String = "$baseUrl/forecasts/${location.id}"
}
