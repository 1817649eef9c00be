package com.jaltato.client.palship.models;

/**
 * Boxed, so a value the server leaves out is null and fails where the dashboard shows it.
 */
public class GetDashboardInfoResponse {

    private Integer inCarPackagesCount;
    private Integer deliveredPackagesCount;
    private Double carriedCodSum;
    private Double carriedMassReportsSum;

    public Integer getInCarPackagesCount() {
        return inCarPackagesCount;
    }

    public Integer getDeliveredPackagesCount() {
        return deliveredPackagesCount;
    }

    public Double getCarriedCodSum() {
        return carriedCodSum;
    }

    public Double getCarriedMassReportsSum() {
        return carriedMassReportsSum;
    }
}
