/*
 * Approximates traceroute by running the system ping once for each TTL from 1 to maxTtl on a
 * background thread and parsing its text output. Each hop's raw output goes to OnTraceGet. The
 * first output containing a time value counts as reaching the target and ends the loop with
 * OnTraceGetTrace and OnTaskFinish. Reaching maxTtl without a time reports one failed container
 * and OnTraskTimeout, and an exception reports a failed container and OnTraskError. OnTraskDone
 * always follows, and every callback except OnTaskCreate runs on the worker thread.
 */
package com.og.tracerouteping.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute made of pings with a rising TTL (the system's ping command), run on its own thread;
 * reports each hop and the end to the listener.
 */
public class TracerouteWithPing {
    /**
     * Captures the replying address after "from" or "From", using characters that cover IPv4 and
     * IPv6.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    /**
     * Captures the round-trip milliseconds after time= or time<; for example, "time=12.3 ms" gives
     * 12.3.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");
    /** A trace that never reached the host has no time; it reports the longest, never the fastest. */
    private static final float NO_ANSWER_MS = Float.MAX_VALUE;
    private Context mContext;
    private PingStateListener mListener;

    public interface PingStateListener {
        void OnTraceGet(String trancerou);

        void OnTraceGetTrace(TracerouteContainer traceCtainer);

        void OnTaskFinish(String pingRest);

        void OnTraskDone();

        void OnTraskTimeout();

        void OnTraskError();

        void OnTaskCreate();
    }

    public TracerouteWithPing(Context context, PingStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void executeTraceroute(final String url, final int maxTtl) {
        // This callback runs on the caller's thread before the worker starts.
        mListener.OnTaskCreate();
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int ttl = 1; ttl <= maxTtl; ttl++) {
                        String out = ping(url, ttl);
                        mListener.OnTraceGet(out);
                        Matcher from = FROM.matcher(out);
                        Matcher time = TIME.matcher(out);
                        boolean reached = time.find();
                        // Intermediate hops are reported only as raw text; a container is sent
                        // only for the final result.
                        String ip = from.find() ? from.group(1) : null;
                        if (reached) {
                            // When no "from" address was parsed, the requested url is used as the
                            // ip.
                            mListener.OnTraceGetTrace(new TracerouteContainer(url, ip != null ? ip : url,
                                    Float.parseFloat(time.group(1)), true));
                            mListener.OnTaskFinish(out);
                            break;
                        }
                        // With maxTtl <= 0 the loop never runs, so neither finish nor timeout
                        // fires, only OnTraskDone.
                        if (ttl == maxTtl) {
                            mListener.OnTraceGetTrace(new TracerouteContainer(url, ip, NO_ANSWER_MS, false));
                            mListener.OnTraskTimeout();
                        }
                    }
                } catch (Exception e) {
                    mListener.OnTraceGetTrace(new TracerouteContainer(url, null, NO_ANSWER_MS, false));
                    mListener.OnTraskError();
                }
                mListener.OnTraskDone();
            }
        }.start();
    }

    private String ping(String host, int ttl) throws Exception {
        // -c 1 sends a single probe, -W 2 waits up to 2 s for a reply, and -t sets the TTL. stderr
        // is merged, so error text is read and matched too.
        Process p = new ProcessBuilder("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host)
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        // The output is drained before waitFor, so the process cannot stall on a full pipe while
        // this thread waits.
        p.waitFor();
        return sb.toString();
    }
}
