/*
 * Retrofit contract for the driver's scanning flow: a scanned package barcode or customer QR code
 * is sent as a query value, pickup barcodes and check-ins go as request bodies, and pickups are
 * addressed by id in the path.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.models.server.side.models.PickupBarcodes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriverScanningService {
    @PUT("api/driver/packages/pickup")
    Call<com.jaltato.client.palship.models.server.side.models.Package> scanPackageByBarcode(@Query("barcode") String query);

    @GET("api/driver/customers/by-qrcode")
    Call<Customer> getCustomerByQrCode(@Query("qrCode") String qrCodeText);

    @PUT("api/driver/pickups/{pickupId}/scan")
    Call<Void> scanPickupCustomerPackageByBarcode(@Path("pickupId") long pickupId,@Body PickupBarcodes packageBarcodes);

    @POST("api/driver/checkin")
    Call<Void> checkInDriver(@Body DriverCheckIn checkIn);

    /**
     * Same DELETE endpoint as PackagesService.deletePickup; a null pickupId makes Retrofit fail
     * the request rather than build a URL with an empty segment.
     */
    @DELETE("api/driver/pickups/{pickupId}")
    Call<Void> deletePickup(@Path("pickupId") Long pickupId);
}
