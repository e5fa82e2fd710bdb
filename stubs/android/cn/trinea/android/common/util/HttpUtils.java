/*
 * Stand-in for HttpUtils of the trinea Android common library, which no registry serves:
 * a plain HTTP GET that reads the whole body as UTF-8.
 */
package cn.trinea.android.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public class HttpUtils {

    public static class HttpResponse {
        public final String responseBody;

        HttpResponse(String responseBody) {
            this.responseBody = responseBody;
        }
    }

    public static HttpResponse httpGet(String url) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new URL(url).openConnection().getInputStream(), StandardCharsets.UTF_8))) {
            return new HttpResponse(reader.lines().collect(Collectors.joining("\n")));
        }
    }
}
