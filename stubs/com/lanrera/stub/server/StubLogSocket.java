/*
 * Stand-in for the live log endpoint of the app's debug log server (WebLogHandler's WebSocket,
 * res/values/strings_app.xml log_socket), which can't be had. The JDK's HTTP server can't switch a
 * connection to WebSocket, so StubServer opens this beside it, on its port + 1 (127.0.0.1:18081
 * by default). It takes the WebSocket handshake on /logger (RFC 6455), hands each text message
 * the app sends to StubServer's log list, answers pings and closes when the app closes.
 */
package com.lanrera.stub.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

final class StubLogSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    StubLogSocket(int port, ExecutorService executor, Consumer<String> sink) throws IOException {
        server = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    executor.execute(() -> serve(socket, sink));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : open) {
            close(socket);
        }
    }

    private void serve(Socket socket, Consumer<String> sink) {
        try {
            // the handshake: a GET line and headers, one of them the key
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String key = null;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            if (requestLine == null || !requestLine.startsWith("GET /logger ") || key == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // the frames, each masked by the client; it sends none before the answer, so the reader holds none
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int head = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                // A frame without the mask bit is taken as it is; RFC 6455 has the server close
                // the connection on an unmasked client frame.
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) Math.min(length, 1 << 20)];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = head & 0x0f;
                // Continuation (opcode 0) and binary frames are dropped, so a text message split
                // over several frames reaches the sink only as its first frame.
                if (opcode == 0x1) {
                    sink.accept(new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 0x9) {
                    frame(out, 0xA, payload);
                } else if (opcode == 0x8) {
                    frame(out, 0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    return;
                }
            }
        } catch (IOException e) {
            // the app went away
        } finally {
            close(socket);
            open.remove(socket);
        }
    }

    /** A server frame: final, unmasked, a payload of at most 125 bytes (pongs and closes). */
    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        int length = Math.min(payload.length, 125);
        out.write(0x80 | opcode);
        out.write(length);
        out.write(payload, 0, length);
        out.flush();
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
