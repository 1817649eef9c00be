package com.fendario.print.connection;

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
}
