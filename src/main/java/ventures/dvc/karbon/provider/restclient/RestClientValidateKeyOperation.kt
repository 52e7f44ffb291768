/*
 * Checks whether a cached forecast is still current by sending a HEAD request with the cached hash
 * in If-None-Match. A 304 confirms that hash as Valid, a 200 with an ETag reports the new hash as
 * Modified, and every other outcome, including exceptions and a null exchange result, becomes
 * None.
 */
package ventures.dvc.karbon.provider.restclient

import arrow.core.nonFatalOrThrow
import org.springframework.http.MediaType
import org.springframework.http.client.ClientHttpResponse
import org.springframework.web.client.RestClient
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ValidateKeyProvider
import ventures.dvc.karbon.provider.ValidateKeyRequest
import ventures.dvc.karbon.provider.ValidateKeyResponse

internal class RestClientValidateKeyOperation(
    private val configuration: ForecastProviderConfiguration,
    private val client: RestClient,
) : ValidateKeyProvider {

    override suspend fun invoke(request: ValidateKeyRequest): ValidateKeyResponse =
        try {
            validateKey(request.key.location, request.key.hash)
        } catch (t: Throwable) {
            // Non-fatal failures yield None rather than an error, so a failed check looks the same
            // as a response without a hash.
            t.nonFatalOrThrow()
            ValidateKeyResponse.None(request.key.location)
        }

    /**
     * This exchange overload closes the response afterwards, and only status and headers are read,
     * never the body.
     */
    private fun validateKey(location: ForecastLocation, hash: ForecastHash): ValidateKeyResponse =
        client.head()
            .uri(configuration.forecastsUrl(location))
            .accept(MediaType.APPLICATION_JSON)
            .headers { headers -> headers.ifNoneMatch(hash) }
            .exchange { _, response ->
                when {
                    response.isOk -> response.toModifiedOrNone(location)
                    // Valid echoes the hash that was sent, because a 304 means the server still
                    // matches it.
                    response.isNotModified -> ValidateKeyResponse.Valid(location, hash)
                    else -> ValidateKeyResponse.None(location)
                }
            }
            ?: ValidateKeyResponse.None(location)
}

/**
 * Handles [ventures.dvc.karbon.provider.ForecastProvider.validateKey] operation,
 * specifically here a check response is obtained.
 *
 * When the response carries a forecast hash the forecast is reported as modified,
 * otherwise no change is reported.
 *
 * @param location location where forecast has to be retrieved
 * @return [ValidateKeyResponse]
 */
internal fun ClientHttpResponse.toModifiedOrNone(location: ForecastLocation): ValidateKeyResponse =
        when (val fh = forecastHash()) {
            is ForecastHash.Hash -> ValidateKeyResponse.Modified(location, fh)
            // A blank ETag also ends up here, because forecastHash maps it to None.
            ForecastHash.None -> ValidateKeyResponse.None(location)
        }
