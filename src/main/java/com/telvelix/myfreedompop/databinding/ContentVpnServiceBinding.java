package com.telvelix.myfreedompop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fp2.librarydomain.ui.presenter.VpnPresenter;
import com.telvelix.myfreedompop.R;

/**
 * Base binding for layout content_vpn_service. It holds the presenter variable; the view wiring
 * lives in the generated subclass.
 */
public abstract class ContentVpnServiceBinding extends ViewDataBinding {
  /**
   * Null until setVpnPresenter is called.
   */
  @Bindable
  protected VpnPresenter mVpnPresenter;

  protected ContentVpnServiceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVpnPresenter(@Nullable VpnPresenter vpnPresenter);

  /**
   * Gets the vpnPresenter.
   *
   * @return VpnPresenter or `null` if not set.
   */
  @Nullable
  public VpnPresenter getVpnPresenter() {
    return mVpnPresenter;
  }

  /**
   * Inflates the layout into a new binding.
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @param parent The group the newly inflated view hierarchy may be attached to.
   * @param attachToParent {@code true} to attach the newly created view to {@code parent}, or
   *     {@code false}.
   * @return The new binding object.
   */
  @NonNull
  public static ContentVpnServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default component from DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because inflateInternal is given this layout, so it builds this binding type.
   */
  @Deprecated
  @NonNull
  public static ContentVpnServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return (ContentVpnServiceBinding) inflateInternal(inflater, R.layout.content_vpn_service,
        parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates the layout into a new binding without a parent.
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return The new binding object.
   */
  @NonNull
  public static ContentVpnServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentVpnServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching.
    return (ContentVpnServiceBinding) inflateInternal(inflater, R.layout.content_vpn_service, null, false, bindingComponent);
  }

  /**
   * Bind an existing view to a new ContentVpnServiceBinding.
   *
   * @param view The existing view to bind.
   * @return The new binding object.
   */
  @NonNull
  public static ContentVpnServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind an existing view to a new ContentVpnServiceBinding.
   *
   * @param view The existing view to bind.
   * @param bindingComponent The bindingComponent to bind.
   * @return The new binding object.
   */
  @Deprecated
  @NonNull
  public static ContentVpnServiceBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a content_vpn_service layout for the cast to hold.
    return (ContentVpnServiceBinding) bind(bindingComponent, view, R.layout.content_vpn_service);
  }
}
