/*
 * Bundles a list of villages with a map from Long keys to package lists, plus a package count and
 * a codSum total. Constructors and setters store the given list and map references directly, so
 * later changes the caller makes through those references show up here.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.Village;

import java.util.HashMap;
import java.util.List;

public class InCarVillages {

    private List<Village> villages;
    private HashMap<Long, List<Package>> villageIdToPackagesMap;
    private int numberOfPackages = 0;
    private double codSum = 0;

    public InCarVillages() {
    }

    /**
     * The second argument is stored as villageIdToPackagesMap, and numberOfPackages and codSum
     * stay 0.
     */
    public InCarVillages(List<Village> villages, HashMap<Long, List<Package>> villageIdToCustomersMap) {
        this.villages = villages;
        this.villageIdToPackagesMap = villageIdToCustomersMap;
    }

    /**
     * Sets the count, but no constructor sets codSum, which stays 0 until setCodSum is called.
     */
    public InCarVillages(List<Village> villages, HashMap<Long, List<Package>> villageIdToPackagesMap, int numberOfPackages) {
        this.villages = villages;
        this.villageIdToPackagesMap = villageIdToPackagesMap;
        this.numberOfPackages = numberOfPackages;
    }

    public List<Village> getVillages() {
        return villages;
    }

    public void setVillages(List<Village> villages) {
        this.villages = villages;
    }

    public HashMap<Long, List<Package>> getVillageIdToPackagesMap() {
        return villageIdToPackagesMap;
    }

    public void setVillageIdToPackagesMap(HashMap<Long, List<Package>> villageIdToPackagesMap) {
        this.villageIdToPackagesMap = villageIdToPackagesMap;
    }

    public int getNumberOfPackages() {
        return numberOfPackages;
    }

    public void setNumberOfPackages(int numberOfPackages) {
        this.numberOfPackages = numberOfPackages;
    }

    public double getCodSum() {
        return codSum;
    }

    public void setCodSum(double codSum) {
        this.codSum = codSum;
    }

}
