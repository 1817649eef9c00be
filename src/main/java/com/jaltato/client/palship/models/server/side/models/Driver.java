package com.jaltato.client.palship.models.server.side.models;

import java.util.List;

/**
 * A driver as the handler sees it: who it is, the vehicle (null when none), the COD it carries
 * and the packages in its car.
 */
public class Driver extends AbstractPalShipModel<Long> {

    private String name;
    private String city;
    private String hubName;
    private String imageUrl;
    private int codPackagesCount;
    private double codSum;
    private Vehicle vehicle;
    private List<Package> driverPkgs;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getHubName() {
        return hubName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCodPackagesCount() {
        return codPackagesCount;
    }

    public double getCodSum() {
        return codSum;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public List<Package> getDriverPkgs() {
        return driverPkgs;
    }
}
