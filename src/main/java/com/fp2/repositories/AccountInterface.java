/*
 * Declares two Retrofit GET endpoints that return RxJava Observables. Each takes the account id as
 * a path segment and the access token as a query parameter.
 */
package com.fp2.repositories;

import com.fp2.repositories.models.AccountPromoData;
import com.fp2.repositories.models.PackageInfo;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountInterface {

    /**
     * The leading slash resolves against the host root and drops any path on the base URL.
     */
    @GET("/api/account/{accountId}/usage/phone-activity/current")
    Observable<PackageInfo> getPackageInfo(@Path("accountId") String accountId, @Query("accessToken") String accessToken);

    @GET("/api/account/{accountId}/usage/data-activity/current")
    Observable<AccountPromoData> getAccountDataActivity(@Path("accountId") String accountId, @Query("accessToken") String accessToken);
}
