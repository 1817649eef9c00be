package com.jaltato.client.palship.models.server.side.models;

import java.util.ArrayList;

/**
 * An ArrayList, so the list can be put in an Intent extra as it is.
 */
public class GetPackageSubBundlesResponse {

    private ArrayList<Package> data;

    public ArrayList<Package> getData() {
        return data;
    }
}
