/*
 * Binds the content_vpn_service layout, whose only mapped view is the root RelativeLayout, to a
 * VpnPresenter variable. The presenter is stored when set, but executeBindings writes nothing to
 * any view, so a rebind only clears the dirty flags.
 */
package com.telvelix.myfreedompop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvelix.myfreedompop.BR;

public class ContentVpnServiceBindingImpl extends ContentVpnServiceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // Dirty Flag
    private  long mDirtyFlags = -1;


    public ContentVpnServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot count of 1 means mapBindings returns only the root view, in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ContentVpnServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );

        this.mboundView0 = (android.widget.RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the single dirty bit; mDirtyFlags starts at -1, so hasPendingBindings is true
            // even before this call.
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
        // Any other variable id returns false, telling the caller that this layout has no such
        // variable.
        if (BR.vpn_presenter == variableId) {
            setVpnPresenter((com.fp2.librarydomain.ui.presenter.VpnPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVpnPresenter(@Nullable com.fp2.librarydomain.ui.presenter.VpnPresenter VpnPresenter) {
        // Sets no dirty bit and sends no notification, so changing the presenter does not cause a
        // rebind.
        this.mVpnPresenter = VpnPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, nothing is observed and no field change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
