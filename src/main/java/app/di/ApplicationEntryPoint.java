package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.components.SingletonComponent;

import java.util.Collections;
import java.util.Set;

/**
 * Application-level entry point read by the Hilt fragment bases through FragmentGetContextFix.
 * No module binds @DisableFragmentGetContextFix, so the set is empty, as Hilt's own multibinding
 * declaration gives it.
 */
public interface ApplicationEntryPoint extends FragmentGetContextFix.FragmentGetContextFixEntryPoint, SingletonComponent {
    @Override
    default Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }
}
