/*
 * Pairs a data value with a LiveData loading status that starts as Pending. Subclasses and classes
 * in this package update both, and observers read getData once the status says DataLoaded.
 */
package com.fp2.repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class DataLoader<DATA> {
    public enum DataLoadingStatus {Pending, DataLoaded, DataLoadingFailed, NoDataLoaded}

    private final MutableLiveData<DataLoadingStatus> dataLoadingStatus;
    private DATA data;

    public DataLoader() {
        dataLoadingStatus = new MutableLiveData<>();
        // setValue, unlike postValue below, must run on the main thread, so a DataLoader has to be
        // constructed there.
        dataLoadingStatus.setValue(DataLoadingStatus.Pending);
    }

    public LiveData<DataLoadingStatus> getDataLoadingStatus() {
        return dataLoadingStatus;
    }

    public DATA getData() {
        return data;
    }

    protected void setDataLoadingPending() {
        dataLoadingStatus.postValue(DataLoadingStatus.Pending);
    }

    /**
     * Assigns data before posting the status. postValue delivers on the main thread, and several
     * posts made before it runs collapse into the last one.
     */
    protected void setDataLoaded(final DATA data) {
        this.data = data;
        dataLoadingStatus.postValue(DataLoadingStatus.DataLoaded);
    }

    protected void setDataLoadingFailed() {
        dataLoadingStatus.postValue(DataLoadingStatus.DataLoadingFailed);
    }

    protected void setNoDataLoaded() {
        dataLoadingStatus.postValue(DataLoadingStatus.NoDataLoaded);
    }
}
