/*
 * Stand-in for SlimAdapter, which no registry serves: a RecyclerView adapter that shows each
 * item with the layout and injector registered for the item's class.
 */
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> dataTypes = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector> injectors = new ArrayList<>();
    private List<Object> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        dataTypes.add(dataType(injector));
        layouts.add(layoutRes);
        injectors.add(injector);
        return this;
    }

    /** The T of the injector's SlimInjector&lt;T&gt;, or Object where a lambda does not keep it. */
    private static Class<?> dataType(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    /** Shows a copy of the given items; null shows none. */
    public void updateData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<Object>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < dataTypes.size(); i++) {
            if (dataTypes.get(i).isInstance(item)) return i;
        }
        throw new IllegalStateException("No layout registered for " + item.getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layouts.get(viewType), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        injectors.get(holder.getItemViewType())
                .onInject(data.get(position), new DefaultViewInjector(holder.itemView));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
