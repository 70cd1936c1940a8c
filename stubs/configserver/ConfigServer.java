// Replacement for the app's remote config server, which can't be had here. It answers
// GET <path>?i=<package> with the file <package>.txt of the folder it is given (lines: mode, country
// flag, subtitle, title, message, url), and 404 for a package it has no file for.
// Start: java -cp target/classes configserver.ConfigServer <folder> <port>
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String packageName = "";
                String query = exchange.getRequestURI().getQuery();
                for (String parameter : query == null ? new String[0] : query.split("&")) {
                    if (parameter.startsWith("i=")) {
                        packageName = parameter.substring(2);
                    }
                }
                File config = new File(folder, packageName + ".txt");
                byte[] body;
                if (!packageName.isEmpty() && folder.equals(config.getParentFile()) && config.isFile()) {
                    body = Files.readAllBytes(config.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                } else {
                    body = ("No config for " + packageName + "\n").getBytes("UTF-8");
                    exchange.sendResponseHeaders(404, body.length);
                }
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving the configs in " + args[0] + " on http://localhost:" + args[1]);
    }
}
