// Example caller: for each location id on the command line, fetches its forecast from the
// service at localhost:8080, where the stub listens by default, validates the fetched key, then
// validates again with the hash that came back.
import org.springframework.web.client.RestClient
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.ForecastKey
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ForecastRequest
import ventures.dvc.karbon.provider.RestClientForecastProvider
import ventures.dvc.karbon.provider.RestClientForecastProviderConfiguration
import ventures.dvc.karbon.provider.ValidateKeyRequest
import ventures.dvc.karbon.provider.ValidateKeyResponse
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

suspend fun main(args: Array<String>) {
    val provider = RestClientForecastProvider(
        KarbonForecastDeserializer(),
        { RestClient.create() },
        RestClientForecastProviderConfiguration(ForecastProviderConfiguration("http://localhost:8080")),
    )
    for (id in args) {
        val location = ForecastLocation(id)
        val forecast = provider(ForecastRequest(location))
        println("$id forecast: $forecast")
        val key = forecast.getOrNull()?.key ?: ForecastKey(location, ForecastHash.None)
        val validated = provider(ValidateKeyRequest(key))
        println("$id fetched key: $validated")
        val hash = when (validated) {
            is ValidateKeyResponse.Valid -> validated.hash
            is ValidateKeyResponse.Modified -> validated.hash
            is ValidateKeyResponse.None -> ForecastHash.None
        }
        println("$id returned hash: ${provider(ValidateKeyRequest(ForecastKey(location, hash)))}")
    }
}
