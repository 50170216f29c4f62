/*
 * Robolectric tests that point the shared API client at the test Backend and check what reaches
 * the server and what comes back. setUp issues a token, adds a route that echoes selected request
 * headers as JSON and an items collection, then initialises DhApi2Singleton with the backend URL,
 * a default error message, a global error handler and a header interceptor. The global error
 * handler records each 401 in handled401, and the header interceptor reads the mutable token field
 * on every request. Tests then call through the legacy client, a derived OkHttp client, a Retrofit
 * service, Picasso or a job-scheduled service. tearDown stops the backend and Koin so the next
 * test starts afresh.
 */
package com.ixlato.lib.api2

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.lib.api2.moshi.toJsonMap
import com.ixlato.lib.api2.picasso.DhPicassoInstance
import com.ixlato.lib.api2.picasso.loadUrl
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.api2.rx.legacy.DhApi2LegacyClient2Rx2
import io.reactivex.Single
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import stubs.backend.Backend

/**
 * Retrofit interface for these tests only: each method returns a Single that emits the decoded
 * envelope or an error, and items sends its two arguments as query parameters, so items(1, 2) asks
 * for items?page=1&page_size=2.
 */
interface Api2TestService {
    @GET("auth/logout") fun logout(): Single<DhSuccessApi2Response>
    @POST("auth") fun login(@Body body: Map<String, String>): Single<DhSuccessApi2Response>
    @POST("items") fun addItem(@Body body: Map<String, String>): Single<DhSuccessApi2Response>
    @GET("items") fun items(@Query("page") page: Int, @Query("page_size") size: Int): Single<DhBaseApi2Response>
}

/**
 * The service getter asks the base client for an Api2TestService on every read; the tests build a
 * new client for each call.
 */
class Api2TestClient : DhBaseApiClient2Rx2() {
    val service: Api2TestService get() = getService(Api2TestService::class.java)
}

/** API-1..5: the shared client on the backend stand-in, as PhysiciansApplication configures it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Api2Test {

    /**
     * Started fresh in every setUp and stopped in tearDown; API_4 also stops it mid-test and API_7
     * adds a route to it.
     */
    private lateinit var backend: Backend
    /**
     * Mutable so API_4 can drop it to null; the interceptor reads it on each request through
     * getAuthToken, so a change takes effect on the next call.
     */
    private var token: String? = null
    /**
     * Gets one entry per 401 the global handler sees; API_3 expects exactly one after a single
     * unauthorized call.
     */
    private val handled401 = mutableListOf<Int>()

    @Before
    fun setUp() {
        backend = Backend.start(0)
        // The token must exist before any request, since API_1_2 compares the echoed Authorization
        // header against it.
        token = backend.issueToken("101")
        // what the server received, to see the request headers
        backend.open("GET", "echo_headers") { r ->
            JsonObject().apply {
                // Gson's addProperty stores a missing header (null) as JsonNull, which is how
                // API_1_2 tells a header that was never sent.
                listOf("Authorization", "Profile-Id", "Language", "Time-Zone", "Android-Version", "Platform")
                    .forEach { addProperty(it, r.header(it)) }
            }
        }
        backend.collection("items", "items", "item")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .globalErrorHandler(object : DhApi2Singleton.GlobalErrorHandler {
                // Returning true claims the 401; API_3 expects the configured default message on
                // this path.
                override fun handleGlobalError401(errorBody: ResponseBody?, httpCodeString: String?): Boolean {
                    handled401.add(401)
                    return true
                }

                // Returns false, leaving every other error code to the per-call error handler.
                override fun handleGlobalErrorAll(errorBody: ResponseBody?, httpCode: Int, httpCodeString: String?) = false
            })
            .headerInterceptor(object : DhApi2DefaultInterceptor(RuntimeEnvironment.getApplication()) {
                override fun getAuthToken() = token
                override fun getProfileId() = "7"
            }))
    }

    @After
    fun tearDown() {
        // Stops the server and Koin's global context so no state crosses into the next test.
        backend.stop()
        stopKoin()
    }

    /**
     * Fetches the URL through the legacy client, blocks for the first emitted string and parses it
     * as a JSON object, so a reply that is not an object throws.
     */
    private fun get(url: String) = JsonParser().parse(DhApi2LegacyClient2Rx2().getResponse(url).blockingFirst()).asJsonObject

    @Test
    fun API_1_2_headersGoOnlyToTheApiHost() {
        val seen = get(backend.url() + "echo_headers")
        assertEquals(token, seen.get("Authorization").asString)
        assertEquals("7", seen.get("Profile-Id").asString)
        assertEquals("android", seen.get("Platform").asString)
        assertEquals("35", seen.get("Android-Version").asString)
        // Language and Time-Zone are only checked for presence, not for value.
        assertFalse(seen.get("Language").isJsonNull || seen.get("Time-Zone").isJsonNull)

        // same server under another host name: not the API host, so no headers
        val other = get(backend.url().replace("127.0.0.1", "localhost") + "echo_headers")
        // JsonNull here means the interceptor left Authorization off for a host name other than
        // the configured base URL's.
        assertTrue(other.get("Authorization").isJsonNull)
    }

    @Test
    fun API_2_headerAlreadyOnTheRequestIsKept() {
        val otherToken = backend.issueToken("102")
        var sent = listOf<String>()
        // newBuilder keeps the singleton client's interceptors; the added network interceptor runs
        // after them, so sent holds the Authorization values as they leave for the server.
        val client = DhApi2Singleton.getInstance().client.newBuilder()
            .addNetworkInterceptor { chain -> sent = chain.request().headers("Authorization"); chain.proceed(chain.request()) }
            .build()
        val request = Request.Builder().url(backend.url() + "users").header("Authorization", otherToken).build()
        val body = client.newCall(request).execute().body()!!.string()
        // A single element equal to otherToken shows the header set on the request was neither
        // replaced nor joined by a second one.
        assertEquals(listOf(otherToken), sent)
        assertTrue(body, body.contains("tobias.lindqvist@example.org"))
    }

    @Test
    fun API_3_featureClientReadsTheEnvelope() {
        val response = Api2TestClient().service.logout().blockingGet()
        assertTrue(response.isSuccess)
        // the token is gone on the server: the next call is unauthorized and handled globally
        val error = Api2TestClient().service.logout().test().await().errors().single()
        // The global handler returned true for this 401, and the error handler then yields the
        // configured default message.
        assertEquals("Something went wrong", DhApi2RxErrorHandler().onError(error))
        assertEquals(listOf(401), handled401)
    }

    @Test
    fun API_4_errorMessages() {
        val wrongPassword = Api2TestClient().service.login(mapOf("email" to "maren.okafor@example.org", "password" to "nope"))
            .test().await().errors().single()
        val message = DhApi2RxErrorHandler().onError(wrongPassword)
        // A wrong password must give a specific message: neither empty nor the default.
        assertFalse(message.isEmpty() || message == "Something went wrong")

        // unauthorized but not handled as such: the server's own message
        token = null
        val unauthorized = Api2TestClient().service.logout().test().await().errors().single()
        // With both constructor flags false, the test expects the server's own text for the 401
        // instead of the default message.
        assertEquals("Unauthenticated.", DhApi2RxErrorHandler(false, false).onError(unauthorized))

        backend.stop()
        // With the backend stopped the call fails without any HTTP response, and the expected
        // result is the default message.
        val offline = Api2TestClient().service.logout().test().await().errors().single()
        assertEquals("Something went wrong", DhApi2RxErrorHandler().onError(offline))
    }

    @Test
    fun API_5_paginationGivesTheNextPage() {
        val service = Api2TestClient().service
        // Three items at page size 2 make two pages: page 1 holds 2, so nextPage is 2 and
        // nextPageSize 2; page 2 holds the last item and reports no next URL.
        listOf("a", "b", "c").forEach { service.addItem(mapOf("name" to it)).blockingGet() }

        val first = service.items(1, 2).blockingGet().pagination
        assertEquals(3, first.totalEntries)
        assertTrue(first.hasNextUrl())
        assertEquals(2, first.nextPage)
        assertEquals(2, first.nextPageSize)

        val last = service.items(first.nextPage, first.nextPageSize).blockingGet().pagination
        assertEquals(2, last.currentPage)
        assertFalse(last.hasNextUrl())
    }

    @Test
    fun API_6_jsonMapsKeepWholeNumbers() {
        val map = """{"id": 3, "score": 2.5, "tags": ["a"]}""".toJsonMap()!!
        assertEquals(3L, map["id"])
        assertEquals(2.5, map["score"])
        // The round trip through toJson and toJsonMap must give an equal map, so the Long and
        // Double types survive serialisation.
        assertEquals(map, map.toJson().toJsonMap())

        // whole numbers beyond Long, or with an exponent, read as Double
        val large = """{"id": 3, "total": 12345678901234567890, "rate": 1e3}""".toJsonMap()!!
        assertEquals(3L, large["id"])
        // 12345678901234567890 exceeds Long.MAX_VALUE (9223372036854775807), so it is read as the
        // nearest Double; 1e3 has an exponent and reads as 1000.0 although it is whole.
        assertEquals(1.2345678901234567E19, large["total"])
        assertEquals(1000.0, large["rate"])
    }

    @Test
    fun API_7_imagesLoadThroughTheUploadClient() {
        backend.open("GET", "images/{name}") { r ->
            backend.store.insert("image_requests", JsonObject().apply { addProperty("auth", r.header("Authorization")) })
            Backend.Raw(ByteArray(0), "image/png")
        }
        // one Picasso a process: drop the one an earlier test of this JVM installed
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        DhPicassoInstance.init(RuntimeEnvironment.getApplication(), DhApi2Singleton.getInstance())
        ImageView(RuntimeEnvironment.getApplication()).loadUrl(backend.url() + "images/logo.png")
        // Polls for up to 10 seconds, idling the main looper on each pass so Picasso's main-thread
        // work runs, then sleeping 50 ms so its background work can reach the server.
        val end = System.currentTimeMillis() + 10_000
        while (backend.store.list("image_requests").size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // If nothing arrived in time, indexing [0] throws before the assertion can report.
        assertEquals(token, backend.store.list("image_requests")[0].asJsonObject.get("auth").asString)
    }

    /**
     * onHandleWork does nothing; start hands an empty Intent to the base class's startService for
     * this class.
     */
    class SyncTestService : DhApi2BaseIntentService() {
        override fun onHandleWork(intent: Intent) {}

        companion object {
            fun start(context: Context) = startService(context, SyncTestService::class.java, Intent())
        }
    }

    @Test
    fun API_8_backgroundJobIdPerServiceClass() {
        val app = RuntimeEnvironment.getApplication()
        SyncTestService.start(app)
        SyncTestService.start(app)
        val jobs = app.getSystemService(JobScheduler::class.java).allPendingJobs
        // Two starts leave one pending job whose id is "SyncTestService".hashCode(), so the id
        // comes from the class's simple name and a repeat start does not add a second job.
        assertEquals(listOf("SyncTestService".hashCode()), jobs.map { it.id })
    }
}
