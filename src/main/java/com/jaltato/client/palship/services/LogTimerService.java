/*
 * Retrofit contract for a driver's working time: posting start and end times, updating the online
 * work status, and sending location tracking data that returns a LocationBody.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.ChangeWorkStatusRequestBody;
import com.jaltato.client.palship.models.server.side.models.LocationBody;

import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface LogTimerService {

    /**
     * How the Date values in this map are written depends on the converter registered with
     * Retrofit.
     */
    @POST("api/admin/time-tracking/new")
    Call<Void> logStartAndEndTime(@Body HashMap<String, Date> startAndEndTimes);

    @PUT("api/driver/online")
    Call<Void> changeWorkStatus(@Body ChangeWorkStatusRequestBody body);

    @POST("api/geo-services/tracking")
    Call<LocationBody> updateTrackingData(@Body LocationBody locationBody);
}
