package com.fendario.print;

import com.fendario.print.connection.IConnection;

/**
 * An ESC/POS printer reached through an open connection.
 */
public class ESCPOS {

    private final IConnection connection;

    public ESCPOS(IConnection connection) {
        this.connection = connection;
    }
}
