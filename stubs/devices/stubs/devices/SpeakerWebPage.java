package stubs.devices;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The speaker's own web page on the loopback LAN, which the network diagnosis fetches: a page
 * whose links name the speaker's service address (127.0.0.1 and the given service port). Point the
 * app at it with the system properties speakers.trace.host=127.0.0.1 and speakers.trace.port=port().
 */
public final class SpeakerWebPage implements AutoCloseable {
    private final HttpServer mServer;

    public SpeakerWebPage(int servicePort) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] page = ("<html><body><a href=\"http://127.0.0.1:" + servicePort + "/music\">Music service</a>"
                + "<a href=\"/help\">Help</a></body></html>").getBytes(StandardCharsets.UTF_8);
        mServer.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
