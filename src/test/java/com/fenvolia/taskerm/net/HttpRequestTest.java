/*
 * Tests HttpRequest and the helpers in HttpUtilKt against an in-process HttpServer on a free
 * loopback port, with one handler per behaviour. /echo reflects the request as JSON, /fail returns
 * a 400 error payload, /moved and /loop redirect, /created returns 201 with a Location, and
 * /files/ serves ten bytes. A RequestArgs describes each request, which runs through doHttp,
 * returning a Single, or doHttpSync. A ResponseCallback receives the status, headers and content
 * length. A hook gets the HttpURLConnection, so tests can write a body or turn off the
 * connection's own redirect following.
 */
package com.fenvolia.taskerm.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ProgressReporter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import io.reactivex.Single;
import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /** What /echo saw of the request. */
    static class Echo {
        String method;
        String authorization;
        String test;
        String body;
    }

    /**
     * Keeps what the request reports so tests can assert after the call; a field stays null if
     * that step is never reported.
     */
    static class Callback implements ResponseCallback {
        Integer code;
        Map<String, String> headers;
        Long length;

        @Override
        public void onResponseCode(int code) {
            this.code = code;
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void onContentLength(Long length) {
            this.length = length;
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 on the loopback address gets a free port, and a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The JSON is built with String.format and nothing is escaped, so request values must
            // not contain quotes. A missing header appears as the text null.
            String json = String.format("{\"method\":\"%s\",\"authorization\":\"%s\",\"test\":\"%s\",\"body\":\"%s\"}",
                    exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("X-Test"), body);
            // Provides a Content-Disposition for resolveFileName to read and for the first test to
            // find among the callback's headers.
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.json\"");
            send(exchange, 200, "application/json", json);
        });
        server.createContext("/fail", exchange -> send(exchange, 400, "application/json", "{\"message\":\"No such thing\"}"));
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", "/echo");
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/created", exchange -> {
            // A Location on a success code, used to show that only redirect statuses are followed.
            exchange.getResponseHeaders().set("Location", "/echo");
            send(exchange, 201, "application/json", "{\"method\":\"created\"}");
        });
        server.createContext("/loop", exchange -> {
            // Redirects to itself without end, so following must stop with an error.
            exchange.getResponseHeaders().set("Location", "/loop");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/files/", exchange -> send(exchange, 200, "application/octet-stream", "0123456789"));
        server.start();
        // Holds host and port without a scheme, so tests can put credentials or https in front.
        base = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The declared length is the UTF-8 byte count, which must match the bytes written below.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private RequestArgs<Echo, ErrorInfo> args(String url, String method, Single<String> token, Map<String, String> headers,
                                               ProgressReporter progress, kotlin.jvm.functions.Function1<HttpURLConnection, Unit> hook, boolean follow) {
        // Leaves the remaining RequestArgs fields null or false. The last argument, set true only
        // in the trust-all test, controls certificate checking.
        return new RequestArgs<>(url, method, Echo.class, ErrorInfo.class, null, token, headers, progress, hook, null, follow, false);
    }

    @Test
    public void getAndPostSendAuthAndHeadersAndReportProgressAndResponse() throws Exception {
        ProgressReporter progress = new ProgressReporter();
        Callback callback = new Callback();
        // Credentials in the URL's user-info become a Basic Authorization header: the Base64 of
        // "user:secret".
        Echo get = new HttpRequest<>(args("http://user:secret@" + base + "/echo", "GET", null,
                Collections.singletonMap("X-Test", "yes"), progress, null, false)).doHttp(callback).blockingGet();
        assertEquals("GET", get.method);
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes()), get.authorization);
        assertEquals("yes", get.test);
        assertEquals(Integer.valueOf(200), callback.code);
        assertEquals("attachment; filename=\"report.json\"", callback.headers.get("Content-Disposition"));
        assertTrue(callback.length > 0);
        // The progress total is the content length. Once the body is read, progress equals it and
        // the reporter is finished.
        assertEquals(callback.length, progress.getTotal());
        assertEquals((long) callback.length, progress.getProgress());
        assertTrue(progress.isFinished());

        // A token Single becomes a Bearer header. The hook sets doOutput before writing the body
        // and rethrows IOException unchecked, because a Java lambda for a Kotlin Function1 cannot
        // throw checked exceptions.
        Echo post = new HttpRequest<>(args("http://" + base + "/echo", "POST", Single.just("token-1"), null, null, connection -> {
            connection.setDoOutput(true);
            try {
                connection.getOutputStream().write("hello".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        }, false)).doHttpSync(null);
        assertEquals("POST", post.method);
        assertEquals("Bearer token-1", post.authorization);
        assertEquals("hello", post.body);
    }

    @Test
    public void errorStatusThrowsWrappedParsedErrorAndRedirectsAreFollowedOnlyWhenAsked() throws Exception {
        Callback callback = new Callback();
        // A 400 body is parsed into ErrorInfo and thrown as a WrappedException with its message.
        // The callback already holds the status code by then.
        WrappedException error = assertThrows(WrappedException.class,
                () -> new HttpRequest<>(args("http://" + base + "/fail", "GET", null, null, null, null, false)).doHttpSync(callback));
        assertEquals("No such thing", error.getMessage());
        assertEquals(Integer.valueOf(400), callback.code);

        // The connection is told not to follow by itself, so the request's own redirect handling runs.
        kotlin.jvm.functions.Function1<HttpURLConnection, Unit> manual = connection -> {
            connection.setInstanceFollowRedirects(false);
            return Unit.INSTANCE;
        };
        // With follow true, the request itself follows the 302 and returns what /echo saw.
        Echo followed = new HttpRequest<>(args("http://" + base + "/moved", "GET", null, null, null, manual, true)).doHttpSync(null);
        assertEquals("GET", followed.method);
        // With follow false the 302 is not an error: the result is the "no body" value passed in
        // RequestArgs, and the callback sees 302.
        RequestArgs<String, ErrorInfo> notFollowing = new RequestArgs<>("http://" + base + "/moved", "GET", String.class, ErrorInfo.class,
                "no body", null, null, null, manual, null, false, false);
        assertEquals("no body", new HttpRequest<>(notFollowing).doHttpSync(callback));
        assertEquals(Integer.valueOf(302), callback.code);

        // A Location on a success is no redirect; a redirect loop ends as the connection's own following does.
        assertEquals("created", new HttpRequest<>(args("http://" + base + "/created", "POST", null, null, null, manual, true)).doHttpSync(null).method);
        // Following /loop must end in a ProtocolException rather than running forever.
        assertThrows(ProtocolException.class, () -> new HttpRequest<>(args("http://" + base + "/loop", "GET", null, null, null, manual, true)).doHttpSync(null));
    }

    @Test
    public void trustAllRequestLeavesOtherConnectionsCheckingCertificates() throws Exception {
        // The process-wide default factory before the request, compared with one taken while the
        // request is set up.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLSocketFactory[] elsewhere = new SSLSocketFactory[1];
        // Nothing listens on port 1, so the request fails with an IOException, but only after the
        // hook has run.
        RequestArgs<Echo, ErrorInfo> trustAll = new RequestArgs<>("https://127.0.0.1:1/echo", "GET", Echo.class, ErrorInfo.class, null,
                null, null, null, connection -> {
            try {
                // Opens an unrelated HTTPS connection during the trust-all request. Its factory
                // must still be the default, so trusting all certificates stays on one connection.
                elsewhere[0] = ((HttpsURLConnection) new URL("https://example.com/").openConnection()).getSSLSocketFactory();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        }, null, false, true);
        assertThrows(IOException.class, () -> new HttpRequest<>(trustAll).doHttpSync(null));
        assertSame(before, elsewhere[0]);
    }

    @Test
    public void httpUtilSizesNamesStreamsAndMultipartParts() throws Exception {
        // Returns the reported length, 10 bytes here, and null instead of throwing when the server
        // cannot be reached.
        assertEquals(Long.valueOf(10), HttpUtilKt.fetchContentSize("http://" + base + "/files/data.bin"));
        assertNull(HttpUtilKt.fetchContentSize("http://127.0.0.1:1/nothing"));
        try (InputStream in = HttpUtilKt.openUrlStream("http://" + base + "/files/data.bin")) {
            assertEquals("0123456789", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An error status makes openUrlStream throw HttpErrorException, with the raw response body
        // as its message.
        assertEquals("{\"message\":\"No such thing\"}",
                assertThrows(HttpErrorException.class, () -> HttpUtilKt.openUrlStream("http://" + base + "/fail")).getMessage());
        HttpURLConnection disposition = (HttpURLConnection) new URL("http://" + base + "/echo").openConnection();
        // getResponseCode sends the request so the response headers can be read.
        disposition.getResponseCode();
        // The name comes from Content-Disposition when present, and otherwise from the last path
        // segment without its query.
        assertEquals("report.json", HttpUtilKt.resolveFileName(disposition));
        HttpURLConnection plain = (HttpURLConnection) new URL("http://" + base + "/files/data.bin?v=2").openConnection();
        plain.getResponseCode();
        assertEquals("data.bin", HttpUtilKt.resolveFileName(plain));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each writer returns the number of bytes it wrote, so the sum must equal the buffer size.
        long written = HttpUtilKt.writeBoundary(out) + HttpUtilKt.writePart(out, "{}", null) + HttpUtilKt.writeCloseBoundary(out);
        String boundary = "--exampleuserTaskerMOTHERFOCKERMUAHAHA";
        // With no content type given, the part is labelled as UTF-8 JSON. Lines end in CRLF, and
        // the closing boundary ends with two dashes.
        assertEquals(boundary + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n{}\r\n\r\n\r\n" + boundary + "--", out.toString("UTF-8"));
        assertEquals(out.size(), written);
        // With a null stream the writers only count bytes, so the same calls give the body's size
        // without writing it.
        assertEquals(written, HttpUtilKt.writeBoundary(null) + HttpUtilKt.writePart(null, "{}", null) + HttpUtilKt.writeCloseBoundary(null));
    }
}
