/*
 * Stand-in for SlimAdapter's IViewInjector, which no registry serves: chainable setters on the
 * views of one row, found by id.
 */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector<VI extends IViewInjector> {
    VI text(int id, CharSequence text);

    VI clicked(int id, View.OnClickListener listener);
}
