/*
 * Stand-in for androidx.databinding's runtime: inflates a layout and asks the app's generated mapper
 * (com.melberix.octopus.DataBinderMapperImpl, found by name) and its dependencies for the binding.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {
  private static List<DataBinderMapper> sMappers;

  private DataBindingUtil() {
  }

  private static synchronized List<DataBinderMapper> mappers() {
    if (sMappers == null) {
      List<DataBinderMapper> list = new ArrayList<>();
      try {
        DataBinderMapper app = (DataBinderMapper) Class.forName("com.melberix.octopus.DataBinderMapperImpl")
            .getDeclaredConstructor().newInstance();
        list.add(app);
        list.addAll(app.collectDependencies());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("no data binding mapper", e);
      }
      sMappers = list;
    }
    return sMappers;
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
    for (DataBinderMapper mapper : mappers()) {
      ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (attachToParent && parent != null) {
      view = parent.getChildAt(parent.getChildCount() - 1);
    }
    return bind(view, layoutId);
  }
}
