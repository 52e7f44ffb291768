/*
 * Exposes the combined fetch-and-validate provider type and a factory that builds it.
 */
package ventures.dvc.karbon.provider

import org.springframework.web.client.RestClient
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

interface RestClientForecastProvider :
    KarbonForecastProvider,
    ValidateKeyProvider

/**
 * The client factory runs once per call, and the single RestClient it yields serves every fetch
 * and key check of the returned provider.
 */
fun RestClientForecastProvider(
    serializer: KarbonForecastDeserializer,
    clientFactory: () -> RestClient = { RestClient.create() },
    configuration: RestClientForecastProviderConfiguration = RestClientForecastProviderConfiguration(),
): RestClientForecastProvider = DefaultRestClientForecastProvider(serializer, clientFactory(), configuration)
