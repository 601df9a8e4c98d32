// Stand-in for android.net.http.AndroidHttpClient (gone from Android 35): hands on to httpclient 4.5.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    // Plain http only: android-all's own org.apache.http.conn.ssl classes shadow httpclient's,
    // so its SSL socket factory cannot load. Like the platform class, redirects are left to the
    // caller; useSystemProperties() honours the JVM's http.proxyHost/http.proxyPort.
    public static AndroidHttpClient newInstance(String userAgent) {
        // Sets no timeouts, unlike the platform class with its 60 s ones.
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build());
        return new AndroidHttpClient(HttpClientBuilder.create()
                .useSystemProperties()
                .setConnectionManager(connManager)
                .setUserAgent(userAgent)
                .disableRedirectHandling()
                .build());
    }

    /**
     * Runs on any thread, unlike the platform class, which refuses requests from the main looper's
     * thread.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
        }
    }
}
