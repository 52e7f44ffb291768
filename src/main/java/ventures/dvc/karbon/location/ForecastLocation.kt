package ventures.dvc.karbon.location

/**
 * A location, named by the forecast service's id for it.
 */
data class ForecastLocation(val id: String)
