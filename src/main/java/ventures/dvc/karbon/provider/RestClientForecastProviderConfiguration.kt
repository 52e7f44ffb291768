/*
 * Provides the RestClient configuration type and a factory that wraps a base configuration, by
 * default the one ForecastProviderConfiguration() returns.
 */
package ventures.dvc.karbon.provider

/**
 * Adds nothing to ForecastProviderConfiguration.
 */
interface RestClientForecastProviderConfiguration : ForecastProviderConfiguration

fun RestClientForecastProviderConfiguration(
    baseConfiguration: ForecastProviderConfiguration = ForecastProviderConfiguration(),
): RestClientForecastProviderConfiguration = DefaultRestClientForecastProviderConfiguration(baseConfiguration)
