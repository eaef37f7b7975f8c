/*
 * Loads account usage data through AccountApiProvider and reports progress through DataLoader
 * objects. The repository keeps these loaders and returns the same one on every call, so observers
 * of a loader also see each later load. Requests run on the RxJava io scheduler, and results reach
 * observers through DataLoader's posted status.
 */
package com.fp2.repositories;

import android.content.Context;

import com.fp2.repositories.models.AccountPromoData;
import com.fp2.repositories.models.PackageInfo;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class AccountRepo {
    private String DEBUG_TAG = this.getClass().getName();

    private DataLoader<ArrayList<PackageInfo>> multiPackageInfoDataLoader;
    private DataLoader<AccountPromoData> accountDataActivity;
    // The account whose data accountDataActivity holds.
    private String accountDataActivityId;
    private AccountApiProvider accountApiProvider;

    public AccountRepo() {
        accountApiProvider = new AccountApiProvider();
        multiPackageInfoDataLoader = new DataLoader<>();
        accountDataActivity = new DataLoader<>();
    }

    public static AccountRepo getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final AccountRepo instance = new AccountRepo();
    }

    /**
     * Starts one request per account id, using a single access token read up front. It returns the
     * shared loader before any result arrives. An empty id list completes at once and posts an
     * empty list as loaded.
     */
    public DataLoader<ArrayList<PackageInfo>> getMultiPackageInfoFromServer(final Context context, final ArrayList<String> accountIds) {

        List<Observable<PackageInfo>> getPackagesObservable = new ArrayList<Observable<PackageInfo>>();
        final ArrayList<PackageInfo> packageInfos = new ArrayList<>();
        String accessToken = new SharedPreferencesAuthTokenStorage(context).getAccessToken();

        for (String accountId : accountIds) {
            getPackagesObservable.add(accountApiProvider.getService(context).getPackageInfo(accountId, accessToken));
        }

        multiPackageInfoDataLoader.setDataLoadingPending();
        // mergeDelayError lets every request finish before any error is reported. With three ids
        // of which one fails, the two successes are collected and onError then posts them as
        // loaded.
        Observable.mergeDelayError(getPackagesObservable).subscribeOn(Schedulers.io()).subscribe(new Observer<PackageInfo>() {
            @Override
            public void onCompleted() {
                multiPackageInfoDataLoader.setDataLoaded(packageInfos);
            }

            @Override
            public void onError(Throwable e) {
                // Partial results still count as loaded
                if (packageInfos.size() > 0) {
                    onCompleted();
                } else {
                    multiPackageInfoDataLoader.setDataLoadingFailed();
                }
            }

            @Override
            public void onNext(PackageInfo packageInfo) {
                packageInfos.add(packageInfo);
            }
        });
        return multiPackageInfoDataLoader;
    }

    /**
     * Posts Pending first, then either fetches the data or re-posts the held data as loaded. A
     * null accountId throws NullPointerException at the equals check, unless forceRefresh is true
     * or no data is held yet.
     */
    public DataLoader<AccountPromoData> getAccountDataActivity(Context context, String accountId, boolean forceRefresh) {

        accountDataActivity.setDataLoadingPending();

        // The cached data is reused only for the account it was loaded for.
        if (forceRefresh || accountDataActivity.getData() == null || !accountId.equals(accountDataActivityId)) {

            SharedPreferencesAuthTokenStorage tokenProvider = new SharedPreferencesAuthTokenStorage(context);
            // On error, the previous data and id stay in place while the status becomes failed.
            // onCompleted posts nothing because onNext has already posted the result.
            accountApiProvider.getService(context).getAccountDataActivity(accountId, tokenProvider.getAccessToken()).subscribeOn(Schedulers.io()).subscribe(new Observer<AccountPromoData>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    accountDataActivity.setDataLoadingFailed();
                }

                @Override
                public void onNext(AccountPromoData data) {
                    // The id is recorded only on success. Loading A and then failing for B leaves
                    // A's data and id, so a later call for A reuses them.
                    accountDataActivityId = accountId;
                    accountDataActivity.setDataLoaded(data);
                }
            });
        } else {
            accountDataActivity.setDataLoaded(accountDataActivity.getData());
        }
        return accountDataActivity;
    }
}
