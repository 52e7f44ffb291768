/*
 * Helpers for the RestClient operations: writing a hash into If-None-Match, testing status codes
 * by numeric value, and reading a response ETag as a hash.
 */
package ventures.dvc.karbon.provider.restclient

import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.client.ClientHttpResponse
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.toIfNoneMatchHeaderValue

/**
 * set replaces any If-None-Match value already present rather than adding a second one.
 */
internal fun HttpHeaders.ifNoneMatch(hash: ForecastHash) {
    set(HttpHeaders.IF_NONE_MATCH, hash.toIfNoneMatchHeaderValue())
}

internal val ClientHttpResponse.isOk: Boolean
    get() = statusCode.isSameCodeAs(HttpStatus.OK)

internal val ClientHttpResponse.isNotModified: Boolean
    get() = statusCode.isSameCodeAs(HttpStatus.NOT_MODIFIED)

internal val ClientHttpResponse.isNotFound: Boolean
    get() = statusCode.isSameCodeAs(HttpStatus.NOT_FOUND)

/**
 * Only the first ETag value is used, kept verbatim, so ETag "v2" gives a Hash holding "v2" with
 * its quotes; a missing or blank header gives None.
 */
internal fun ClientHttpResponse.forecastHash(): ForecastHash =
    headers[HttpHeaders.ETAG]
        ?.firstOrNull()
        ?.takeIf { it.isNotBlank() }
        ?.let { ForecastHash.Hash(it) }
        ?: ForecastHash.None
