package com.vallaria.util;

/**
 * Shared output state of the Base64 encoder and decoder.
 */
abstract class Base64Coder {

    // Encoder/decoder state

    /**
     * Output storage, managed internally.
     */
    public byte[] buffer;

    /**
     * Number of bytes of output produced.
     */
    public int length;

}
