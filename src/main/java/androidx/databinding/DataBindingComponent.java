package androidx.databinding;

import com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO;
import com.fp2.librarydomain.ui.io.VpnPresenterIO;

/**
 * Written by hand in place of the data binding compiler's output. It hands the bound layouts the
 * objects whose methods their bindings call: vpn_layout uses getVpnPresenterIO and
 * fragment_service_actions uses getServiceActionsPresenterIO. A fragment overrides the getter its
 * layout needs; the other one gives null.
 */
public interface DataBindingComponent {
    default VpnPresenterIO getVpnPresenterIO() {
        return null;
    }

    default ServiceActionsPresenterIO getServiceActionsPresenterIO() {
        return null;
    }
}
