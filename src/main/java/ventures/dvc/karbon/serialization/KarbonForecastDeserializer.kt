package ventures.dvc.karbon.serialization

import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

/**
 * Parses the forecast service's JSON body; a body that does not parse throws.
 */
class KarbonForecastDeserializer {
    private val mapper = jacksonObjectMapper().registerModule(JavaTimeModule())

    suspend operator fun invoke(content: suspend () -> String): KarbonForecast = mapper.readValue(content())
}
