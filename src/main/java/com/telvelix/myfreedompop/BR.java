package com.telvelix.myfreedompop;

/**
 * Written by hand in place of the data binding compiler's output: ids of the layout variables,
 * used with ViewDataBinding.setVariable. _all stands for every variable.
 */
public class BR {
    public static final int _all = 0;

    public static final int presenter = 1;

    public static final int presenterIO = 2;

    public static final int vpn_presenter = 3;
}
