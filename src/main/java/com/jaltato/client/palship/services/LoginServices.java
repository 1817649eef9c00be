/*
 * Retrofit contract for account and session calls: mobile login returning a LoginMessage, device
 * token reset, profile and password changes, company configuration and pickup-support lookups, and
 * logout.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.server.side.models.Device;
import com.jaltato.client.palship.models.server.side.models.LoginMessage;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface LoginServices {
    @POST("api/auth/user/mobile-login")
    Call<LoginMessage> loginUser(@Body LoginMessage loginData);

    @PUT("api/users/devices/reset-notification-token")
    Call<Void> updateDevice(@Body Device device);

    /**
     * Each map entry is serialized into the body by the configured converter, so the keys must
     * match what the endpoint expects; nothing here checks them.
     */
    @PUT("api/users/change-info")
    Call<Void> updateProfileInfo(@Body HashMap<String, String> updatedName);

    @POST("api/auth/user/mobile-forgot-password")
    Call<Void> forgetPassword(@Body HashMap<String, String> forgotPasswordInfo);

    @GET("api/driver/company-configurations")
    Call<CompanyConfiguration> getCompanyConfiguration();

    @DELETE("api/auth/user/logout")
    Call<Void> logoutUser();

    /**
     * Reads the pickups is-supported endpoint; the result is a map of Boolean flags keyed by name.
     */
    @GET("api/driver/pickups/is-supported")
    Call<HashMap<String, Boolean>> getMainSettingsFromServer();

    @POST("api/auth/user/resetPassword")
    Call<Void> resetPassword(@Body HashMap<String, String> requestBody);
}
