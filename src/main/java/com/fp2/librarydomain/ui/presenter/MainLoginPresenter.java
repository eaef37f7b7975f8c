/*
 * Declares only an empty nested Exchanger interface with no members.
 */
package com.fp2.librarydomain.ui.presenter;

public class MainLoginPresenter {
    public interface Exchanger {
    }
}
