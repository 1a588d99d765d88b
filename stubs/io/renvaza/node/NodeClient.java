// Working replacement for the maker's NodeClient: one line a request to the node server, one line back.
package io.renvaza.node;

import io.renvaza.rpc.TimeoutException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class NodeClient {

    private final String mServerHost;

    private final int mServerPort;

    public NodeClient(final String serverHost, final int serverPort) {
        mServerHost = serverHost;
        mServerPort = serverPort;
    }

    public String request(final String line) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(mServerHost, mServerPort), 3000);
            socket.setSoTimeout(3000);
            new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(line);
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
                    .readLine();
        } catch (final SocketTimeoutException e) {
            throw new TimeoutException("No answer from " + mServerHost + ":" + mServerPort + " to " + line);
        }
    }

}
