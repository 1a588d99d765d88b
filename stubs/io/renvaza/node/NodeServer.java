// Stand-in for the maker's node server, which is not rebuilt: answers config entries and node joins.
package io.renvaza.node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NodeServer {

    private static final Logger log = LoggerFactory.getLogger(NodeServer.class);

    /** Arguments: the entries .properties file and the port. */
    public static void main(final String[] args) throws IOException {
        final Properties entries = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
            entries.load(reader);
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[1]))) {
            log.info("Node server listening on port {}", server.getLocalPort());
            while (true) {
                try (Socket socket = server.accept()) {
                    final String[] request = String.valueOf(new BufferedReader(new InputStreamReader(
                            socket.getInputStream(), StandardCharsets.UTF_8)).readLine()).split(" ");
                    final PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                    if (request.length == 3 && request[0].equals("join")) {
                        log.info("Node {}/{} joined", request[1], request[2]);
                        out.println("ok");
                    } else {
                        out.println(request.length == 2 && request[0].equals("config")
                                ? entries.getProperty(request[1], "") : "error");
                    }
                } catch (final IOException e) {
                    log.warn("Request failed", e);
                }
            }
        }
    }

}
