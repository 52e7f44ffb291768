package ventures.dvc.karbon.provider

/**
 * With no argument, this wraps a fresh default ForecastProviderConfiguration.
 */
fun RestClientForecastProviderConfiguration(
    baseConfiguration: ForecastProviderConfiguration = ForecastProviderConfiguration(),
): RestClientForecastProviderConfiguration = DefaultRestClientForecastProviderConfiguration(baseConfiguration)
