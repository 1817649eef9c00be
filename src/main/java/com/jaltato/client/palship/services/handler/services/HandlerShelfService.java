/*
 * Declares Retrofit endpoints for shelf work: matching a scanned package to a shelf, finishing a
 * shelf's sorting, flagging, unflagging or escalating a package, and reporting unloaded packages
 * with carried cash on delivery. Calls typed Void report success only through the response status.
 */
package com.jaltato.client.palship.services.handler.services;

import com.jaltato.client.palship.models.server.side.models.ResponseData;
import com.jaltato.client.palship.models.server.side.models.UnloadedPackages;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HandlerShelfService {

    /**
     * The shelf ID goes in the path and the scanned barcode in the query.
     */
    @GET("api/handler/shelves/{shelfId}/packages/sort")
    Call<ResponseData> scanPackageWithShelf(@Path("shelfId") long shelfId,
                                          @Query("barcode") String code);

    @PUT("api/handler/shelves/{shelfId}/packages/done-sorting")
    Call<Void> sortPackagesOnShelf(@Path("shelfId") long shelfId);
    @PUT("api/handler/packages/{packageId}/flag")
    Call<Void> flagPackageInShelf(@Path("packageId") long packageId);

    @PUT("api/handler/packages/{packageId}/un-flag")
    Call<Void> unflagPackageInShelf(@Path("packageId") long packageId);

    @PUT("api/handler/packages/{packageId}/send-to-management")
    Call<Void> sendPackageToManagement(@Path("packageId")long packageId);

    @PUT("api/handler/packages/unload")
    Call<Void> reportCarriedCodAndUnloadPackages(@Body UnloadedPackages data);

}
