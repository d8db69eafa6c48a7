package ch.calteria.lawnchair;

/**
 * Stand-in for the launcher host program: state shared across the launcher, one per process.
 */
public class LauncherAppState {
    private static final LauncherAppState INSTANCE = new LauncherAppState();

    private final IconCache iconCache = new IconCache();

    private LauncherAppState() {
    }

    public static LauncherAppState getInstance() {
        return INSTANCE;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    /** The running Launcher, or null when none is running. */
    public Launcher getLauncher() {
        return Launcher.getLauncher(null);
    }
}
