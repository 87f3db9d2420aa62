/*
 * Exercises SubPackageSocket, which sends a datagram as deflated pieces and joins them again on
 * receive. One test sends a 120000-byte message between two sockets on free local ports, after a
 * stray datagram, and checks the receiver gets the whole message and the sender's port. The other
 * builds pieces by hand with piece, sends one of them twice and checks the copy adds no bytes.
 * receive blocks, so each test runs it on an executor thread and waits at most ten seconds.
 */
package com.nortavio.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class SubPackageSocketTest {

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket on return leaves that port
        // for SubPackageSocket to bind.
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
                // The packet starts empty; the assertions show receive sets its data and length to
                // the joined message.
                DatagramPacket packet = new DatagramPacket(new byte[0], 0);
                receiver.receive(packet);
                return packet;
            });
            // 120000 bytes is more than one UDP datagram can carry, whose payload limit is 65507
            // bytes, so send must split it.
            byte[] message = new byte[120000];
            // The fixed seed 1 gives the same bytes on every run.
            new Random(1).nextBytes(message);
            try (DatagramSocket stranger = new DatagramSocket()) {
                byte[] junk = "not a packet".getBytes();
                // This datagram does not inflate to a piece, and the message must still arrive
                // whole after it.
                stranger.send(new DatagramPacket(junk, junk.length, local, receiverPort));
            }
            sender.send(new DatagramPacket(message, message.length, local, receiverPort));
            DatagramPacket packet = future.get(10, TimeUnit.SECONDS);
            assertEquals(message.length, packet.getLength());
            assertArrayEquals(message, Arrays.copyOf(packet.getData(), packet.getLength()));
            // The joined packet reports the sending socket's port.
            assertEquals(senderPort, packet.getPort());
        } finally {
            executor.shutdownNow();
            receiver.close();
            sender.close();
        }
    }

    /** One piece as send() makes it: head and data, deflated. */
    private static byte[] piece(String head, String data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            // getBytes uses the platform charset; the text here is all ASCII, so the bytes match
            // on every platform.
            out.write((head + data).getBytes());
        }
        return bytes.toByteArray();
    }

    @Test
    public void pieceArrivingTwiceIsCountedOnce() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int receiverPort = freePort();
        SubPackageSocket receiver = new SubPackageSocket(receiverPort);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (DatagramSocket network = new DatagramSocket()) {
            Future<DatagramPacket> future = executor.submit(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[0], 0);
                receiver.receive(packet);
                return packet;
            });
            // Both heads are the same except for their last eight digits, and each piece carries
            // four bytes of data.
            byte[] first = piece("111222msgid00100000008" + "00000000", "abcd");
            byte[] second = piece("111222msgid00100000008" + "00000004", "efgh");
            // first is sent twice; receive must count it once, so the message is abcd then efgh
            // with no repeat.
            for (byte[] data : new byte[][]{first, first, second}) {
                network.send(new DatagramPacket(data, data.length, local, receiverPort));
            }
            DatagramPacket packet = future.get(10, TimeUnit.SECONDS);
            assertEquals("abcdefgh", new String(packet.getData(), 0, packet.getLength()));
        } finally {
            executor.shutdownNow();
            receiver.close();
        }
    }
}
