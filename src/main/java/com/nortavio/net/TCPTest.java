/*
 * Prints the hex string 59 parsed as decimal 89 and 89 in binary.
 */
package com.nortavio.net;

public class TCPTest {

    public static void main(String[] args) {
        System.out.println(Integer.parseInt("59",16));
        System.out.println(Integer.toBinaryString(89));
    }
}
