package com.telvelix.myfreedompop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fp2.librarydomain.ui.io.VpnPresenterIO;
import com.telvelix.myfreedompop.R;

/**
 * Base binding for layout vpn_layout. Every view with an id is exposed as a final, non-null field.
 * The presenter variable is a VpnPresenterIO.
 */
public abstract class VpnLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView adBlockerSubscribed;

  @NonNull
  public final TextView adBlockingDescription;

  @NonNull
  public final CheckBox adblockerOption;

  @NonNull
  public final TextView dataCompressionDescription;

  @NonNull
  public final CheckBox dataCompressionOption;

  @NonNull
  public final TextView dataCompressionSubscribed;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final FrameLayout master;

  @NonNull
  public final TextView noServices;

  @NonNull
  public final CheckBox parentalOption;

  @NonNull
  public final TextView parentalOptionDescription;

  @NonNull
  public final TextView safeBrowsingSubscribed;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView vpnActivationMessage;

  @NonNull
  public final Button vpnActivator;

  @NonNull
  public final LinearLayout vpnButtonContainer;

  @NonNull
  public final Button vpnDeactivator;

  @NonNull
  public final LinearLayout vpnServicesContainer;

  @NonNull
  public final ScrollView vpnServicesMaster;

  /**
   * Null until setPresenter is called. The generated bindings read the binding component, not this
   * field.
   */
  @Bindable
  protected VpnPresenterIO mPresenter;

  /**
   * The view parameters match the field order. The subclass passes each one from a fixed index of
   * its bindings array, so reordering the parameters means reordering those arguments too.
   */
  protected VpnLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adBlockerSubscribed, TextView adBlockingDescription, CheckBox adblockerOption,
      TextView dataCompressionDescription, CheckBox dataCompressionOption,
      TextView dataCompressionSubscribed, ImageView imageView5, FrameLayout master,
      TextView noServices, CheckBox parentalOption, TextView parentalOptionDescription,
      TextView safeBrowsingSubscribed, TextView textView20, TextView textView21, TextView textView30,
      TextView textView32, TextView textView33, TextView textView36, TextView textView37,
      TextView textView38, TextView textView39, TextView textView40, TextView vpnActivationMessage,
      Button vpnActivator, LinearLayout vpnButtonContainer, Button vpnDeactivator,
      LinearLayout vpnServicesContainer, ScrollView vpnServicesMaster) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBlockerSubscribed = adBlockerSubscribed;
    this.adBlockingDescription = adBlockingDescription;
    this.adblockerOption = adblockerOption;
    this.dataCompressionDescription = dataCompressionDescription;
    this.dataCompressionOption = dataCompressionOption;
    this.dataCompressionSubscribed = dataCompressionSubscribed;
    this.imageView5 = imageView5;
    this.master = master;
    this.noServices = noServices;
    this.parentalOption = parentalOption;
    this.parentalOptionDescription = parentalOptionDescription;
    this.safeBrowsingSubscribed = safeBrowsingSubscribed;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView30 = textView30;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.textView36 = textView36;
    this.textView37 = textView37;
    this.textView38 = textView38;
    this.textView39 = textView39;
    this.textView40 = textView40;
    this.vpnActivationMessage = vpnActivationMessage;
    this.vpnActivator = vpnActivator;
    this.vpnButtonContainer = vpnButtonContainer;
    this.vpnDeactivator = vpnDeactivator;
    this.vpnServicesContainer = vpnServicesContainer;
    this.vpnServicesMaster = vpnServicesMaster;
  }

  public abstract void setPresenter(@Nullable VpnPresenterIO presenter);

  /**
   * Gets the presenter.
   *
   * @return VpnPresenterIO or `null` if not set.
   */
  @Nullable
  public VpnPresenterIO getPresenter() {
    return mPresenter;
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
  public static VpnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The default component must provide a VpnPresenterIO, because the subclass constructor
    // refuses a null component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VpnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The cast holds because inflateInternal is given vpn_layout, so it builds this binding type.
    return (VpnLayoutBinding) inflateInternal(inflater, R.layout.vpn_layout, parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates the layout into a new binding without a parent.
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return The new binding object.
   */
  @NonNull
  public static VpnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VpnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached, with no parent.
    return (VpnLayoutBinding) inflateInternal(inflater, R.layout.vpn_layout, null, false, bindingComponent);
  }

  /**
   * Bind an existing view to a new VpnLayoutBinding.
   *
   * @param view The existing view to bind.
   * @return The new binding object.
   */
  @NonNull
  public static VpnLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind an existing view to a new VpnLayoutBinding.
   *
   * @param view The existing view to bind.
   * @param bindingComponent The bindingComponent to bind.
   * @return The new binding object.
   */
  @Deprecated
  @NonNull
  public static VpnLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a vpn_layout for the cast to hold.
    return (VpnLayoutBinding) bind(bindingComponent, view, R.layout.vpn_layout);
  }
}
