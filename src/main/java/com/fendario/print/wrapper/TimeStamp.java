package com.fendario.print.wrapper;

/**
 * The time mark a Result carries; nothing in the app sets or reads one yet.
 */
public class TimeStamp {
}
