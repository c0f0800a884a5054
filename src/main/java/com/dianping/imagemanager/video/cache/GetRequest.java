package com.dianping.imagemanager.video.cache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's GET to the proxy: the path that names the video and where a Range header starts.
 */
class GetRequest {

    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL_PATH = Pattern.compile("GET /(.*) HTTP");

    public final String uri;
    public final int rangeOffset;
    public final boolean partial;

    GetRequest(String request) {
        Matcher range = RANGE_HEADER.matcher(request);
        int offset = range.find() && range.group(1).length() > 0 ? Integer.parseInt(range.group(1)) : -1;
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        Matcher path = URL_PATH.matcher(request);
        if (!path.find()) {
            throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
        }
        this.uri = path.group(1);
    }

    static GetRequest read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder request = new StringBuilder();
        for (String line; (line = reader.readLine()) != null && !line.isEmpty(); ) {
            request.append(line).append('\n');
        }
        return new GetRequest(request.toString());
    }
}
