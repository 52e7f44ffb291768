package ventures.dvc.karbon.provider.restclient

import org.springframework.http.client.ClientHttpResponse
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.ValidateKeyResponse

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
            // No hash means the forecast is reported unchanged. With no else branch, any new
            // ForecastHash case must be mapped here before this compiles.
            ForecastHash.None -> ValidateKeyResponse.None(location)
        }
