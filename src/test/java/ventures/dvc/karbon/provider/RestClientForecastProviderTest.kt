/*
 * Tests RestClientForecastProvider against a MockWebServer: each test queues canned responses with
 * respond, calls fetch or validate, which block on the suspending provider, and checks the mapped
 * result and often the request the server recorded. Responses are served in the order queued, so
 * each respond must come before the call it answers. Closing the server makes later calls fail to
 * connect, which two tests use for the unreachable case.
 */
package ventures.dvc.karbon.provider

import arrow.core.left
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Headers.Companion.headersOf
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.serialization.Emission
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer
import java.time.Instant

class RestClientForecastProviderTest {
    /**
     * Started here so its port is known when provider, declared below, builds its URL; JUnit makes
     * a new instance, and so a new server, for each test.
     */
    private val server = MockWebServer().apply { start() }
    private val location = ForecastLocation("uk-london")
    /**
     * Quoted as an ETag is on the wire; validate sends this value, quotes included, in
     * If-None-Match.
     */
    private val hash = ForecastHash.Hash("\"v1\"")
    private val none = ValidateKeyResponse.None(location)
    /**
     * No RestClient factory is passed, so the constructor's default one is used.
     */
    private val provider = RestClientForecastProvider(
        KarbonForecastDeserializer(),
        configuration = RestClientForecastProviderConfiguration(
            ForecastProviderConfiguration("http://${server.hostName}:${server.port}"),
        ),
    )

    @AfterEach
    fun close() = server.close()

    /**
     * Headers go as name, value pairs, so respond(200, "ETag", "\"v2\"") sends one ETag header;
     * the empty default body suits 304, 404 and 500 answers.
     */
    private fun respond(code: Int, vararg headers: String, body: String = "") =
        server.enqueue(MockResponse(code, headersOf(*headers), body))

    private fun fetch() = runBlocking { provider(ForecastRequest(location)) }

    private fun validate() = runBlocking { provider(ValidateKeyRequest(ForecastKey(location, hash))) }

    @Test
    fun `fetch GETs the location's forecasts as JSON and parses a 200 body`() {
        respond(200, body = """{"emissions":[{"time":"2026-12-17T00:00:00Z","value":312.5},
            {"time":"2026-12-17T00:30:00Z","value":298.0}]}""")
        val response = fetch().getOrNull()!!
        // The 200 carried no ETag, so the key's hash is None.
        assertEquals(ForecastKey(location, ForecastHash.None), response.key)
        assertEquals(
            listOf(
                Emission(Instant.parse("2026-12-17T00:00:00Z"), 312.5),
                Emission(Instant.parse("2026-12-17T00:30:00Z"), 298.0),
            ),
            response.forecasts,
        )
        val request = server.takeRequest()
        assertEquals("GET /forecasts/uk-london", "${request.method} ${request.url.encodedPath}")
        assertEquals("application/json", request.headers["Accept"])
    }

    @Test
    fun `fetch maps 404 to LocationNotFound and other statuses to NotAvailable`() {
        respond(404)
        assertEquals(ForecastError.LocationNotFound(location).left(), fetch())
        respond(503)
        // NotAvailable keeps the status as its code and reason name.
        assertEquals(ForecastError.NotAvailable(location, "503 SERVICE_UNAVAILABLE").left(), fetch())
    }

    @Test
    fun `fetch reports a body that does not parse, or no service, as Generic`() {
        respond(200, body = "not a forecast")
        assertInstanceOf(ForecastError.Generic::class.java, fetch().leftOrNull())
        // With the server closed the call cannot connect, and that failure must come back as
        // Generic rather than be thrown.
        server.close()
        assertInstanceOf(ForecastError.Generic::class.java, fetch().leftOrNull())
    }

    @Test
    fun `validate sends HEAD with the stored hash in If-None-Match and 304 gives Valid`() {
        respond(304)
        // A 304 means the stored hash is still current, so Valid echoes the hash that was sent.
        assertEquals(ValidateKeyResponse.Valid(location, hash), validate())
        val request = server.takeRequest()
        assertEquals("HEAD /forecasts/uk-london", "${request.method} ${request.url.encodedPath}")
        assertEquals(hash.value, request.headers["If-None-Match"])
    }

    @Test
    fun `validate gives Modified for a 200 with an ETag and None without one or with a blank one`() {
        respond(200, "ETag", "\"v2\"")
        assertEquals(ValidateKeyResponse.Modified(location, ForecastHash.Hash("\"v2\"")), validate())
        // A 200 without an ETag, or with a blank one, has no hash to report, so it gives None
        // rather than Modified.
        respond(200)
        assertEquals(none, validate())
        respond(200, "ETag", " ")
        assertEquals(none, validate())
    }

    @Test
    fun `validate gives None for any other status and when the service cannot be reached`() {
        respond(500)
        assertEquals(none, validate())
        // A connection failure also comes back as None, not as an exception.
        server.close()
        assertEquals(none, validate())
    }
}
