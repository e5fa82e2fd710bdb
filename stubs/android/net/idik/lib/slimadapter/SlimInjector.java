/*
 * Stand-in for SlimAdapter's SlimInjector, which no registry serves: fills one row's views
 * from its data item.
 */
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
