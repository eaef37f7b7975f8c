/*
 * Declares the binding for the service-actions fragment layout. It exposes the layout's
 * SwipeRefreshLayout and a bindable presenter variable, and sends every inflate and bind overload
 * to ViewDataBinding with R.layout.fragment_service_actions. The overloads without a component
 * argument fill in DataBindingUtil's default component, so they behave exactly like the deprecated
 * forms given that component.
 */
package com.telvelix.myfreedompop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO;
import com.telvelix.myfreedompop.R;

public abstract class FragmentServiceActionsBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout swipeRefresher;

  /**
   * Backing field returned by getPresenterIO; subclasses assign it in their setPresenterIO.
   */
  @Bindable
  protected ServiceActionsPresenterIO mPresenterIO;

  protected FragmentServiceActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout swipeRefresher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeRefresher = swipeRefresher;
  }

  public abstract void setPresenterIO(@Nullable ServiceActionsPresenterIO presenterIO);

  @Nullable
  public ServiceActionsPresenterIO getPresenterIO() {
    return mPresenterIO;
  }

  @NonNull
  public static FragmentServiceActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this form and the four-argument form inflate the
    // same layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServiceActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fragment_service_actions layout under root and binds it; with
    // attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentServiceActionsBinding>inflateInternal(inflater, R.layout.fragment_service_actions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentServiceActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServiceActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attaching, so the returned binding's root view stays detached until
    // the caller adds it somewhere.
    return ViewDataBinding.<FragmentServiceActionsBinding>inflateInternal(inflater, R.layout.fragment_service_actions, null, false, component);
  }

  public static FragmentServiceActionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServiceActionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast holds because the lookup is keyed on this same
    // layout id.
    return (FragmentServiceActionsBinding)bind(component, view, R.layout.fragment_service_actions);
  }
}
