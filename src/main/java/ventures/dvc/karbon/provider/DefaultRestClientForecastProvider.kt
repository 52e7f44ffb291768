/*
 * Builds one provider that answers both forecast fetches and key checks by forwarding each
 * interface's members to its own operation object, with both operations sharing the same
 * RestClient and configuration.
 */
package ventures.dvc.karbon.provider

import org.springframework.web.client.RestClient
import ventures.dvc.karbon.provider.restclient.RestClientForecastOperation
import ventures.dvc.karbon.provider.restclient.RestClientValidateKeyOperation
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

internal class DefaultRestClientForecastProvider(
    serializer: KarbonForecastDeserializer,
    client: RestClient,
    configuration: RestClientForecastProviderConfiguration,
) : RestClientForecastProvider,
    ValidateKeyProvider by RestClientValidateKeyOperation(configuration, client),
    KarbonForecastProvider by RestClientForecastOperation(configuration, serializer, client)
