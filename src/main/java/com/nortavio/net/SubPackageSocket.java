/*
 * Sends and receives messages over UDP by cutting each payload into chunks of at most byteSize
 * bytes. Each chunk gets a 30-character ASCII header, is deflated and goes out as its own
 * datagram. On receipt each datagram is inflated and its header parsed into message ID, total
 * length and offset. The chunk is stored in a DataBean held in dataBeans until the bytes summed
 * for that ID equal the declared length. receive blocks until one message is whole, then fills the
 * caller's packet with it. A partial message is dropped once older than overTime, but only when a
 * later lookup scans past it.
 */
package com.nortavio.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 手动分包的socket，先拆包 再压缩 再发送，有一个就压缩一个
 */
public class SubPackageSocket {

    private DatagramSocket socket;
    /**
     * Messages still being reassembled, one bean per message ID; only the synchronized receive
     * reads or changes this list.
     */
    private List<DataBean> dataBeans = new ArrayList<>();
    private long overTime = 30000;       // 所有消息从接收到第一个包开始算，超时后还没有组装好就舍弃
    /**
     * With the 30-byte header added, each chunk is at most 51230 bytes before compression.
     */
    private final int byteSize = 51200;  // 每个分包的数据字节数
    private final String key = "111222"; // 字节包头唯一码
    /**
     * Equals key length 6 + 8 ID characters + two 8-digit hex fields; the substring offsets in
     * receive depend on this sum being 30.
     */
    private final int headLength = 30;   // 包头的长度

    public SubPackageSocket(int port) throws SocketException {
        socket = new DatagramSocket(port);
    }

    /**
     * Synchronized so concurrent callers cannot interleave changes to dataBeans. Datagrams that
     * fail to inflate, are shorter than the header, lack the key or carry impossible offsets are
     * skipped silently. The caller's packet gets the assembled bytes, their length and the address
     * and port of the datagram that completed the message.
     */
    public synchronized void receive(DatagramPacket datagram) throws IOException {
        while (true) {
            byte[] bBuffer = new byte[1048576];
            DatagramPacket packet = new DatagramPacket(bBuffer, bBuffer.length);
            socket.receive(packet);
            byte[] result = new byte[1048576];
            // The whole 1 MiB buffer is passed, not just packet.getLength() bytes; inflate returns
            // 0 on corrupt data, which the length check below rejects.
            int resultLength = inflate(packet.getData(), result);
            if (resultLength < headLength) {
                continue;
            }
            byte[] headByte = new byte[headLength];
            byte[] dataByte = new byte[resultLength - headLength];
            System.arraycopy(result, 0, headByte, 0, headLength);
            System.arraycopy(result, headLength, dataByte, 0, resultLength - headLength);
            String head = new String(headByte, 0, headByte.length).trim();
            // The trim above shortens a header padded with whitespace, so this length test drops
            // such headers as well as ones without the key.
            if (!head.startsWith(key) || head.length() < headLength) {
                continue;
            }
            // 包头：唯一码(6) + 消息ID(8) + 总字节数(8位十六进制) + 当前偏移(8位十六进制)
            String msgID = head.substring(6, 14);
            int byteCount;
            int nowIndex;
            try {
                // A field of ffffffff exceeds Integer.MAX_VALUE and throws, so that datagram is
                // skipped.
                byteCount = Integer.parseInt(head.substring(14, 22), 16);
                nowIndex = Integer.parseInt(head.substring(22, 30), 16);
            } catch (NumberFormatException ex) {
                continue;
            }
            // Keeps every chunk inside the message buffer built by getData: with byteCount 100000
            // a 48800-byte chunk is accepted at offset 51200 (100000 - 48800) but not at 51201.
            if (byteCount < 0 || nowIndex < 0 || nowIndex > byteCount - dataByte.length) {
                continue;
            }
            DataBean bean = null;
            // Beans passed over before a match are expired if older than overTime; the loop stops
            // at the first match, so later beans are not checked this time.
            for (int i = 0; i < dataBeans.size(); i++) {
                DataBean beanTemp = dataBeans.get(i);
                if (beanTemp.getMsgID().equals(msgID)) {
                    // 列表中存在该消息ID则说明数据尚不完整，追加后直接退出循环
                    bean = beanTemp;
                    // A chunk declaring a different total than the bean's first chunk is ignored,
                    // so nowCount stays comparable to byteCount.
                    if (bean.getByteCount() == byteCount) {
                        bean.addBytes(nowIndex, dataByte);
                    }
                    break;
                } else if (beanTemp.checkOverTime()) {
                    // i-- keeps the index on the element that shifted into slot i after the
                    // removal.
                    dataBeans.remove(i--);
                }
            }
            if (bean == null) {
                // 这里是新的消息ID，需要将所有包组装完后再取出来
                bean = new DataBean(msgID, byteCount);
                bean.addBytes(nowIndex, dataByte);
                dataBeans.add(bean);
            }
            // Completion is judged only by the byte sum reaching byteCount, so chunks may arrive
            // in any order.
            if (bean.checkIntegrity()) {
                // 该段代码一定是最后一次包的接收
                datagram.setAddress(packet.getAddress());
                datagram.setPort(packet.getPort());
                // getData copies every stored piece to its offset in a new byteCount-sized array;
                // the caller's original buffer is replaced.
                datagram.setData(bean.getData());
                datagram.setLength(bean.getByteCount());
                // Removed once delivered, so a later chunk with the same ID starts a new bean.
                dataBeans.remove(bean);
                break;
            } else {
                System.out.println(dataBeans.size());
            }
        }
    }

    /**
     * Sends chunks in order from getOffset() over getLength() bytes, all sharing one header ID and
     * total; a zero-length packet yields no chunks and sends nothing.
     */
    public void send(DatagramPacket datagram) throws IOException {
        // 先进行分包后再执行压缩
        byte[] data = datagram.getData();
        // 包头，唯一标识
        String msgID = key + createRandomString(8, 2);
        // Eight lowercase hex digits, e.g. 100000 becomes 000186a0.
        String byteCount = changeHex(datagram.getLength());
        // 计算要发送的包数
        int count = datagram.getLength() / byteSize;
        count = datagram.getLength() % byteSize == 0 ? count : count + 1;
        // 开始发送
        for (int i = 0; i < count; i++) {
            // 这里要组装包头，包头会计入长度
            String nowIndex = changeHex(i * byteSize);
            // The last chunk takes the remainder, e.g. i = 1 gives 100000 - 51200 = 48800 bytes.
            int length = datagram.getLength() - i * byteSize > byteSize ? byteSize : datagram.getLength() - i * byteSize;
            // 这里就需要拼拼接包头了
            byte[] headByte = createHead(msgID, byteCount, nowIndex);
            byte[] dataTem = new byte[length + headByte.length];
            System.arraycopy(headByte, 0, dataTem, 0, headByte.length);
            System.arraycopy(data, datagram.getOffset() + i * byteSize, dataTem, headByte.length, length);
            try {
                // Deflater.deflate is called only once, so the whole compressed chunk must fit in
                // this buffer.
                byte[] output = new byte[1048576];
                int compressedDataLength = deflate(dataTem, output);
                DatagramPacket sendPacket = new DatagramPacket(output, compressedDataLength, datagram.getAddress(), datagram.getPort());
                // If the socket closes mid-message the remaining chunks are dropped without an
                // error.
                if (socket == null || socket.isClosed()) {
                    break;
                }
                socket.send(sendPacket);
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                throw ex;
            }
        }
    }

    /**
     * Every character is an ASCII digit or lowercase letter, which receive decodes with the same
     * default charset into the fixed offsets.
     */
    private byte[] createHead(String msgID, String byteCount, String nowIndex) {
        String msg = msgID + byteCount + nowIndex;
        return msg.getBytes();
    }

    /**
     * A single inflate call writes at most destData.length bytes; a DataFormatException is
     * reported as length 0.
     */
    private int inflate(byte[] srcData, byte[] destData) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(srcData, 0, srcData.length);
        int resultLength;
        try {
            resultLength = decompresser.inflate(destData);
        } catch (DataFormatException ex) {
            decompresser.end();
            return 0;
        }
        decompresser.end();
        return resultLength;
    }

    /**
     * 对字节数组进行压缩
     *
     * @param srcData 待压缩的字节数组
     * @param destData 压缩后存放的字节数组
     * @return 压缩后的数据长度
     */
    private int deflate(byte[] srcData, byte[] destData) {
        // A fresh Deflater per call, and end() frees its native memory.
        Deflater compresser = new Deflater();
        compresser.setInput(srcData);
        compresser.finish();
        int compressedDataLength = compresser.deflate(destData);
        compresser.end();
        return compressedDataLength;
    }

    private String changeHex(int value) {
        String hex = Integer.toHexString(value);
        int hexLength = hex.length();
        for (int i = 0; i < 8 - hexLength; i++) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * @param iLen 字符串长度
     * @param iType 0:数字 1:小写字母 2:数字和小写字母
     * @return 返回随机字符串
     */
    private String createRandomString(int iLen, int iType) {
        String strRandom = "";
        // A new Random per call; case 1 maps 35 - nextInt(10), i.e. 26 to 35, to the base-36
        // letters q to z.
        Random rnd = new Random();
        //判断iLen，负数设置成默认值5
        if (iLen < 0) {
            iLen = 5;
        }
        if (iType > 2 || iType < 0) {
            iType = 2;
        }
        switch (iType) {
            case 0:
                for (int iLoop = 0; iLoop < iLen; iLoop++) {
                    strRandom += Integer.toString(rnd.nextInt(10));
                }
                break;
            case 1:
                for (int iLoop = 0; iLoop < iLen; iLoop++) {
                    strRandom += Integer.toString(35 - rnd.nextInt(10), 36);
                }
                break;
            case 2:
                // nextInt(36) in base 36 covers 0-9 and a-z, so an 8-character ID has 36^8
                // possible values.
                for (int iLoop = 0; iLoop < iLen; iLoop++) {
                    strRandom += Integer.toString(rnd.nextInt(36), 36);
                }
        }
        return strRandom;
    }
    
    public void close(){
        socket.close();
    }

    public boolean isClosed(){
        return socket.isClosed();
    }
    
    /**
     * One message being reassembled: chunks are stored by byte offset until their lengths sum to
     * byteCount.
     */
    class DataBean {

        private String msgID = "";
        private int byteCount = 0;
        private int nowCount = 0;
        private byte[] data;
        private Map<Integer, byte[]> pieces = new HashMap<>(); // 按偏移存放已收到的分包，收齐后才按总字节数组装
        /**
         * Set when the bean is made, i.e. on the first chunk received for its ID.
         */
        private long time = new Date().getTime();

        public DataBean(String msgID, int byteCount) {
            this.msgID = msgID;
            this.byteCount = byteCount;
        }

        public void addBytes(int nowIndex, byte[] dataTemp) {
            // 重复到达的分包替换原分包，不重复计数
            byte[] old = pieces.put(nowIndex, dataTemp);
            // A repeated offset adds only the size difference, e.g. a second 51200-byte chunk at
            // offset 0 adds 0.
            nowCount += dataTemp.length - (old == null ? 0 : old.length);
        }

        public boolean checkIntegrity() {
            return nowCount == byteCount;
        }

        public boolean checkOverTime() {
            // Reads the outer getOverTime on each call, so setOverTime also affects beans already
            // pending.
            return new Date().getTime() - time > getOverTime();
        }

        public String getMsgID() {
            return msgID;
        }

        public void setMsgID(String msgID) {
            this.msgID = msgID;
        }

        public int getByteCount() {
            return byteCount;
        }

        public void setByteCount(int byteCount) {
            this.byteCount = byteCount;
        }

        public int getNowCount() {
            return nowCount;
        }

        public void setNowCount(int nowCount) {
            this.nowCount = nowCount;
        }

        /**
         * Built once and cached; pieces added after the first call are not copied in.
         */
        public byte[] getData() {
            if (data == null) {
                data = new byte[byteCount];
                for (Map.Entry<Integer, byte[]> piece : pieces.entrySet()) {
                    System.arraycopy(piece.getValue(), 0, data, piece.getKey(), piece.getValue().length);
                }
            }
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }
}
