/*
 * Declares the Retrofit endpoints a handler client uses to fetch a package by barcode, page
 * through hub and pending-approval package lists, list checked-in containers, unload a scanned
 * package into the hub, and sort bins into locations and items into bins. Each method returns an
 * unexecuted Call, so the caller decides whether to run it synchronously or enqueue it. Paths have
 * no leading slash and resolve against the Retrofit base URL.
 */
package com.jaltato.client.palship.services.handler.services;

import com.jaltato.client.palship.models.InHubData;
import com.jaltato.client.palship.models.SortItemsIntoBinRequestBody;
import com.jaltato.client.palship.models.server.side.models.Bin;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.WarehouseLocation;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HandlerPackagesService {

    @GET("api/handler/packages/mass")
    Call<Package> getHandleMassPackageWithProductsByBarcode(@Query("barcode") String code);

    /**
     * This path sits under the driver API rather than the handler API; page and pageSize are sent
     * as query parameters.
     */
    @GET("api/driver/packages/pending-approval")
    Call<List<Package>> getAllPackagesNeedApproval(@Query("page") int page,
                                                        @Query(value = "pageSize") int pageSize);

    @GET("api/driver/packages/mass")
    Call<Package> getHandleMassPackageWithProductsByBarcodeDriver(@Query("barcode") String code);

    @PUT("api/handler/packages/scan-to-unload")
    Call<Package> unloadPackageFromContainerToHub(@Query("barcode") String barcode);

    /**
     * The hub ID fills the path segment, while paging stays in the query string.
     */
    @GET("api/handler/hubs/{hubId}/packages")
    Call<InHubData> getInHubPackages(@Path("hubId") long hubId,
                                   @Query("page") int page,
                                   @Query("pageSize") int pageSize);

    @GET("api/handler/hubs/{hubId}/checked-in-containers")
    Call<List<Driver>> getCheckInsDriverForLoggedInHandler(@Path("hubId") long hubId,
                                                           @Query("page") int page,
                                                           @Query("pageSize") int pageSize);

    @GET("api/handler/hub/location")
    Call<WarehouseLocation> getLocation(@Query("barcode") String barcode);

    @GET("api/handler/hub/bin")
    Call<Bin> getBin(@Query("barcode") String barcode);

    /**
     * The raw ResponseBody is returned unparsed, and the caller must close it after reading.
     */
    @PUT("api/handler/hub/locations/{locationId}/bins/sort")
    Call<ResponseBody> sortBinIntoLocation(@Path("locationId") long locationId,
                                           @Query("barcode") String barcode);

    /**
     * The request object is serialized as the body by the registered converter, and the reply is
     * read as a map of string keys to booleans.
     */
    @PUT("api/handler/hub/bins/{binId}/items/sort")
    Call<HashMap<String, Boolean>> sortItemsIntoBin(@Path("binId") long binId,
                                                    @Body SortItemsIntoBinRequestBody data);

}
