/*
 * Stand-in for SlimAdapter's view injector, which no registry serves: works on the views below
 * one row's root.
 */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;
import android.widget.TextView;

public class DefaultViewInjector implements IViewInjector<DefaultViewInjector> {
    private final View root;

    public DefaultViewInjector(View root) {
        this.root = root;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
        return this;
    }
}
