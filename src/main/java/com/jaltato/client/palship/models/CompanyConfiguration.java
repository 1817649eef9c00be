/*
 * Holds per-company settings: a currency, a domain, a set of on/off switches and one numeric
 * threshold. Each value is read and written through plain accessors that have no logic or
 * validation. Every switch is a boxed Boolean, so a setting that was never assigned reads as null
 * rather than false.
 */
package com.jaltato.client.palship.models;

public class CompanyConfiguration {

    /**
     * currency and companyDomain have package-private access, unlike the other fields, so classes
     * in this package can reach them directly as well as through the getters.
     */
    String currency;

    /**
     * Boxed Boolean, where null means unset. Unboxing a null getter result in a condition, such as
     * if (config.getTrucking()), throws NullPointerException, so readers need a null check or
     * Boolean.TRUE.equals(...).
     */
    private Boolean isFulfilmentEnabled;
    private Boolean isDriverPickupAcceptedPackages;
    private Boolean isDriverCanReturnPackage;
    private Boolean isDriverCanRequestCodChange;
    private Boolean isPartialDeliveryEnabled;
    private Boolean isTrucking;
    String companyDomain;
    /**
     * The fields carry an "is" prefix that their accessors drop. For example,
     * isPromptNoteForDriverInPackageDelivery is read through
     * getPromptNoteForDriverInPackageDelivery, so tools that match by field name and tools that
     * match by accessor name see different names.
     */
    private Boolean isPromptNoteForDriverInPackageDelivery;
    private Boolean isDistributor;
    private Boolean isShowPaymentTypesWhenDriverDeliver;
    private Boolean isSignatureOnPackageDeliveryDisabled;
    private Boolean isDriverCanFailPackageDisabled;
    private Boolean isDriverPickupPackagesByScanDisabled;
    private Boolean isEnableDeliveryVerificationPinCodeForPkgs;
    private Boolean isForceDriversAttachDraftPackage;
    private Boolean isBundlePodEnabled;

    /**
     * This holds a number, not a flag, despite its "is" prefix. It is null when unset, and
     * auto-unboxing it to double would then throw NullPointerException.
     */
    private Double isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan;

    /**
     * The stored Boolean is returned as is, with no default substituted for null.
     */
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

    public Boolean getPartialDeliveryEnabled() {
        return isPartialDeliveryEnabled;
    }

    public void setPartialDeliveryEnabled(Boolean partialDeliveryEnabled) {
        isPartialDeliveryEnabled = partialDeliveryEnabled;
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

    public Boolean getShowPaymentTypesWhenDriverDeliver(){
        return isShowPaymentTypesWhenDriverDeliver;
    }

    public void setShowPaymentTypesWhenDriverDeliver(Boolean showPaymentTypesWhenDriverDeliver){
        isShowPaymentTypesWhenDriverDeliver = showPaymentTypesWhenDriverDeliver;
    }

    public Boolean getEnableDeliveryVerificationPinCodeForPkgs() {
        return isEnableDeliveryVerificationPinCodeForPkgs;
    }

    public void setEnableDeliveryVerificationPinCodeForPkgs(Boolean enableDeliveryVerificationPinCodeForPkgs) {
        isEnableDeliveryVerificationPinCodeForPkgs = enableDeliveryVerificationPinCodeForPkgs;
    }

    /**
     * Unlike the Boolean accessors, this pair keeps "Is" in its name, so a name built by stripping
     * the prefix from the field will not find it.
     */
    public Double getIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan() {
        return isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan;
    }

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

}
