/*
 * Maps an Android API level number to a per-level hook, on14() through on33(), each of which
 * returns false here, so a subclass overrides only the levels it needs. Levels with no hook go to
 * fallback(). Both constructors run Init(), which throws when the device level is below 14, so no
 * instance exists on such a device. doExact() asks only the device level, while doHighest() walks
 * down from it until some level reports it was handled. Always() is an extra flag that can make
 * either call return true.
 */
package com.fp2.librarydomain.Utilites;

import android.os.Build;

public class ManageApiLevel {
    /**
     * Read once per instance from the device; every check below compares against this value.
     */
    final int MY_LVL = Build.VERSION.SDK_INT;
    final int MY_LOWEST = Build.VERSION_CODES.ICE_CREAM_SANDWICH; // lowest is 14
    /**
     * With the default true, a level that has no hook counts as handled. For example, on a level
     * 34 device exe(34) reaches the default branch and returns true.
     */
    boolean myDefaultFallbackIsOk = true;
    boolean myDefaultAlwaysIsOk = false;

    public ManageApiLevel() {
        // Field initializers have already run, so MY_LVL is set before Init() compares it.
        Init();
    }

    public ManageApiLevel(boolean myDefaultFallbackIsOk, boolean myDefaultAlwaysIsOk) {
        Init();
        this.myDefaultFallbackIsOk = myDefaultFallbackIsOk;
        this.myDefaultAlwaysIsOk = myDefaultAlwaysIsOk;
    }


    void Init(){
        // Example: on a level 13 device, 14 > 13 holds, so construction throws and the flags below
        // are never assigned.
        if(MY_LOWEST > MY_LVL){
            throw new RuntimeException( "Lowest supported API level is "+MY_LOWEST+" and current is "+MY_LVL);
        }
    }

    /**
     * A true result means the level was handled. The on-hooks and fallback() decide the result,
     * not the level value itself.
     */
    public boolean exe(int lvl) {
        switch (lvl) {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                return on14();
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                return on15();
            case Build.VERSION_CODES.JELLY_BEAN:
                return on16();
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                return on17();
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                return on18();
            case Build.VERSION_CODES.KITKAT:
                return on19();
            case Build.VERSION_CODES.KITKAT_WATCH:
                return on20();
            case Build.VERSION_CODES.LOLLIPOP:
                return on21();
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return on22();
            case Build.VERSION_CODES.M:
                return on23();
            case Build.VERSION_CODES.N:
                return on24();
            case Build.VERSION_CODES.N_MR1:
                return on25();
            case Build.VERSION_CODES.O:
                return on26();
            case Build.VERSION_CODES.O_MR1:
                return on27();
            case Build.VERSION_CODES.P:
                return on28();
            case Build.VERSION_CODES.Q:
                return on29();
            case Build.VERSION_CODES.R:
                return on30();
            case Build.VERSION_CODES.S:
                return on31();
            case Build.VERSION_CODES.S_V2:
                return on32();
            case Build.VERSION_CODES.TIRAMISU:
                return on33();
            default:
                return fallback(); // levels without a case use fallback(), true unless set otherwise
        }
    }

    public boolean doExact(){
        // exe() is called first and its hook runs every time. Always() is consulted only when that
        // hook returns false.
        return exe(MY_LVL) || Always();
    }

    /**
     * Starts at the device level and steps down one level at a time. It stops at the first level
     * whose exe() returns true, or after asking fallback() for the level below MY_LOWEST. Levels
     * outside 14 to 33 resolve through fallback(). True when a level was handled or Always() is.
     */
    public boolean doHighest(){
        int lvl = MY_LVL;
        boolean okToContinue = true;

        // The lower bound is MY_LOWEST - 1, which is 13, so level 13 reaches the default branch.
        // Example with default flags on a level 30 device: exe(30) down to exe(14) all return
        // false, then exe(13) returns fallback() = true, so the loop stops and the method returns
        // true. With fallback false, lvl ends at 12 and the result is Always().
        while(okToContinue && lvl >= MY_LOWEST - 1){
            okToContinue = !exe(lvl);

            if(okToContinue){
                lvl--;
            }
        }

        // Always() is asked first, so it runs whether or not a level was handled.
        return(Always() || !okToContinue);
    }

    /**
     * Public and non-final, so a subclass can override it instead of relying on the constructor
     * flag.
     */
    public boolean Always(){
        return myDefaultAlwaysIsOk;
    }

    public boolean fallback(){
        return myDefaultFallbackIsOk;
    }

    public boolean on14(){ return false; }
    public boolean on15(){ return false; }
    public boolean on16(){ return false; }
    public boolean on17(){ return false; }
    public boolean on18(){ return false; }
    public boolean on19(){ return false; }
    public boolean on20(){ return false; }
    public boolean on21(){ return false; }
    public boolean on22(){ return false; }
    public boolean on23(){ return false; }
    public boolean on24(){ return false; }
    public boolean on25(){ return false; }
    public boolean on26(){ return false; }
    public boolean on27(){ return false; }
    public boolean on28(){ return false; }
    public boolean on29(){ return false; }
    public boolean on30(){ return false; }
    public boolean on31(){ return false; }
    public boolean on32() { return false; }
    public boolean on33(){
        return false;
    }
}
