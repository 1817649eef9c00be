package com.fendario.print.connection;

import java.io.IOException;

/**
 * A link to a printer. Both calls block, so they belong off the main thread.
 */
public interface IConnection {

    /**
     * Opens the link and answers whether it is now open.
     */
    boolean connect();

    /**
     * Closes the link; closing one that is not open does nothing.
     */
    void disconnect();

    /**
     * Sends the bytes over the open link.
     */
    void write(byte[] data) throws IOException;
}
