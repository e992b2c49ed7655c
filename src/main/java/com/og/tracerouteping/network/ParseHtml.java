/*
 * Scans HTML text for href attributes with a regex and turns each absolute link into a host and
 * port pair, in document order. Relative links and values that do not parse are skipped.
 */
package com.og.tracerouteping.network;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the links (host and port) of a web page.
 */
public class ParseHtml {
    /**
     * Matches href="..." or href='...' in any letter case and with any spacing around the equals
     * sign; group 1 is the quoted value.
     */
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private String mWeb;

    public static class LinkInfo {
        private String host;
        private int port;

        public LinkInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    public ParseHtml(String web) {
        mWeb = web;
    }

    public List<LinkInfo> getLinkInfo() {
        List<LinkInfo> list = new ArrayList<LinkInfo>();
        if (mWeb == null) {
            return list;
        }
        Matcher m = HREF.matcher(mWeb);
        // Duplicate links are kept, giving one entry per match.
        while (m.find()) {
            try {
                URI uri = new URI(m.group(1).trim());
                // A relative link has no host and is dropped.
                if (uri.getHost() != null) {
                    list.add(new LinkInfo(uri.getHost(), uri.getPort() > 0 ? uri.getPort()
                            : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80)));
                }
            } catch (Exception e) {
                // not a link to a host
            }
        }
        return list;
    }
}
