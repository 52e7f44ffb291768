/*
 * Wraps a base configuration as the RestClient configuration type, forwarding every member to that
 * base unchanged.
 */
package ventures.dvc.karbon.provider

internal class DefaultRestClientForecastProviderConfiguration(
    baseConfiguration: ForecastProviderConfiguration,
) : RestClientForecastProviderConfiguration,
    ForecastProviderConfiguration by baseConfiguration
