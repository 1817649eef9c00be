/*
 * Single Retrofit call that fetches the Vehicle for a driver id placed in the URL path.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.server.side.models.Vehicle;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DriverVehicleService {
    @GET("api/driver/{driverId}/vehicles")
    Call<Vehicle> getDriverVehicleInfo(@Path("driverId") long driverId);
}
