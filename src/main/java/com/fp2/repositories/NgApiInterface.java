/*
 * Declares one Retrofit endpoint that returns a Call of an OrderInfo array. Its relative path
 * resolves against the base URL path.
 */
package com.fp2.repositories;

import com.fp2.librarydomain.Models.OrderInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NgApiInterface {

    @GET("api/account/{accountId}/orders")
    Call<OrderInfo[]> getAccountOrdersInfo(@Path("accountId") String accountId, @Query("accessToken") String accessToken);

}
