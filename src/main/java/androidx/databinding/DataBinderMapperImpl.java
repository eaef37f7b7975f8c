package androidx.databinding;

/**
 * Written by hand in place of the data binding compiler's output. DataBindingUtil creates this
 * class by name; it merges the app's own mapper into the runtime's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.telvelix.myfreedompop.DataBinderMapperImpl());
    }
}
