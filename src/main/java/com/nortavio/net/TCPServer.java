/*
 * Accepts TCP connections on one port and starts a thread per connection that prints each read as
 * text. Each connection thread runs until the peer closes or a read fails. If binding fails,
 * serverSocket stays null and run returns at once.
 */
package com.nortavio.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TCPServer extends Thread {

    ServerSocket serverSocket;

    public TCPServer(int port) {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException ex) {
            System.out.println("TCP服务端口绑定失败！");
        }
    }

    @Override
    public void run() {
        // 端口绑定失败时serverSocket为空，不再监听
        while (serverSocket != null) {
            try {
                Socket socket = serverSocket.accept();
                SocketImp imp = new SocketImp(socket);
                imp.start();
            } catch (IOException ex) {
                // An accept failure is logged and the loop keeps accepting.
                Logger.getLogger(TCPServer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    class SocketImp extends Thread {

        Socket socket;

        public SocketImp(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try {
                    InputStream is = socket.getInputStream();
                    // Each read prints whatever has arrived, up to 65536 bytes, with no framing,
                    // so one sent message may print in parts or joined with others.
                    byte[] data = new byte[65536];
                    int len = is.read(data);
                    if (len < 0) {
                        // 对端已关闭连接
                        socket.close();
                        // Returning to the loop test sees the closed socket and ends the thread.
                        continue;
                    }
                    String msg = new String(data, 0, len);
                    System.out.println(msg);
                } catch (IOException ex) {
                    // 读取出错（如对端重置连接）时关闭连接，结束循环
                    Logger.getLogger(TCPServer.class.getName()).log(Level.SEVERE, null, ex);
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Logger.getLogger(TCPServer.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            }
            System.out.println("退出");
        }

    }
}
