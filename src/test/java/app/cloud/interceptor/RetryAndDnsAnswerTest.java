/*
 * Checks the app's network layer against servers on the loopback address that the test runs
 * itself. A `com.sun` HttpServer answers the region DNS path with one fixed JSON body. Two fields
 * steer that answer: `stallFirst` delays the first hits and `status` sets the HTTP code, and
 * `hits` and `bodies` record every request. Each test builds its own OkHttp and Retrofit client
 * against that server. The clock test instead uses a raw socket, so it can write a reply with a
 * chosen Date header.
 */
package app.cloud.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cloud.landevex.ServerClock;

import com.cloud.base.commonsdk.protocol.DnsUrlService;
import com.cloud.base.commonsdk.protocol.interceptor.TimeCalibrationInterceptor;
import com.cloud.base.commonsdk.time.CloudSycTimeManager;
import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.converter.CloudAppGsonConverterFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's retry interceptor and HTTPDNS call against a plain HTTP server on the loopback address: a call
 * that fails on the network is tried again, an HTTP error is not, and the region DNS answer is
 * parsed into the host of each service; the Date header of a quick answer sets the server clocks.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryAndDnsAnswerTest {

    /**
     * The first test depends on this retry annotation: with it, a timed-out call reaches the
     * server twice, while a 503 reaches it once.
     */
    interface RetryingDnsService {
        @CloudAppRetry(retryTypes = "1", retryInterval = 10, maxRetryCount = 2)
        @POST("/httpdns/v1/get_region_dns")
        Call<CloudAppBaseResponse<GetDnsProtocol.GetDnsResult>> getDns(@Body GetDnsProtocol.GetDnsRequest request);
    }

    /**
     * The pay entry keeps its scheme, and no web entry is present, so the parse test expects
     * `mWebDNS` to stay null.
     */
    private static final String ANSWER = "{\"code\":200,\"errmsg\":\"ok\",\"data\":{\"ocloud\":\"ocloud.cloud.test\","
            + "\"album\":\"album.cloud.test\",\"pay\":\"https://pay.cloud.test\",\"shareAlbum\":\"share.cloud.test\"}}";

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * How many of the first hits sleep 1500 ms before answering; that is longer than the client's
     * 500 ms read timeout, so those calls fail on the network.
     */
    private volatile int stallFirst;
    /**
     * The HTTP status sent with every answer; the JSON body goes out even with an error code.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which `retrofit()` reads back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // With a pool, a handler that is still sleeping does not hold up the retried request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/httpdns/v1/get_region_dns", exchange -> {
            int n = hits.incrementAndGet();
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (n <= stallFirst) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] out = ANSWER.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            // The client may already have dropped a stalled connection after its timeout, so a
            // failed write is ignored.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Retrofit retrofit() {
        // The connection-failure retry is off, so every extra hit comes from RetryInterceptor
        // alone.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor())
                .readTimeout(500, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();
        return new Retrofit.Builder().baseUrl("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/")
                .client(client).addConverterFactory(CloudAppGsonConverterFactory.create()).build();
    }

    @Test
    public void networkFailureIsRetriedButHttpErrorIsNot() throws Exception {
        // First call, traced: hit 1 sleeps 1500 ms and the read times out at 500 ms; the
        // interceptor tries again; hit 2 answers at once, so hits is 2 and the body's code is 200.
        stallFirst = 1;
        CloudAppBaseResponse<GetDnsProtocol.GetDnsResult> rsp = retrofit().create(RetryingDnsService.class)
                .getDns(new GetDnsProtocol.GetDnsRequest("CN")).execute().body();
        assertEquals(2, hits.get());
        assertEquals(200, rsp.code);

        // Counters are reset, so the second half counts only its own hits.
        hits.set(0);
        stallFirst = 0;
        // A 503 is a complete HTTP answer, not a network failure, so the call is not repeated:
        // hits stays 1, and Retrofit returns the response with its error code.
        status = 503;
        Response<CloudAppBaseResponse<GetDnsProtocol.GetDnsResult>> failed = retrofit()
                .create(RetryingDnsService.class).getDns(new GetDnsProtocol.GetDnsRequest("CN")).execute();
        assertEquals(1, hits.get());
        assertEquals(503, failed.code());
    }

    @Test
    public void regionDnsAnswerIsParsedIntoServiceHosts() throws Exception {
        // Uses the app's own DNS service interface, not the retrying one; the server answers at
        // once with 200.
        CloudAppBaseResponse<GetDnsProtocol.GetDnsResult> rsp = retrofit().create(DnsUrlService.class)
                .getDnsUrl(new GetDnsProtocol.GetDnsRequest("IN")).execute().body();
        assertEquals(1, hits.get());
        // The converter serialises the request object as this exact JSON.
        assertEquals("{\"region\":\"IN\"}", bodies.get(0));
        assertTrue(rsp.isSucceed());
        assertEquals("ocloud.cloud.test", rsp.data.mOcloudDNS);
        assertEquals("album.cloud.test", rsp.data.mAlbumDNS);
        assertEquals("https://pay.cloud.test", rsp.data.mPayUrlDNS);
        assertEquals("share.cloud.test", rsp.data.mShareAlbumDNS);
        assertNull(rsp.data.mWebDNS);
    }

    @Test
    public void dateHeaderOfQuickAnswerSetsTheServerClocks() throws Exception {
        long serverMillis = 2051222400000L; // Mon, 01 Jan 2035 00:00:00 GMT
        // A raw socket writes the whole reply by hand, so the Date header carries exactly the
        // chosen time.
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (Socket s = raw.accept()) {
                    // The request is read once before answering; Content-Length and `Connection:
                    // close` let the client finish reading after the two-byte body.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: Mon, 01 Jan 2035 00:00:00 GMT\r\n"
                            + "Content-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            t.start();
            // Both interceptors sit in one chain and read the same reply.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TimeCalibrationInterceptor())
                    .addInterceptor(new ServerClock()).build();
            client.newCall(new Request.Builder().url("http://" + raw.getInetAddress().getHostAddress() + ":" + raw.getLocalPort() + "/").build())
                    .execute().close();
            // Waits up to 5 s, so the socket thread is done before the server socket closes.
            t.join(5000);
        }
        // A 5 s margin allows for the time the call takes; both clocks must land near the header's
        // time.
        assertTrue(Math.abs(CloudSycTimeManager.Companion.getInstance().getServerTime() - serverMillis) < 5000);
        assertTrue(Math.abs(ServerClock.now() - serverMillis) < 5000);
    }
}
