package com.greedygame.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the ad vendor's servers, which can't be had here. Every request that the ad code
 * would send over the network comes here instead, in process: it is kept as the code built it
 * (target, params, headers, body), and it is answered only with what a test's own call to
 * {@link #answer} put there for its target. By default nothing is answered: no campaign, no fill.
 */
public final class AdServer {

    /**
     * One request as the code made it.
     */
    public static final class Request {
        public final String target;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String target, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.target = target;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * What the server sends back: an HTTP status and a body.
     */
    public static final class Answer {
        public final int code;
        public final byte[] body;

        Answer(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final List<Request> requests = new ArrayList<>();
    private static final Map<String, Answer> answers = new HashMap<>();

    private AdServer() {
    }

    /**
     * Makes the server answer every later request to target with this status and body.
     */
    public static synchronized void answer(String target, int code, byte[] body) {
        answers.put(target, new Answer(code, body));
    }

    public static void answer(String target, int code, String body) {
        answer(target, code, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the request and returns the answer set for its target, or null when none is.
     */
    public static synchronized Answer send(String target, Map<String, String> params, Map<String, String> headers, byte[] body) {
        requests.add(new Request(target, new LinkedHashMap<>(params), new LinkedHashMap<>(headers), body));
        return answers.get(target);
    }

    public static synchronized List<Request> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /**
     * Forgets every request and every answer.
     */
    public static synchronized void reset() {
        requests.clear();
        answers.clear();
    }
}
