/*
 * Starts a TCPServer on a system-chosen port, sends it text from a client and checks standard
 * output, redirected to a buffer, for that text, for the message printed when the client's reading
 * thread ends, and for the bind-failure message when run is called on a port already in use.
 */
package com.nortavio.net;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TCPServerTest {

    private static void waitFor(ByteArrayOutputStream buffer, String text) throws InterruptedException {
        // Polls every 50 ms for up to 100 rounds, about five seconds, and returns quietly on
        // timeout; the final asserts then report any text still missing.
        for (int i = 0; i < 100 && !buffer.toString().contains(text); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void printsWhatAClientSends() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            TCPServer server = new TCPServer(0);
            // As a daemon, the server thread does not keep the JVM running after the test.
            server.setDaemon(true);
            server.start();
            try (Socket socket = new Socket("127.0.0.1", server.serverSocket.getLocalPort())) {
                OutputStream os = socket.getOutputStream();
                os.write("hello server".getBytes());
                os.flush();
                waitFor(buffer, "hello server");
                // A reset connection ends its reading thread.
                socket.setSoLinger(true, 0);
            }
            waitFor(buffer, "退出");
            // A port already taken leaves run with nothing to listen on.
            try (ServerSocket taken = new ServerSocket(0)) {
                // run is called on this thread, so it must return after the failed bind for the
                // test to go on.
                new TCPServer(taken.getLocalPort()).run();
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("hello server"));
        assertTrue(buffer.toString().contains("退出"));
        assertTrue(buffer.toString().contains("TCP服务端口绑定失败！"));
    }
}
