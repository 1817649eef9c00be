package com.fendario.printservice;

/**
 * Fixed values of the print service's settings.
 */
public class Constant {

    /**
     * The printer command sets the service can speak (ESCPOS is the only one), as shown in the settings; the
     * "simulation_mode" preference stores an index into this array, 0 by default.
     */
    public static final String[] SIMULATION_TYPE = {"ESC/POS"};

    private Constant() {
    }
}
