// Stand-in for the mapper the data-binding compiler generates for the application: it merges the
// app's own mapper, which brings in the modules' mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new evdalor.app.AppDataBinderMapper());
    }
}
