/*
 * Stand-in for the update server behind the tray's "Check for update"; it is not part of the
 * program. It answers /aio/AppVersionStatusServlet with the version text of the file it is given
 * (mobile and PC parts joined by "-", each "code;;name;;feature;feature"), read anew for each
 * request, on 127.0.0.1. The program reaches it as its HTTP proxy:
 *   java stubs/UpdateServer.java PORT FILE
 *   ... -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        Path versionFile = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/aio/AppVersionStatusServlet", exchange -> {
            byte[] body = Files.readAllBytes(versionFile);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
