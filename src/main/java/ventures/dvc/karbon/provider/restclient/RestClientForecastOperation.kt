/*
 * Fetches a location's forecast with an HTTP GET and turns the outcome into an Either. invoke
 * catches non-fatal exceptions, fetchForecast maps the status code, and only a 200 reaches
 * deserializeToForecastResponse, which reads the body while the response is still open.
 */
package ventures.dvc.karbon.provider.restclient

import arrow.core.Either
import arrow.core.left
import arrow.core.nonFatalOrThrow
import arrow.core.right
import org.springframework.http.MediaType
import org.springframework.web.client.RestClient
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastError
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.ForecastKey
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ForecastRequest
import ventures.dvc.karbon.provider.ForecastResponse
import ventures.dvc.karbon.provider.KarbonForecastProvider
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

internal class RestClientForecastOperation(
    private val configuration: ForecastProviderConfiguration,
    private val serializer: KarbonForecastDeserializer,
    private val client: RestClient,
) : KarbonForecastProvider {

    override suspend fun invoke(request: ForecastRequest): Either<ForecastError, ForecastResponse> =
        try {
            fetchForecast(request.location)
        } catch (t: Throwable) {
            // nonFatalOrThrow rethrows fatal throwables, coroutine cancellation included, so only
            // ordinary failures such as connection errors become Generic.
            t.nonFatalOrThrow()
            ForecastError.Generic(t).left()
        }

    private suspend fun fetchForecast(location: ForecastLocation): Either<ForecastError, ForecastResponse> {
        // exchange may return null; that case is reported as Generic rather than as a status
        // error. The response is left open here, so its body can still be read, and closed below.
        val response = client.get()
            .uri(configuration.forecastsUrl(location))
            .accept(MediaType.APPLICATION_JSON)
            .exchange({ _, response -> response }, false)
            ?: return ForecastError.Generic(IllegalStateException("No response")).left()
        // use closes the response on every branch, including when deserialization throws.
        return response.use {
            // Statuses compare by code, so 200 is deserialized and 404 maps to LocationNotFound;
            // any other status, 304 or 500 alike, becomes NotAvailable carrying statusCode's
            // string form.
            when {
                response.isOk -> response.deserializeToForecastResponse(location).right()
                response.isNotFound -> ForecastError.LocationNotFound(location).left()
                else -> ForecastError.NotAvailable(location, response.statusCode.toString()).left()
            }
        }
    }

    /**
     * Must run while the response is still open, since it reads the body; the requested location
     * becomes part of the returned key.
     */
    private suspend fun RestClient.RequestHeadersSpec.ConvertibleClientHttpResponse.deserializeToForecastResponse(
        location: ForecastLocation
    ): ForecastResponse {
        // The lambda handed to the deserializer reads the whole body as one String, substituting
        // an empty string when the body is null.
        val content = serializer {
            bodyTo(String::class.java) ?: ""
        }
        // TODO - generate hash from content
        return ForecastResponse(
            key = ForecastKey(location, ForecastHash.None),
            forecasts = content.emissions
        )
    }
}
