/*
 * Checks the app's server requests against the local backend, then its URL and JSON plumbing
 * without one. request passes the reified class to requestServerData2, so the same call returns a
 * bean, a String or a ByteArray. The feedback endpoints give side effects the server can show, and
 * the hcr endpoint exercises the free-call guard. The URL tests read values from the welderex_env
 * preferences. The other tests cover Moshi adapters, DNS lookups and small JSON helpers on good
 * and malformed input.
 */
package cn.telleto.android.digitize

import com.squareup.moshi.JsonDataException
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppJsonApi
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.repo.network.constant.AppUrlConstant.Companion as U
import com.welderex.framework.repo.network.pojo.AliyunAccessTokenRequestBean
import com.welderex.framework.repo.network.pojo.AppBaseRequestBean
import com.welderex.framework.repo.network.pojo.AppHcrRequestData
import com.welderex.request.api.WelderexRequestClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welderex.hub.ApiCallGuard
import welderex.hub.DnsResolver
import welderex.hub.HostConfig
import welderex.hub.ServerRequests
import welderex.hub.getJsonValue
import welderex.hub.isNullOrEmptyArray
import welderex.hub.isNullOrEmptyObject
import welderex.hub.toNativeObject
import welderex.hub.toStringList
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class ServerRequestsTest {
    /**
     * The action is appended right after apiUrl's result, with no separator added here.
     */
    private fun url(path: String, action: String) = HostConfig.apiUrl(U.ucPrefix, path) + "action=" + action
    private val submit get() = url(U.feedbackPath, U.submitAction)
    private val status get() = url(U.feedbackPath, U.getStatusAction)
    private fun feedback(text: String) = JSONObject().put("cid", "srv").put("content", text)
    /**
     * reified T lets a caller write request<String>(...) while still passing the class object that
     * requestServerData2 takes.
     */
    private inline fun <reified T : Any> request(data: JSONObject, url: String) =
        ServerRequests.requestServerData2(T::class.java, data, url)

    @Test
    fun requestServerData2PostsAndReadsBeanStringOrBytes() {
        val server = TestBackend.agreed()
        // The stored feedback on the server proves the text was actually posted.
        assertEquals(1, request<AppBaseRequestBean>(feedback("字典很好"), submit)!!.state)
        assertEquals("字典很好", server.feedbacks().last().getString("content"))
        // Once a reply is added for cid srv, the status call reports count 1, read either as a
        // String or as bytes.
        server.addReply("srv")
        assertEquals(1, JSONObject(request<String>(feedback(""), status)!!).getInt("count"))
        assertEquals(1, JSONObject(String(request<ByteArray>(feedback(""), status)!!)).getInt("count"))
    }

    @Test
    fun requestServerData2RefusesFailsAndCountsFreeCalls() {
        val server = TestBackend.server
        val sent = server.feedbacks().size
        assertNull(request<AppBaseRequestBean>(feedback("a"), submit)) // policy not agreed
        TestBackend.agreed()
        // An empty URL gives null, and nothing reaches the server.
        assertNull(request<AppBaseRequestBean>(feedback("a"), ""))
        assertEquals(sent, server.feedbacks().size)
        assertNull(request<List<*>>(feedback("b"), submit)) // sent, but the answer is no list
        assertEquals(sent + 1, server.feedbacks().size)

        val hcr = url(U.hcrPath, U.getAction)
        assertNull(request<List<*>>(JSONObject(), hcr)) // a failed parse is no used call
        // After the failed parse, exactly FREE_CALLS hcr calls succeed and the next one is
        // refused. The hcr submit action is refused too, while the feedback status call still goes
        // through.
        repeat(ApiCallGuard.FREE_CALLS) { assertNotNull(request<String>(JSONObject(), hcr)) }
        assertNull(request<String>(JSONObject(), hcr))
        assertNull(request<ByteArray>(JSONObject(), url(U.hcrPath, U.submitAction)))
        assertNotNull(request<String>(feedback(""), status))
    }

    @Test
    fun requestClientPostsPlainAndGivesNullOnError() {
        TestBackend.agreed()
        val data = WelderexAppRequestApi.makeEncryptData(feedback("").put("cid", "plain").toString())
        // The client is called directly with gzip and CDN off; a cid of plain gets count 0.
        val answer = WelderexRequestClient.requestNetData(status, data, useGzip = false, doCdn = false)
        assertEquals(0, JSONObject(answer!!).getInt("count"))
        // An address that cannot be used gives null instead of throwing.
        assertNull(WelderexRequestClient.requestNetBuffer("no address", data, useGzip = true, doCdn = false))
    }

    @Test
    fun pageAddressesCarryTheAppsValues() {
        val env = RuntimeEnvironment.getApplication().getSharedPreferences("welderex_env", 0)
        // atype_id 7 becomes f=7 and channel edu becomes chn=edu. The server_tag t. written next
        // is inserted into the host of later URLs.
        env.edit().putInt("atype_id", 7).putString("channel", "edu").commit()
        val cid = WelderexAppEnvApi.clientId
        assertEquals("https://about.vendor.example/privacy?f=7&chn=edu", U.privacyUrl())
        env.edit().putString("server_tag", "t.").commit()
        assertEquals("https://about.t.vendor.example/app/7/?type=intro&cid=$cid&ver=3.0.0&chn=edu", U.appIntroUrl())
        // helpUrl takes its atype from the argument instead of the stored 7, and leaves out the
        // channel.
        assertEquals("https://about.t.vendor.example/help?atype=9&cid=$cid&ver=3.0.0", U.helpUrl("9"))
        assertEquals("https://about.t.vendor.example/terms?f=7&chn=edu", U.termsUrl())
    }

    @Test
    fun beansAreReadAndWrittenByTheirAdapters() {
        val base = """{"msg":"ok","servertime":"5","state":1}"""
        // Writing the parsed bean back gives the exact input, so the field names and key order
        // match the adapter's.
        assertEquals(base, WelderexAppJsonApi.moshi.adapter(AppBaseRequestBean::class.java)
            .toJson(base.toNativeObject(AppBaseRequestBean::class.java)))
        val token = """{"token":{"id":"k","expireTime":60},"state":1}""".toNativeObject(AliyunAccessTokenRequestBean::class.java)!!
        assertEquals("k" to 60L, token.token.id to token.token.expireTime)
        val hcr = """{"chars":["字","典"],"msg":"m","state":2}"""
        assertEquals(hcr, WelderexAppJsonApi.moshi.adapter(AppHcrRequestData::class.java)
            .toJson(hcr.toNativeObject(AppHcrRequestData::class.java)))
    }

    @Test
    fun adaptersKeepDefaultsTakeNullsRefuseNullStateSkipUnknownKeys() {
        // Unknown keys, nested or not, are skipped. A missing state stays 0, and an explicit null
        // msg stays null.
        val base = """{"x":{"y":[1]},"msg":null}""".toNativeObject(AppBaseRequestBean::class.java)!!
        assertEquals(0 to null, base.state to base.msg)
        val token = """{"token":null,"x":1,"state":3}""".toNativeObject(AliyunAccessTokenRequestBean::class.java)!!
        assertEquals(3 to null, token.state to token.token)
        val hcr = """{"chars":null,"x":[]}""".toNativeObject(AppHcrRequestData::class.java)!!
        assertEquals(0 to null, hcr.state to hcr.chars)
        listOf(AppBaseRequestBean::class.java, AliyunAccessTokenRequestBean::class.java, AppHcrRequestData::class.java).forEach {
            // An explicit null state, by contrast, throws in all three adapters.
            assertThrows(JsonDataException::class.java) { """{"state":null}""".toNativeObject(it) }
        }
    }

    @Test
    fun dnsResolverFindsLoopbackAndRefusesUnknownHost() {
        assertTrue(DnsResolver.DEFAULT.lookup("localhost").all { it.isLoopbackAddress })
        // The .invalid name can never resolve, so the lookup must throw.
        assertThrows(UnknownHostException::class.java) { DnsResolver.DEFAULT.lookup("no-such-host.invalid") }
    }

    @Test
    fun jsonHelpersOnGoodAndMalformedInput() {
        // A number comes back as its string, and a JSON null, a missing key or text that does not
        // parse all give null.
        assertEquals("5", """{"n":5,"s":null}""".getJsonValue("n"))
        assertNull("""{"n":5,"s":null}""".getJsonValue("s"))
        assertNull("""{"n":5}""".getJsonValue("m"))
        assertNull("""{"n":""".getJsonValue("n"))
        assertEquals(listOf("a", "1", "true"), JSONArray("""["a",1,true]""").toStringList())
        // Both helpers count null and empty as empty.
        assertEquals(listOf(true, true, false), listOf(null, JSONArray(), JSONArray("[0]")).map { it.isNullOrEmptyArray() })
        assertEquals(listOf(true, true, false), listOf(null, JSONObject(), JSONObject("{\"a\":1}")).map { it.isNullOrEmptyObject() })
    }
}
