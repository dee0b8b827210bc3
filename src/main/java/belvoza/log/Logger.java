package belvoza.log;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * Registro de diagnóstico do programa ("belvoza"), escrito no console, com nível ajustável.
 */
public class Logger
{

    private static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("belvoza");
    private static Handler console;
    /**
     * Levels by number: 0 everything, 1 details, 2 information, 3 warnings, 4 errors only.
     */
    private static final Level levels[] = {
        Level.ALL, Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE
    };

    /**
     * Sends the log to the console, once, at every level until setLevel narrows it.
     */
    public static void init()
    {
        // Repeated calls add no second handler, so each record is printed once.
        if(console == null)
        {
            console = new ConsoleHandler();
            console.setLevel(Level.ALL);
            // Without this, the parent logger's handlers would print every record a second time.
            log.setUseParentHandlers(false);
            log.addHandler(console);
        }
        log.setLevel(Level.ALL);
    }

    /**
     * Numbers past the table keep errors only.
     */
    public static void setLevel(int level)
    {
        // Out-of-range numbers are clamped: -3 gives ALL and 9 gives SEVERE.
        log.setLevel(levels[Math.max(0, Math.min(level, levels.length - 1))]);
    }
}
