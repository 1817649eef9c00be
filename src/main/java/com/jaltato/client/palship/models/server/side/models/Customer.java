package com.jaltato.client.palship.models.server.side.models;

/**
 * A sender, a store pickup or a customer with returned packages. For a store pickup the id is the
 * pickup's id. customerId is set only on the returned-packages list.
 */
public class Customer extends AbstractPalShipModel<Long> {

    private String name;
    private String firstName;
    private String lastName;
    private String businessName;
    private String customerName;
    private String phone;
    private Address address;
    private String city;
    private Long customerId;
    private int packagesNo;
    private int packagesNumber;
    private int pickupsNumber;

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPhone() {
        return phone;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public int getPackagesNo() {
        return packagesNo;
    }

    public int getPackagesNumber() {
        return packagesNumber;
    }

    public int getPickupsNumber() {
        return pickupsNumber;
    }
}
