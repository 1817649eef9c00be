/*
 * Holds one user's profile as plain get/set properties: contact details, a password string, a
 * role, linked Vehicle and Address objects, company and hub ids, and a group of Boolean settings.
 * getName picks between a stored name and one built from the name parts, and setClientType turns a
 * string into a UserRole; every other accessor reads or writes a single field. imageUrl is shared
 * by two accessor pairs, and role is written by two setters, so a write through one path is seen
 * through the other. No method checks its input or keeps related fields in step with one another.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.UserRole;

import java.util.Date;

/**
 * Unset reference fields are null and unset long ids are 0, so a 0 from getAddressId, getHubId or
 * getCompanyId cannot be told apart from an id that was never set.
 */
public class User extends AbstractPalShipModel<Long> {

    private static final long serialVersionUID = 2310959775852166546L;
    /**
     * Null unless set through setName or the one-argument constructor; while it is null, getName
     * builds the name from firstName, middleName and lastName again on each call.
     */
    private String name;
    private String phone;
    private String email;
    private String barcode;
    private String password;
    /**
     * Written by both setRole and setClientType, and the later call wins.
     */
    private UserRole role;
    /**
     * Setting the Vehicle here does not touch its own driverId or hubId, so those can differ from
     * this user's values.
     */
    private Vehicle vehicle;
    private Date verificationDate;
    /**
     * Kept apart from addressId: setting the Address object does not update addressId, and setting
     * addressId does not replace the object.
     */
    private Address address;
    private String country;
    private long addressId;
    private String city;
    private long hubId;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * Also read and written by getUserProfileImage and setUserProfileImage, so both accessor pairs
     * always see the same value.
     */
    private String imageUrl;
    private String barcodeImage;
    private long companyId;
    /**
     * These settings are Boolean wrappers, so an unset one is null; unboxing it straight into a
     * boolean condition throws NullPointerException, so callers must test for null or compare with
     * Boolean.TRUE.equals.
     */
    private Boolean isBundlePodEnabled;
    private Boolean isDriverCanRequestCodChange;
    private Boolean isDriverCanReturnPackage;
    private String currency;
    private Boolean isFulfilmentEnabled;
    private Boolean isDriverPickupAcceptedPackages;
    private String companyDomain;
    private Boolean isPartialDeliveryEnabled;
    private Boolean isTrucking;
    private Boolean isPromptNoteForDriverInPackageDelivery;
    private Boolean isDistributor;
    private Boolean isShowPaymentTypesWhenDriverDeliver;
    private Boolean isEnableDeliveryVerificationPinCodeForPkgs;
    /**
     * Despite its is prefix this is a nullable Double, not a flag, and its getter and setter keep
     * the is prefix in their names.
     */
    private Double isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan;
    private Boolean isForceDriversAttachDraftPackage;
    private Boolean isSignatureOnPackageDeliveryDisabled;
    private Boolean isDriverCanFailPackageDisabled;
    private Boolean isDriverPickupPackagesByScanDisabled;

    /**
     * Boolean getters in this class drop the is prefix of their field, so this returns
     * isPartialDeliveryEnabled, which may be null.
     */
    public Boolean getPartialDeliveryEnabled() {
        return isPartialDeliveryEnabled;
    }

    public void setPartialDeliveryEnabled(Boolean partialDeliveryEnabled) {
        isPartialDeliveryEnabled = partialDeliveryEnabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Date getVerificationDate() {
        return verificationDate;
    }

    public void setVerificationDate(Date verificationDate) {
        this.verificationDate = verificationDate;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    /**
     * Leaves name null, so getName returns the joined first, middle and last names until setName
     * is called.
     */
    public User() {
        super();
    }

    /**
     * Sets only the name field, which getName returns once set.
     */
    public User(String name) {
        super();
        this.name = name;
    }

    public UserRole getRole() {
        return role;
    }

    /**
     * Converts the text with UserRole.valueOf, which needs an exact, case-sensitive constant name:
     * an unknown string throws IllegalArgumentException and null throws NullPointerException, and
     * in both cases role keeps its old value.
     */
    public void setClientType(String role) {
        this.role = UserRole.valueOf(role);
    }


    /**
     * The name field when set (by setName, e.g. after a profile edit, the constructor or the
     * server), else built from first, middle and last name. A blank or whitespace-only middle name
     * is left out, so "Ann", "  ", "Lee" gives "Ann Lee" and "Ann", "B", "Lee" gives "Ann B Lee". A
     * null first or last name is printed as the text "null".
     */
    public String getName() {
        // A stored name wins even when it is empty, so after setName("") getName returns "" rather
        // than the built name.
        if (name != null) {
            return name;
        } else if(middleName==null || middleName.trim().isEmpty()) {
            // Only middleName is trimmed and checked; firstName and lastName are joined as they
            // are, keeping any spaces around them.
            return firstName + " " + lastName;
        } else {
            return firstName + " " + middleName + " " + lastName;
        }
    }

    /**
     * Returned by getName from now on.
     */
    public void setName(String name) {
        // Passing null brings back the built name on the next getName call.
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getHubId() {
        return hubId;
    }

    public void setHubId(long hubId) {
        this.hubId = hubId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the same imageUrl field as getImageUrl.
     */
    public String getUserProfileImage() {
        return imageUrl;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.imageUrl = userProfileImage;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public void setBarcodeImage(String barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public Boolean getBundlePodEnabled() {
        return isBundlePodEnabled;
    }

    public void setBundlePodEnabled(Boolean bundlePodEnabled) {
        isBundlePodEnabled = bundlePodEnabled;
    }

    public Boolean getDriverCanRequestCodChange() {
        return isDriverCanRequestCodChange;
    }

    public void setDriverCanRequestCodChange(Boolean driverCanRequestCodChange) {
        isDriverCanRequestCodChange = driverCanRequestCodChange;
    }

    public Boolean getDriverCanReturnPackage() {
        return isDriverCanReturnPackage;
    }

    public void setDriverCanReturnPackage(Boolean driverCanReturnPackage) {
        isDriverCanReturnPackage = driverCanReturnPackage;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getFulfilmentEnabled() {
        return isFulfilmentEnabled;
    }

    public void setFulfilmentEnabled(Boolean fulfilmentEnabled) {
        isFulfilmentEnabled = fulfilmentEnabled;
    }

    public Boolean getDriverPickupAcceptedPackages() {
        return isDriverPickupAcceptedPackages;
    }

    public void setDriverPickupAcceptedPackages(Boolean driverPickupAcceptedPackages) {
        isDriverPickupAcceptedPackages = driverPickupAcceptedPackages;
    }

    public String getCompanyDomain() {
        return companyDomain;
    }

    public void setCompanyDomain(String companyDomain) {
        this.companyDomain = companyDomain;
    }

    public Boolean getTrucking() {
        return isTrucking;
    }

    public void setTrucking(Boolean trucking) {
        isTrucking = trucking;
    }

    public Boolean getPromptNoteForDriverInPackageDelivery() {
        return isPromptNoteForDriverInPackageDelivery;
    }

    public void setPromptNoteForDriverInPackageDelivery(Boolean promptNoteForDriverInPackageDelivery) {
        isPromptNoteForDriverInPackageDelivery = promptNoteForDriverInPackageDelivery;
    }

    public Boolean getDistributor() {
        return isDistributor;
    }

    public void setDistributor(Boolean distributor) {
        isDistributor = distributor;
    }

    public Boolean getShowPaymentTypesWhenDriverDeliver() {
        return isShowPaymentTypesWhenDriverDeliver;
    }

    public void setShowPaymentTypesWhenDriverDeliver(Boolean showPaymentTypesWhenDriverDeliver) {
        isShowPaymentTypesWhenDriverDeliver = showPaymentTypesWhenDriverDeliver;
    }

    public Boolean getEnableDeliveryVerificationPinCodeForPkgs() {
        return isEnableDeliveryVerificationPinCodeForPkgs;
    }

    public void setEnableDeliveryVerificationPinCodeForPkgs(Boolean enableDeliveryVerificationPinCodeForPkgs) {
        isEnableDeliveryVerificationPinCodeForPkgs = enableDeliveryVerificationPinCodeForPkgs;
    }

    public Double getIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan() {
        return isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan;
    }

    /**
     * Null clears the value, and no range check is made, so a negative number is stored as given.
     */
    public void setIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan(Double isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan) {
        this.isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan = isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan;
    }

    public Boolean getForceDriversAttachDraftPackage() {
        return isForceDriversAttachDraftPackage;
    }

    public void setForceDriversAttachDraftPackage(Boolean forceDriversAttachDraftPackage) {
        isForceDriversAttachDraftPackage = forceDriversAttachDraftPackage;
    }

    public Boolean getSignatureOnPackageDeliveryDisabled() {
        return isSignatureOnPackageDeliveryDisabled;
    }

    public void setSignatureOnPackageDeliveryDisabled(Boolean signatureOnPackageDeliveryDisabled) {
        isSignatureOnPackageDeliveryDisabled = signatureOnPackageDeliveryDisabled;
    }

    public Boolean getDriverCanFailPackageDisabled() {
        return isDriverCanFailPackageDisabled;
    }

    public void setDriverCanFailPackageDisabled(Boolean driverCanFailPackageDisabled) {
        isDriverCanFailPackageDisabled = driverCanFailPackageDisabled;
    }

    public Boolean getDriverPickupPackagesByScanDisabled() {
        return isDriverPickupPackagesByScanDisabled;
    }

    public void setDriverPickupPackagesByScanDisabled(Boolean driverPickupPackagesByScanDisabled) {
        isDriverPickupPackagesByScanDisabled = driverPickupPackagesByScanDisabled;
    }

    /**
     * Static, so it returns the class constant without needing an instance; the value is the same
     * for every User.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
