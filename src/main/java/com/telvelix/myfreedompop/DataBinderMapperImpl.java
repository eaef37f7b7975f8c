/*
 * Resolves bound layouts to their binding classes in two steps. The layout resource id is first
 * mapped to a small local constant. Then the root view's tag is checked against the expected
 * "layout/<name>_0" string before the binding is built. getLayoutId does the reverse, from tag to
 * resource id, and convertBrIdToString turns BR variable ids back into their names.
 */
package com.telvelix.myfreedompop;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvelix.myfreedompop.databinding.ContentVpnServiceBindingImpl;
import com.telvelix.myfreedompop.databinding.FragmentServiceActionsBindingImpl;
import com.telvelix.myfreedompop.databinding.VpnLayoutBindingImpl;

import java.util.HashMap;

/**
 * Written by hand in place of the data binding compiler's output. Maps the app's three bound
 * layouts to their bindings. Each layout's root carries the tag "layout/<name>_0", for example
 * "layout/vpn_layout_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_CONTENTVPNSERVICE = 1;

    private static final int LAYOUT_FRAGMENTSERVICEACTIONS = 2;

    private static final int LAYOUT_VPNLAYOUT = 3;

    /**
     * R.layout values are not used as case labels here; mapping them to the local constants 1 to 3
     * gives the switch below fixed cases.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_vpn_service, LAYOUT_CONTENTVPNSERVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_service_actions, LAYOUT_FRAGMENTSERVICEACTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vpn_layout, LAYOUT_VPNLAYOUT);
    }

    /**
     * Returns null for a layout that is not bound here. A bound layout whose root has no tag, or
     * a tag for another layout, throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown key, and every local constant is above 0, so
        // the test below separates the three bound layouts from all others.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag ties the root view to the layout it was inflated from. A root from a
            // different layout carries another tag and fails the check below instead of getting a
            // binding over the wrong views.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_CONTENTVPNSERVICE: {
                    if ("layout/content_vpn_service_0".equals(tag)) {
                        return new ContentVpnServiceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_vpn_service is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSERVICEACTIONS: {
                    if ("layout/fragment_service_actions_0".equals(tag)) {
                        return new FragmentServiceActionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_service_actions is invalid. Received: " + tag);
                }
                case LAYOUT_VPNLAYOUT: {
                    if ("layout/vpn_layout_0".equals(tag)) {
                        return new VpnLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for vpn_layout is invalid. Received: " + tag);
                }
            }
        }
        // Returned for any layout id that is missing from the lookup.
        return null;
    }

    /**
     * None of the three layouts has a merge root, so there is never more than one root view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // For example, "layout/vpn_layout_0" gives R.layout.vpn_layout, while an unknown tag gives
        // null here and 0 below, the same result as a null tag.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than the four BR values.
        return InnerBrLookup.sKeys.get(localId);
    }

    private static class InnerBrLookup {
        /**
         * Maps the four BR variable ids back to their names for convertBrIdToString; an id without
         * an entry yields null.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.presenter, "presenter");
            sKeys.put(BR.presenterIO, "presenterIO");
            sKeys.put(BR.vpn_presenter, "vpn_presenter");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * These tags must match the strings checked in getDataBinder; a tag added in only one
         * place makes the two lookups disagree.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

        static {
            sKeys.put("layout/content_vpn_service_0", R.layout.content_vpn_service);
            sKeys.put("layout/fragment_service_actions_0", R.layout.fragment_service_actions);
            sKeys.put("layout/vpn_layout_0", R.layout.vpn_layout);
        }
    }
}
