/*
 * Concrete binding that finds the fragment's root FrameLayout and its SwipeRefreshLayout, then on
 * a rebind pass hands the refresher to the presenter obtained from the binding component. Dirty
 * state lives in mDirtyFlags, guarded by the instance lock. invalidateAll sets bit 0x2 and
 * requests a rebind, and executeBindings snapshots and clears the flags before acting on them. The
 * presenter set through setVariable or setPresenterIO is only stored; the pass uses the
 * component's presenter instead.
 */
package com.telvelix.myfreedompop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO;
import com.telvelix.myfreedompop.BR;

public class FragmentServiceActionsBindingImpl extends FragmentServiceActionsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    // No included layouts and no id-only views, so mapBindings finds both views by their tags
    // alone.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first pass clears it.
   */
  private long mDirtyFlags = -1;

  public FragmentServiceActionsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots are mapped: index 0 is the root FrameLayout and index 1 is the SwipeRefreshLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentServiceActionsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );
    // Fails at construction when no component is available, because executeBindings calls through
    // mBindingComponent.
    ensureBindingComponentIsNotNull(ServiceActionsPresenterIO.class);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.swipeRefresher.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
        requestRebind();
  }

	public boolean hasPendingBindings() {
		synchronized(this) {
		  return mDirtyFlags != 0;
		}
	}

	public boolean setVariable(int variableId, @Nullable Object variable) {
	    boolean variableSet = true;
    // Only the presenterIO id is accepted; any other id leaves the binding unchanged and returns
    // false.
    if (BR.presenterIO == variableId) {
      setPresenterIO((com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO) variable);
    } else {
				variableSet = false;
		}
    return variableSet;
	}

  public void setPresenterIO(@Nullable ServiceActionsPresenterIO PresenterIO) {
        this.mPresenterIO = PresenterIO;
  }

	@Override
    protected void executeBindings() {
    // localize variables for thread safety
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Clearing inside the lock means a rebind requested mid-pass sets fresh bits for the next
        // pass.
        mDirtyFlags = 0;
    }

      if ((dirtyFlags & 0x2L) != 0) {

          // Runs only when bit 0x2 is set, which invalidateAll does. It passes the refresher
          // together with trigger RefreshActivities and the option set holding only One.
          mBindingComponent.getServiceActionsPresenterIO().swipeRefresher(this.swipeRefresher, com.fp2.librarydomain.ui.presenter.ServiceActionsPresenterState.Trigger.RefreshActivities, java.util.EnumSet.of(com.fp2.librarydomain.ui.presenter.ServiceActionsPresenterState.TriggerOptionsFlag.One));
      }

  }

  @Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object _internal, int fieldId) {
		// No observable fields are tracked because the local field count is 0, so a field change
		// never triggers a rebind.
		return false;
	}
}
