package com.nortavio.net;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.Test;

public class TCPServerTest {

    @Test
    public void printsWhatAClientSends() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            TCPServer server = new TCPServer(0);
            server.setDaemon(true);
            server.start();
            try (Socket socket = new Socket("127.0.0.1", server.serverSocket.getLocalPort())) {
                OutputStream os = socket.getOutputStream();
                os.write("hello server".getBytes());
                os.flush();
                for (int i = 0; i < 100 && !buffer.toString().contains("hello server"); i++) {
                    Thread.sleep(50);
                }
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("hello server"));
    }
}
