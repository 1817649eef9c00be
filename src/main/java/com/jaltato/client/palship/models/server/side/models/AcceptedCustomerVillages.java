/*
 * Pairs a list of villages with a map from Long ids to lists of customers. Both are filled through
 * the two-argument constructor or the setters. The no-argument constructor leaves both null, so
 * callers must check before use.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.HashMap;
import java.util.List;

public class AcceptedCustomerVillages {

    private List<Village> villages;
    /**
     * Keys are Long ids, and the getter hands back this same map reference, so any changes made
     * through it show up in this object.
     */
    private HashMap<Long, List<Customer>> villageIdToCustomersMap;

    public AcceptedCustomerVillages() {
    }

    public AcceptedCustomerVillages(List<Village> villages, HashMap<Long, List<Customer>> villageIdToCustomersMap) {
        this.villages = villages;
        this.villageIdToCustomersMap = villageIdToCustomersMap;
    }

    public List<Village> getVillages() {
        return villages;
    }

    public void setVillages(List<Village> villages) {
        this.villages = villages;
    }

    public HashMap<Long, List<Customer>> getVillageIdToCustomersMap() {
        return villageIdToCustomersMap;
    }

    public void setVillageIdToCustomersMap(HashMap<Long, List<Customer>> villageIdToCustomersMap) {
        this.villageIdToCustomersMap = villageIdToCustomersMap;
    }
}
