/*
 * Holds one village entry with an id, a name, a city id, a package count and two flags that
 * callers change through setSelected and setAddedByUser; it has no base class and checks no input.
 */
package com.jaltato.client.palship.models.server.side.models;

public class Village {
    private int numberOfPackages;
    /**
     * id and cityId are Long wrappers, so they are null after the no-argument constructor or when
     * null is passed in.
     */
    private Long id;
    private String name;
    private boolean isSelected;
    private Long cityId;
    private boolean isAddedByUser;

    public Village() {
    }

    /**
     * Leaves numberOfPackages at 0; set it afterwards with setNumberOfPackages.
     */
    public Village(Long id, String name, boolean isSelected, Long cityId, boolean isAddedByUser) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
        this.cityId = cityId;
        this.isAddedByUser = isAddedByUser;
    }

    public int getNumberOfPackages() {
        return numberOfPackages;
    }

    public void setNumberOfPackages(int numberOfPackages) {
        this.numberOfPackages = numberOfPackages;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The Boolean getters here keep the is prefix, unlike those in User, which start with get.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public boolean isAddedByUser() {
        return isAddedByUser;
    }

    public void setAddedByUser(boolean addedByUser) {
        isAddedByUser = addedByUser;
    }
}
