package com.nortavio.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SubPackageSocketTest {

    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void messageOfSeveralPiecesArrivesWhole() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int receiverPort = freePort();
        int senderPort = freePort();
        SubPackageSocket receiver = new SubPackageSocket(receiverPort);
        SubPackageSocket sender = new SubPackageSocket(senderPort);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<DatagramPacket> future = executor.submit(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[0], 0);
                receiver.receive(packet);
                return packet;
            });
            byte[] message = new byte[120000];
            new Random(1).nextBytes(message);
            try (DatagramSocket stranger = new DatagramSocket()) {
                byte[] junk = "not a packet".getBytes();
                stranger.send(new DatagramPacket(junk, junk.length, local, receiverPort));
            }
            sender.send(new DatagramPacket(message, message.length, local, receiverPort));
            DatagramPacket packet = future.get(10, TimeUnit.SECONDS);
            assertEquals(message.length, packet.getLength());
            assertArrayEquals(message, Arrays.copyOf(packet.getData(), packet.getLength()));
            assertEquals(senderPort, packet.getPort());
        } finally {
            executor.shutdownNow();
            receiver.close();
            sender.close();
        }
    }
}
