/*
 * Retrofit contract for the driver's package work: accepting, checking in, delivering, failing,
 * rejecting, postponing and returning packages, plus proof-of-delivery uploads, notes, contents,
 * mass and returned packages, customers, pickups and reports. Every path is relative, so it
 * resolves against the Retrofit base URL, which must end in a slash. Each method only builds a
 * Call; nothing is sent until it is executed or enqueued, and a Call can run once. Paged lists
 * pass page and pageSize through unchanged.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.AddDistributorReturnedPackageRequestBody;
import com.jaltato.client.palship.models.AddressBook;
import com.jaltato.client.palship.models.DeliverMassCodReportBody;
import com.jaltato.client.palship.models.DeliverReturnedPackageToSenderRequestBody;
import com.jaltato.client.palship.models.GetCustomerReturnedPackagesResponse;
import com.jaltato.client.palship.models.GetCustomersWithReturnedPackagesResponse;
import com.jaltato.client.palship.models.GetDashboardInfoResponse;
import com.jaltato.client.palship.models.GetDistributorReturnedPackagesResponse;
import com.jaltato.client.palship.models.GetDriverLocationsResponse;
import com.jaltato.client.palship.models.GetDropdownCustomersResponse;
import com.jaltato.client.palship.models.GetInCarPackagesGroupedResponse;
import com.jaltato.client.palship.models.GetInCarPackagesUnGroupedResponse;
import com.jaltato.client.palship.models.GetMessageTemplateResponse;
import com.jaltato.client.palship.models.GetPackageContentInfoResponse;
import com.jaltato.client.palship.models.GetPackagesResponse;
import com.jaltato.client.palship.models.GetPartnerNameResponse;
import com.jaltato.client.palship.models.InCarVillages;
import com.jaltato.client.palship.models.PrintAwbResponse;
import com.jaltato.client.palship.models.UploadImageResponse;
import com.jaltato.client.palship.models.enums.SpinnerItemType;
import com.jaltato.client.palship.models.server.side.models.AcceptedCustomerVillages;
import com.jaltato.client.palship.models.server.side.models.AddPackageRequest;
import com.jaltato.client.palship.models.server.side.models.ChangeCodRequestBody;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DeletePodImageRequestBody;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.DeliverPackage;
import com.jaltato.client.palship.models.server.side.models.GetPackageSubBundlesResponse;
import com.jaltato.client.palship.models.server.side.models.HistoryItem;
import com.jaltato.client.palship.models.server.side.models.MassPackages;
import com.jaltato.client.palship.models.server.side.models.MultipleArchiveObject;
import com.jaltato.client.palship.models.server.side.models.NamedObject;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.models.server.side.models.PackageContentInfo;
import com.jaltato.client.palship.models.server.side.models.PackagesTableMessage;
import com.jaltato.client.palship.models.server.side.models.PendingCustomerPackages;
import com.jaltato.client.palship.models.server.side.models.PickupBundleRequestBody;
import com.jaltato.client.palship.models.server.side.models.PickupDraftPackagesRequestBody;
import com.jaltato.client.palship.models.server.side.models.Product;
import com.jaltato.client.palship.models.server.side.models.ServerLatLng;
import com.jaltato.client.palship.models.server.side.models.SpinnerItem;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Call<Void> methods discard any response body, so callers learn only success or failure from the
 * status, while ResponseBody methods hand back the raw body without conversion.
 */
public interface PackagesService {

    /**
     * Barcode, type and note travel as query values while DeliverPackage is the body; Retrofit
     * leaves a null query value out of the URL, so a missing note is simply not sent.
     */
    @PUT("api/driver/packages/deliver")
    Call<com.jaltato.client.palship.models.server.side.models.Package> arrivedPackageToDestination(@Query("barcode") String barcode, @Query("type") String type, @Query("note") String delivered, @Body DeliverPackage deliverPackage);

    /**
     * The archive targets are carried in the MultipleArchiveObject body, not in the URL.
     */
    @PUT("api/driver/packages/archive")
    Call<Void> sendPackageToArchive(@Body MultipleArchiveObject archiveObject);

    @HTTP(hasBody = true, method = "DELETE", path = "api/driver/image")
    Call<ResponseBody> deletePodImage(@Body DeletePodImageRequestBody deletePodImageRequestBody);

    @Multipart
    @POST("api/driver/packages/{packageId}/delivery-proof/upload-multipart")
    Call<UploadImageResponse> uploadPodImage(@Path("packageId") long packageId, @Query("isMultiAttachment") Boolean isMultiAttachment,@Part MultipartBody.Part attachments);

    /**
     * POST and PUT share this pin-code path: this one sends no body or code, while
     * verifyDeliveryPin below sends the entered code as the pinCode query value.
     */
    @POST("api/driver/packages/{packageId}/pin-code")
    Call<ResponseBody> requestPinCodeSms(@Path("packageId") long packageId);

    @PUT("api/driver/packages/{packageId}/pin-code")
    Call<ResponseBody> verifyDeliveryPin(@Path("packageId") long packageId, @Query("pinCode") String pinCode);

    /**
     * As with every Long path id in this interface, a null packageId makes Retrofit fail the call
     * before any request is sent.
     */
    @PUT("api/driver/packages/{packageId}/accept")
    Call<Void> sendAcceptPackageById(@Path("packageId") Long packageId);

    /**
     * Package is written fully qualified throughout this interface and refers to the server-side
     * model type.
     */
    @GET("api/driver/packages/{pkgId}")
    Call<com.jaltato.client.palship.models.server.side.models.Package> getPackageById(@Path("pkgId") long pkgId);

    /**
     * The type query selects which address books to list; a null type is left out of the query
     * string.
     */
    @GET("api/admin/ship/address-books")
    Call<List<AddressBook>> getSuppliers(@Query("type")String supplier, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The body is a free-form string map, so nothing here checks which keys are present; callers
     * must supply what the endpoint reads, as rejectPackageById also requires.
     */
    @PUT("api/driver/packages/{packageId}/fail")
    Call<Void> failPackage(@Path("packageId") Long packageId,@Body HashMap<String, String> parameters);


    @PUT("api/driver/packages/{packageId}/reject")
    Call<Void> rejectPackageById(@Path("packageId") Long packageId,@Body HashMap<String, String> parameters);

    /**
     * Unlike fail and reject, the map values are Objects, so one body can mix strings with numbers
     * or other values.
     */
    @PUT("api/driver/packages/{packageId}/postpone")
    Call<Void> postponePackage(@Path("packageId") Long packageId,@Body HashMap<String, Object> parameters);

    /**
     * isImage is a Boolean object: when null the is-image parameter is omitted from the URL.
     */
    @GET("api/driver/packages/{packageId}/pdf-report")
    Call<PrintAwbResponse> printPackageAwb(@Path("packageId") Long packageId, @Query("is-image") Boolean isImage);

    /**
     * Status, in-car status and the two dates are left out when null, while page and pageSize are
     * primitives and always sent.
     */
    @GET("api/driver/packages")
    Call<PackagesTableMessage> getDriverPackagesByStatus(@Query("status") String status, @Query("in-car-status") String inCarStatus, @Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("page") int page, @Query("pageSize") int pageSize);

    // No HTTP annotation: Retrofit rejects this method when it is invoked
    Call<List<ServerLatLng>> getDriverPackagesLocations();

    /**
     * Overload of the unmapped method above; this one has a GET mapping and always appends both
     * start coordinates, since doubles cannot be null.
     */
    @GET("api/driver/destination-locations")
    Call<GetDriverLocationsResponse> getDriverPackagesLocations(@Query("latStart") double latStart, @Query("longStart") double longStart);

    @GET("api/admin/customers/with-returned")
    Call<GetCustomersWithReturnedPackagesResponse> getCustomersWithReturnedPackages(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The result type is InCarVillages rather than a plain package list.
     */
    @GET("api/driver/packages/in-car")
    Call<InCarVillages> getDriverVillagesAndPackagesByStatus(@Query("in-car-status") String inCarPackagesStatus, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/dashboard")
    Call<GetDashboardInfoResponse> getDashboardValues();

    /**
     * Takes no page or pageSize, so the whole result arrives in one response list.
     */
    @GET("api/driver/customers/{customerId}/packages/accepted")
    Call<List<com.jaltato.client.palship.models.server.side.models.Package>> getAcceptedCustomerPackage(@Path("customerId") long customerId);

    /**
     * Goes through the handler path keyed by driverId, unlike the driver-path in-car calls, which
     * take no driver id.
     */
    @GET("api/handler/drivers/{driverId}/packages")
    Call<List<com.jaltato.client.palship.models.server.side.models.Package>> getDriverInCarPackages(@Path("driverId") Long driverId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/packages/accepted")
    Call<GetPackagesResponse> getAcceptedPackages(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Content items and products (getPackageProductsById) are separate endpoints for the same
     * package id.
     */
    @GET("api/driver/packages/{pkgId}/content")
    Call<List<PackageContent>> getPackageContentItemsById(@Path("pkgId") Long pkgId);

    /**
     * Argument order differs from the other in-car calls: page and pageSize come first here, then
     * search and the date range.
     */
    @GET("api/driver/mass-packages/in-car")
    Call<MassPackages> getInCarMassPackages(@Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search, @Query("fromDate") String fromDate, @Query("toDate") String toDate);

    /**
     * getInCarPackagesByCustomer and getInCarPackagesByReceiver share arguments and response type
     * and differ only in the grouping path segment.
     */
    @GET("api/driver/packages/in-car/by-customers")
    Call<GetInCarPackagesGroupedResponse> getInCarPackagesByCustomer(@Query("in-car-status") String status, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/packages/in-car/by-receivers")
    Call<GetInCarPackagesGroupedResponse> getInCarPackagesByReceiver(@Query("in-car-status") String status, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/packages/in-car/un-grouped?")
    Call<GetInCarPackagesUnGroupedResponse> getInCarPackagesUngrouped(@Query("in-car-status") String inCarStatus, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The DeliverLocation body carries the check-in location; the reply comes back as a raw
     * ResponseBody.
     */
    @PUT("api/driver/packages/{packageId}/check-in")
    Call<ResponseBody> checkInForPackage(@Path("packageId") long packageId, @Body DeliverLocation deliverLocation);

    /**
     * Package ids go in a map body whose key names the list; the reply is read as a string map.
     */
    @POST("api/admin/packages/reports")
    Call<HashMap<String,String>> getRunSheetReport(@Body HashMap<String, List<Long>> packagesIds);

    /**
     * Takes no ids, unlike getRunSheetReport above, yet also answers with a string map.
     */
    @GET("api/driver/runsheet")
    Call<HashMap<String,String>> getReportURL();

    @GET("api/addresses/mobile/villages")
    Call<List<NamedObject>> getVillagesWithCityAndRegion(@Query("search") String filter, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Same Object-valued map body as postponePackage.
     */
    @PUT("api/driver/packages/{packageId}/return")
    Call<Void> returnPackage(@Path("packageId") Long packageId, @Body HashMap<String,Object> returnPackageObj);

    @GET("api/driver/packages/{pkgId}/products")
    Call<List<Product>> getPackageProductsById(@Path("pkgId") Long pkgId);

    /**
     * Handler-path twin of getPackageProductsById with the same Product list response.
     */
    @GET("api/handler/packages/{pkgId}/products")
    Call<List<Product>> getHandlerPackageProductsById(@Path("pkgId") Long pkgId);

    @PUT("api/driver/packages/{packageId}/notes")
    Call<ResponseBody> insertPackageNoteById(@Path("packageId") long packageId,@Body HashMap<String, String> note);

    @GET("api/driver/distribution/template")
    Call<GetMessageTemplateResponse> getMessageTemplate();

    /**
     * Shares the api/driver/customers path with getCustomersByStatus; this one sends no query
     * values and reads GetDropdownCustomersResponse, while the other reads a Customer list.
     */
    @GET("api/driver/customers")
    Call<GetDropdownCustomersResponse> getCustomers();

    @GET("api/driver/customers")
    Call<List<Customer>> getCustomersByStatus(@Query("status") String status, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/customers/pending")
    Call<PendingCustomerPackages> getPendingCustomers(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/packages/pending")
    Call<GetPackagesResponse> getPendingPackages(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Here status comes after the paging values, unlike getCustomersByStatus above.
     */
    @GET("api/driver/pickups")
    Call<List<Customer>> getPickupCustomers(@Query("page") int page, @Query("pageSize") int pageSize, @Query("status") String status);

    @GET("api/driver/customers/accepted")
    Call<AcceptedCustomerVillages> getAcceptedVillagesAndCustomers(@Query("page") int page, @Query("pageSize") int pageSize);

    @PUT("api/driver/customers/{customerId}/accept")
    Call<Void> acceptCustomerRequest(@Path("customerId") Long customerId);

    /**
     * Accepting or rejecting a pickup returns a Customer, while accepting or rejecting a customer
     * by customerId returns nothing.
     */
    @PUT("api/driver/pickups/{pickupId}/accept")
    Call<Customer> acceptPickupCustomerRequest(@Path("pickupId") Long pickupId);

    /**
     * The rejection note goes in the query string rather than a body as in rejectCustomer; a null
     * note is left out.
     */
    @PUT("api/driver/pickups/{pickupId}/reject")
    Call<Customer> rejectPickupCustomer(@Path("pickupId") Long pickupId, @Query("note") String note);


    @PUT("api/driver/customers/{customerId}/reject")
    Call<Void> rejectCustomer(@Path("customerId") Long customerId, @Body HashMap<String, String> rejectCustomer);

    /**
     * The SpinnerItemType enum is sent as a query value in its converted string form; null search,
     * regionId or cityId are omitted from the URL.
     */
    @GET("api/driver/add-package/data")
    Call<List<SpinnerItem>> getPackageSpinnerSelectionData(@Query("type") SpinnerItemType type, @Query("search") String filter,
                                                           @Query("regionId") Long regionId, @Query("cityId") Long cityId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Posts an AddPackageRequest under the admin path and reads a Package back.
     */
    @POST("api/admin/ship/request")
    Call<com.jaltato.client.palship.models.server.side.models.Package> addShippingPackage(@Body AddPackageRequest addPackageRequest);

    @GET("api/driver/packages/{packageId}/notes")
    Call<List<String>> getPackageNotesById(@Path("packageId") long packageId);

    /**
     * All three flags are primitives and always sent as true or false.
     */
    @GET("api/driver/failure-reasons")
    Call<HashMap<String,String>> getDriverFailurePackagesNotes(@Query("is-returned") boolean isReturn, @Query("is-postponed") boolean isPostponed, @Query("is-failed") boolean isFailed);

    @GET("api/users/history")
    Call<List<HistoryItem>> getScannedPackagesHistory(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Delivers a mass package by id with a DeliverMassCodReportBody; as a Call<Void> it reports
     * only the status.
     */
    @PUT("api/driver/mass-packages/{massPackageId}/deliver")
    Call<Void> arriveCustomerMassPackage(@Path("massPackageId") long massPackageId, @Body DeliverMassCodReportBody deliverMassCodReportBody);

    /**
     * Customer-wide delivery back to the sender by path id; deliverReturnedPackageToSender below
     * sends a request body to an admin path instead.
     */
    @PUT("api/driver/customers/{customerId}/returned-packages/deliver-to-sender")
    Call<ResponseBody> deliverCustomerReturnedPackagesToSender(@Path("customerId") long customerId);

    @GET("api/admin/customers/{customerId}/returned-packages")
    Call<GetCustomerReturnedPackagesResponse> getCustomerReturnedPackages(@Path("customerId") Long customerId);

    @PUT("api/admin/packages/deliver-to-sender")
    Call<ResponseBody> deliverReturnedPackageToSender(@Body DeliverReturnedPackageToSenderRequestBody requestbody);

    @PUT("api/driver/packages/{packageId}/shipment-type")
    Call<ResponseBody> editShipmentType(@Path("packageId") long packageId, @Body HashMap<String,String> shipment);

    /**
     * Same DELETE path as DriverScanningService.deletePickup.
     */
    @DELETE("api/driver/pickups/{pickupId}")
    Call<Void> deletePickup(@Path("pickupId") Long pickupId);

    /**
     * bundleId is a query value, so a null one is left out of the URL rather than failing as a
     * null path id does.
     */
    @PUT("api/driver/sub-bundles/pickup")
    Call<ResponseBody> pickupBundle(@Query("bundleId") Long bundleId, @Body PickupBundleRequestBody pickupBundleRequestBody);

    /**
     * The path segment is named packageId but is filled from the bundleId argument.
     */
    @GET("api/driver/bundles/{packageId}/sub")
    Call<GetPackageSubBundlesResponse> getPackageSubBundles(@Path("packageId") Long bundleId);

    /**
     * The barcode goes in the query, and the image part must carry its own form field name.
     */
    @Multipart
    @POST("api/driver/pickups/upload-image")
    Call<Void> uploadCustomerBarcodeImage(@Query("barcode") String barcode,@Part MultipartBody.Part signature);

    /**
     * The reply is read as a map of Boolean flags.
     */
    @POST("api/driver/customer/{customerId}/draft-packages")
    Call<HashMap<String,Boolean>> pickupDraftPackage(@Path("customerId") Long customerId, @Body PickupDraftPackagesRequestBody pickupDraftPackagesRequestBody);

    @Multipart
    @POST("api/driver/packages/{packageId}/signature/upload")
    Call<HashMap<String,String>> uploadPackageSignature(@Path("packageId") long packageId, @Part MultipartBody.Part signature);

    /**
     * Same signature upload as uploadPackageSignature, but keyed by a mass package id.
     */
    @Multipart
    @POST("api/driver/mass-packages/{massPackageId}/signature/upload")
    Call<HashMap<String,String>> uploadCustomerPackageSignature(@Path("massPackageId") long massPackageId, @Part MultipartBody.Part signature);

    @GET("api/driver/packages/{packageId}/partner-name")
    Call<GetPartnerNameResponse> getPartnerNameByPackageId(@Path("packageId") Long pkgId);

    /**
     * Takes no id, unlike the other uploads, and returns an UploadImageResponse as uploadPodImage
     * does.
     */
    @Multipart
    @POST("api/driver/attachment")
    Call<UploadImageResponse> uploadDraftPackageAttachment(@Part MultipartBody.Part attachments);

    @GET("api/admin/contents/item")
    Call<GetPackageContentInfoResponse> getPackageContentItems();

    /**
     * Content entries are edited and given images by contentId, not by packageId.
     */
    @PUT("api/driver/packages/content/{contentId}")
    Call<ResponseBody> editPackageContentInfo(@Path("contentId") long contentId, @Body PackageContentInfo packageContentInfo);

    @Multipart
    @POST("api/driver/packages/content/{contentId}/image/upload")
    Call<ResponseBody> uploadPackageContentInfoAttachment(@Path("contentId") long contentId, @Part MultipartBody.Part image);

    @POST("api/admin/contents/packages/{packageId}")
    Call<ResponseBody> addPackageContentFromSupplier(@Path("packageId") long packageId, @Body PackageContent packageContent);

    @POST("api/driver/distributor/returned-packages")
    Call<ResponseBody> addDistributorReturnedPackage(@Body AddDistributorReturnedPackageRequestBody requestBody);

    /**
     * The query is named type, but the argument passed into it is called status.
     */
    @GET("api/driver/distributor/returned-packages")
    Call<GetDistributorReturnedPackagesResponse> getDistributorReturnedPackages(@Query("type") String status, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * These returned-package ids are int, unlike the long ids elsewhere, so values above
     * Integer.MAX_VALUE cannot be passed.
     */
    @PUT("api/driver/distributor/returned-packages/{packageId}/deliver")
    Call<ResponseBody> deliverDistributorReturnedPackage(@Path("packageId") int packageId);

    @PUT("api/driver/distributor/returned-packages/{packageId}")
    Call<ResponseBody> editDistributorReturnedPackage(@Path("packageId") int packageId, @Body AddDistributorReturnedPackageRequestBody requestBody);

    /**
     * Confirms a COD change by request id under the admin path; sendCodChangeRequest below posts a
     * new request with a ChangeCodRequestBody.
     */
    @PUT("api/admin/cod/request/{requestId}/confirm")
    Call<Void> confrimCodChanged(@Path("requestId") long requestId);

    @POST("api/driver/cod/request/new")
    Call<ResponseBody> sendCodChangeRequest(@Body ChangeCodRequestBody body);
}
