/*
 * Retrofit contract that fetches pages of DriverCheckIn records and looks up a Hub from a scanned
 * barcode; each returned Call sends nothing until it is executed or enqueued.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.models.server.side.models.Hub;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckInService {
    @GET("api/driver/checkins")
    Call<List<DriverCheckIn>> getDriverCheckIns(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/driver/hubs/scan")
    Call<Hub> scanHub(@Query("barcode") String query);

}
