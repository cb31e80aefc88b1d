/*
 * Runs one MockWebServer per test as a JUnit rule. Before the test it starts the server and routes
 * plain HTTP through it as a proxy; tests then read what the code sent through next or posts.
 * After the test it undoes the routing and stops the server.
 */
package com.fenrono;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.QueueDispatcher;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The collector and the IP lookup server in tests: a MockWebServer on loopback that the JVM's
 * http.proxyHost and http.proxyPort point every plain-HTTP request at, so the URLs in the code
 * stay. It gives the enqueued answers in turn, then empty 200s.
 */
public class Collector extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    public final QueueDispatcher answers = new QueueDispatcher();

    @Override
    protected void before() throws Throwable {
        // Once the queue runs dry, each request gets an empty response instead of waiting until a
        // test enqueues one.
        answers.setFailFast(new MockResponse());
        server.setDispatcher(answers);
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        // These are cleared before the shutdown so a later test does not send requests to this
        // server's closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next request as "<whole URL> <body>", or null when none comes within 10 s. */
    public String next() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Through a proxy the request line holds the absolute URL, which is why getPath returns
        // the whole URL; a timeout makes this null, and the substring in posts then throws.
        return request == null ? null : request.getPath() + " " + request.getBody().readUtf8();
    }

    /**
     * The bodies of the next count posts, each with its "url" added, sorted by url and "what", as
     * they may arrive in any order.
     */
    public List<JSONObject> posts(int count) throws Exception {
        List<JSONObject> posts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String request = next();
            // Splits at the first space, because a URL contains none while the JSON body after it
            // may.
            String url = request.substring(0, request.indexOf(' '));
            JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
            body.put("url", url);
            posts.add(body);
        }
        // Posts without a what field sort by URL alone; for two event posts,
        // Baidu|insert|onADClicked sorts before pay|ok because B precedes p.
        posts.sort((a, b) -> (a.optString("url") + a.optString("what")).compareTo(b.optString("url") + b.optString("what")));
        return posts;
    }
}
