/*
 * Wraps the list of packages in a customer's returned-packages response, and the list stays null
 * until setPkgs assigns one.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;

public class GetCustomerReturnedPackagesResponse {

    private List<Package> pkgs;

    //region getter and setter
    public List<Package> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<Package> pkgs) {
        this.pkgs = pkgs;
    }
    //endregion
}
