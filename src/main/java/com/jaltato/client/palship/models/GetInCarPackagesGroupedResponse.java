/*
 * Groups the packages currently in the car under labels and carries their totals; each
 * GroupedPackages entry pairs a label with its package list.
 */
package com.jaltato.client.palship.models;

import java.util.List;

public class GetInCarPackagesGroupedResponse {
    private List<GroupedPackages> inCarPackages;
    /**
     * Primitive fields read as 0 when never set, rather than null.
     */
    private double codSum;
    private int numberOfPackages;

    public List<GroupedPackages> getInCarPackages() {
        return inCarPackages;
    }

    public void setInCarPackages(List<GroupedPackages> inCarPackages) {
        this.inCarPackages = inCarPackages;
    }

    public double getCodSum() {
        return codSum;
    }

    public void setCodSum(double codSum) {
        this.codSum = codSum;
    }

    public int getNumberOfPackages() {
        return numberOfPackages;
    }

    public void setNumberOfPackages(int numberOfPackages) {
        this.numberOfPackages = numberOfPackages;
    }
}
