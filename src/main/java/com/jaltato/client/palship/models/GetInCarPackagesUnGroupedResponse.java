/*
 * Carries in-car packages as one flat list together with codSum and a package count; both numbers
 * are primitives, so they default to 0 when unset and are not computed from the list here.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;

public class GetInCarPackagesUnGroupedResponse {
    private List<Package> pkgs;
    private double codSum;
    private int numberOfPackages;

    public List<Package> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<Package> pkgs) {
        this.pkgs = pkgs;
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
