package androidx.databinding;

/**
 * DataBindingUtil's static initializer does "new androidx.databinding.DataBinderMapperImpl()"
 * (a direct reference, not reflection); the data binding compiler normally generates this class.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.syverio.elinuprewards.DataBinderMapperImpl());
    }
}
