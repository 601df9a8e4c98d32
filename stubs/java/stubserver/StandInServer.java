// Stand-in for the app's own servers (store, cdn, app list, update and asset hosts), which can't be
// had here: a small HTTP server on 127.0.0.1:9978 that serves the files kept under stubs/server by
// host and path, and zips a template folder when its ".zip" is asked for. Clients reach it through
// the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9978) or stubs/hosts; it also
// listens on 127.0.0.1:80 for the hosts whose URLs name no port (the 360 download hosts).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer implements HttpHandler {
    public static final int PORT = 9978;

    private final File mRoot;
    private HttpServer mServer, mHttpServer;

    public StandInServer(File root) {
        mRoot = root;
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(new File(System.getProperty("stub.root", "stubs/server")));
        server.mServer = server.listen(PORT);
        server.mHttpServer = server.listen(80);
        return server;
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
        return http;
    }

    public void stop() {
        mServer.stop(0);
        mHttpServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request names its host in the request line; a direct one in the Host header.
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        // Only the path picks the file; the query string is dropped, so requests that a live
        // server could answer differently by their parameters all get the same bytes here.
        File file = new File(new File(mRoot, host), exchange.getRequestURI().getPath());
        byte[] body = null;
        if (!file.getCanonicalPath().startsWith(mRoot.getCanonicalPath())) {
            body = null;
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else if (file.getName().endsWith(".zip")) {
            String name = file.getName().substring(0, file.getName().length() - 4);
            File dir = new File(file.getParentFile(), name);
            if (dir.isDirectory()) {
                body = zip(dir, name);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    // The zip holds the folder itself, so it unpacks into a folder of the item's name.
    private static byte[] zip(File dir, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addTo(zip, dir, name + "/");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addTo(ZipOutputStream zip, File dir, String prefix) throws IOException {
        zip.putNextEntry(new ZipEntry(prefix));
        zip.closeEntry();
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addTo(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT + " and 127.0.0.1:80");
    }
}
