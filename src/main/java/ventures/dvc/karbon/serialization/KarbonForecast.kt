package ventures.dvc.karbon.serialization

import java.time.Instant

/**
 * A location's forecast as the service sends it: one emission value per instant.
 */
data class KarbonForecast(val emissions: List<Emission>)

data class Emission(val time: Instant, val value: Double)
