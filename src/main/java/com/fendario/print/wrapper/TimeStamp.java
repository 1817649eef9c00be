package com.fendario.print.wrapper;

/**
 * The time mark a Result carries; ESCPOS makes one with each result, and nothing reads it yet.
 */
public class TimeStamp {
}
