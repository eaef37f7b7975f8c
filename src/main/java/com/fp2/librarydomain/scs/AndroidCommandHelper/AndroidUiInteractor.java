/*
 * Connects command data and commands to Android views: uiObjectFilter writes main(data) into any
 * TextView, including Buttons, and ignores other objects, while bindInvoke makes clicking a View
 * call the command's userInvoke.
 */
package com.fp2.librarydomain.scs.AndroidCommandHelper;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.UiInteractor.AbUiInteractor;

public class AndroidUiInteractor extends AbUiInteractor<AndroidUiInteractor> {
    public AndroidUiInteractor() {
        super();
    }

    public AndroidUiInteractor(Object bindTo) {
        super(bindTo);
    }

    @Override
    protected void uiObjectFilter(Object object, Data data) {
        // Subclasses match too, such as the views that a compatibility theme inflates.
        if (object instanceof Button) {
            updateUiObject((Button) object, data);
        } else if (object instanceof TextView) {
            updateUiObject((TextView) object, data);
        }

    }

    private void updateUiObject(TextView text, Data data) {
        text.setText(main(data));
    }

    private void updateUiObject(Button button, Data data) {
        updateUiObject((TextView) button, data);
    }

    private boolean myInvoke;

    @Override
    protected void bindInvoke(Object object, final CentralizedCommand clicked) {
        if (object instanceof View) {
            View interactor = (View) object;
            // This replaces any click listener already on the view; objects that are not Views get
            // no binding.
            interactor.setOnClickListener(v -> clicked.userInvoke());
        }
    }

}
