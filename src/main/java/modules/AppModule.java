package modules;

import android.content.Context;

/**
 * The application-context module the application component is built with: bindings that need
 * the Context or the Application read `context`.
 */
public final class AppModule {
    public final Context context;

    public AppModule(Context context) {
        this.context = context;
    }
}
