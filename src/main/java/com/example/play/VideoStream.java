package com.example.play;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of url_encoded_fmt_stream_map: form-encoded key=value pairs joined by '&'. The stream
 * url carries the entry's signature; a missing one is written as "null", which the caller strips.
 */
public class VideoStream {

    private final String url;

    public VideoStream(String entry) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : entry.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1)));
            }
        }
        url = values.get("url") + "&signature=" + values.get("sig");
    }

    public String getUrl() {
        return url;
    }
}
