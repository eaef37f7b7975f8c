/*
 * Wires a SwipeRefreshLayout's pull-to-refresh gesture to a ServiceActionsPresenterState, so each
 * refresh becomes an Invoke call marked as user-invoked and Started. setPresenterState must run
 * before the first refresh, because the listener reads myPresenter only when the gesture fires and
 * not when it is attached.
 */
package com.fp2.librarydomain.ui.io;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.librarydomain.ui.presenter.ServiceActionsPresenterState;

import java.util.EnumSet;

public class ServiceActionsPresenterIO {

    ServiceActionsPresenterState myPresenter;
    public void setPresenterState(ServiceActionsPresenterState presenter)
   {
       myPresenter = presenter;
   }
    /**
     * Passes an empty option set. Calling either overload again on the same layout replaces the
     * earlier listener.
     */
    public void swipeRefresher(SwipeRefreshLayout swipeRefreshLayoutInput, ServiceActionsPresenterState.Trigger serviceRefresher)
    {
        swipeRefreshLayoutInput.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    myPresenter.Invoke(serviceRefresher, ServiceActionsPresenterState.Invoker.User, ServiceActionsPresenterState.TriggerState.Started, EnumSet.noneOf(ServiceActionsPresenterState.TriggerOptionsFlag.class));
                }
            }
    );
}
    /**
     * The unchecked cast passes the caller's set object through unchanged. TriggerOptionsFlag is
     * an enum, so the wildcard can only match that type.
     */
    @SuppressWarnings("unchecked")
    public void swipeRefresher(SwipeRefreshLayout swipeRefreshLayoutInput, ServiceActionsPresenterState.Trigger serviceRefresher, final EnumSet<? extends ServiceActionsPresenterState.TriggerOptionsFlag> optionsFlag )
    {
        swipeRefreshLayoutInput.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        myPresenter.Invoke(serviceRefresher, ServiceActionsPresenterState.Invoker.User, ServiceActionsPresenterState.TriggerState.Started, (EnumSet<ServiceActionsPresenterState.TriggerOptionsFlag>) optionsFlag);
                    }
                }
        );
    }

}
