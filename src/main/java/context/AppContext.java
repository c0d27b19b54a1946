package context;

/**
 * Module instance the application component keeps next to AppModule. No binding reads from it.
 */
public final class AppContext {
}
