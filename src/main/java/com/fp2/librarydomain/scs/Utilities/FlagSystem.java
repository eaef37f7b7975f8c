/*
 * Accumulates int bit flags in one value and, while recordNames is true, a comma-separated list of
 * their names for toString. Flags are made through the single Builder from getBuilder: bitPos and
 * flag_add OR bits into a pending value, flag replaces it and name sets the label. combine then
 * ORs the value into this system and returns it, cast for chaining.
 */
package com.fp2.librarydomain.scs.Utilities;

public class FlagSystem<_DERIVED_TYPE_> {

    private int myFlags;
    private boolean recordNames = true;
    private String flag_names = "";

    public void recordNames(boolean record)
    {
        recordNames=record;
    }
    public Builder getBuilder() {
        return myBuilder;
    }

    protected _DERIVED_TYPE_ combine(int flags,String string) {
        myFlags = myFlags | flags;
        if(recordNames) {
            if (flag_names.length() > 0) {
                // Combining "A" and then "B" gives "A, B".
                flag_names += ", " + string;
            } else {
                flag_names = string;
            }
        }
        return (_DERIVED_TYPE_) this;
    }

    public int get() {
        return myFlags;
    }

    public boolean has(int flag)
    {
        // True when any bit of flag is set: with flags 0b0010, has(0b0110) is true.
        return (flag & myFlags) >0;
    }

    /**
     * Only the bits are reset; flag_names keeps its text.
     */
    public void clear() {
        myFlags = 0;
    }
    @Override
    public String toString()
    {
        return flag_names;
    }

    private Builder myBuilder = new Builder(this);

    public class Builder {

        private FlagSystem<?> myFlagSystem;
        /**
         * Kept between combine calls, so later chains still carry the earlier bits unless flag
         * replaces them; bitPos(3) adds 1 << 3 = 8.
         */
        private int flag_value;

        private String name;

        protected Builder(FlagSystem<?> flagSystem) {
            myFlagSystem = flagSystem;
        }

        public Builder bitPos(int pos) {
            return flag_add(1 << pos);
        }

        public Builder flag(int flag) {
            flag_value = flag;
            return this;
        }

        public Builder flag_add(int flag) {
            flag_value = flag | flag_value;
            return this;
        }

        public Builder name(String string)
        {
            name = string;
            return this;
        }
        public _DERIVED_TYPE_ combine() {
            return (_DERIVED_TYPE_) myFlagSystem.combine(flag_value,this.name);
        }
    }
}
