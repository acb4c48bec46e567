package com.baidu.acu.pie.exception;

/**
 * Stand-in for the ASR client library's exception (the library itself is not to be had here):
 * an unchecked error of the recognition stream.
 */
public class AsrException extends RuntimeException {

    public AsrException(String message) {
        super(message);
    }
}
