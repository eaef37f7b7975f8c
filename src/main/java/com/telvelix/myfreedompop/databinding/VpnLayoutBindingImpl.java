/*
 * Connects the vpn_layout view tree to the VpnPresenterIO supplied by the binding component. The
 * constructor maps 28 view slots, passes them to the superclass in field order and schedules a
 * first bind. When the 0x2 dirty bit is set, executeBindings passes each bound widget, together
 * with its service, text kind or invoker, to a VpnPresenterIO method. The presenter stored through
 * setPresenter is not read by executeBindings.
 */
package com.telvelix.myfreedompop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.ui.io.VpnPresenterIO;
import com.telvelix.myfreedompop.BR;
import com.telvelix.myfreedompop.R;

public class VpnLayoutBindingImpl extends VpnLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views looked up by id are given slots 13 to 27; slots 0 to 12 hold the 13 views whose
        // tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.no_services, 13);
        sViewsWithIds.put(R.id.textView32, 14);
        sViewsWithIds.put(R.id.imageView5, 15);
        sViewsWithIds.put(R.id.textView38, 16);
        sViewsWithIds.put(R.id.textView21, 17);
        sViewsWithIds.put(R.id.textView37, 18);
        sViewsWithIds.put(R.id.textView33, 19);
        sViewsWithIds.put(R.id.textView39, 20);
        sViewsWithIds.put(R.id.ad_blocker_subscribed, 21);
        sViewsWithIds.put(R.id.textView36, 22);
        sViewsWithIds.put(R.id.data_compression_subscribed, 23);
        sViewsWithIds.put(R.id.textView40, 24);
        sViewsWithIds.put(R.id.textView30, 25);
        sViewsWithIds.put(R.id.safe_browsing_subscribed, 26);
        sViewsWithIds.put(R.id.vpn_button_container, 27);
    }
    // Dirty Flag
    private  long mDirtyFlags = -1;


    public VpnLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots: 13 tagged views plus 15 views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private VpnLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; for example,
        // adBlockerSubscribed comes first but reads slot 21, and master reads slot 0.
        super(bindingComponent, root,0
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ScrollView) bindings[1]
            );
        // Checks at construction that a binding component is present, because executeBindings
        // reads VpnPresenterIO from mBindingComponent for every bound widget.
        ensureBindingComponentIsNotNull(VpnPresenterIO.class);
        // Clears the tag on each of the 13 views mapped into slots 0 to 12.
        this.adBlockingDescription.setTag(null);
        this.adblockerOption.setTag(null);
        this.dataCompressionDescription.setTag(null);
        this.dataCompressionOption.setTag(null);
        this.master.setTag(null);
        this.parentalOption.setTag(null);
        this.parentalOptionDescription.setTag(null);
        this.textView20.setTag(null);
        this.vpnActivationMessage.setTag(null);
        this.vpnActivator.setTag(null);
        this.vpnDeactivator.setTag(null);
        this.vpnServicesContainer.setTag(null);
        this.vpnServicesMaster.setTag(null);
        setRootTag(root);

        // Schedules the first pass so the presenter methods run once for the new views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only bit that executeBindings tests, so each invalidation runs the whole
            // block once more.
            mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // presenter is the only variable this layout accepts; any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((com.fp2.librarydomain.ui.io.VpnPresenterIO) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.fp2.librarydomain.ui.io.VpnPresenterIO Presenter) {
        // Sets no dirty bit, so a new presenter does not rebind; the views are driven by the
        // binding component's VpnPresenterIO.
        this.mPresenter = Presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so an invalidateAll that arrives after the
        // copy leaves 0x2 set for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Each call pairs a widget with the constant that selects its content; for example,
        // adblockerOption and adBlockingDescription both receive AD_BLOCKING.
        if ((dirtyFlags & 0x2L) != 0) {
            mBindingComponent.getVpnPresenterIO().servicesBindView(adBlockingDescription, (WebSafeVpn.Services)(WebSafeVpn.Services.AD_BLOCKING));
            mBindingComponent.getVpnPresenterIO().servicesBindCheckBox(adblockerOption, (WebSafeVpn.Services)(WebSafeVpn.Services.AD_BLOCKING));
            mBindingComponent.getVpnPresenterIO().servicesBindView(dataCompressionDescription, (WebSafeVpn.Services)(WebSafeVpn.Services.DATA_COMPRESSION));
            mBindingComponent.getVpnPresenterIO().servicesBindCheckBox(dataCompressionOption, (WebSafeVpn.Services)(WebSafeVpn.Services.DATA_COMPRESSION));
            mBindingComponent.getVpnPresenterIO().servicesBindCheckBox(parentalOption, (WebSafeVpn.Services)(WebSafeVpn.Services.PARENTAL_CONTROL));
            mBindingComponent.getVpnPresenterIO().servicesBindView(parentalOptionDescription, (WebSafeVpn.Services)(WebSafeVpn.Services.PARENTAL_CONTROL));
            // Both text views use the same method, and the VpnSpecial value chooses which text
            // each one shows.
            mBindingComponent.getVpnPresenterIO().vpnStateText(textView20,(com.fp2.librarydomain.ui.io.VpnPresenterIO.VpnSpecial)(com.fp2.librarydomain.ui.io.VpnPresenterIO.VpnSpecial.VpnState));
            mBindingComponent.getVpnPresenterIO().vpnStateText(vpnActivationMessage,(com.fp2.librarydomain.ui.io.VpnPresenterIO.VpnSpecial)(com.fp2.librarydomain.ui.io.VpnPresenterIO.VpnSpecial.VpnServiceReporting));
            // The two buttons differ only in their Invoker value, the same type that
            // VpnPresenter.triggerInvoke passes to callbacks.
            mBindingComponent.getVpnPresenterIO().serviceActivatorButton(vpnActivator, (com.fp2.librarydomain.ui.presenter.VpnPresenter.Invoker)(com.fp2.librarydomain.ui.presenter.VpnPresenter.Invoker.ActivateVPN));
            mBindingComponent.getVpnPresenterIO().serviceActivatorButton(vpnDeactivator, (com.fp2.librarydomain.ui.presenter.VpnPresenter.Invoker)(com.fp2.librarydomain.ui.presenter.VpnPresenter.Invoker.DeactivateVPN));
            // The services container and its scroll view are both bound with the VPN service.
            mBindingComponent.getVpnPresenterIO().serviceBindVpnLayout(vpnServicesContainer, (WebSafeVpn.Services)(WebSafeVpn.Services.VPN));
            mBindingComponent.getVpnPresenterIO().serviceScrollView(vpnServicesMaster, (WebSafeVpn.Services)(WebSafeVpn.Services.VPN));
        }
    }
}
