/*
 * Two barcode lookups return the matching Driver or Shelf as unexecuted Retrofit calls.
 */
package com.jaltato.client.palship.services.handler.services;

import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Shelf;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HandlerVerificationService {
    @GET("api/handler/drivers/verify")
    Call<Driver> verifyDriverByBarcode(@Query("barcode") String code);
    @GET("api/handler/shelves/scan")
    Call<Shelf> scanShelfByBarcode(@Query("barcode") String code);

}
