/*
 * Pairs a label with the packages filed under it; pkgs starts null, so a group built without
 * setPkgs has no list to iterate.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;

public class GroupedPackages {
    private String label;
    private List<Package> pkgs = null;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Package> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<Package> pkgs) {
        this.pkgs = pkgs;
    }
}
