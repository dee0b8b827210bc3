package belvoza.dialog;

/**
 * Linha de execução do balão de ajuda (PopupManager): mostra o balão quando acordada e o esconde
 * quando vence o prazo marcado com schedule.
 */
public class Scheduler
 extends Thread
{

    /**
     * A single lock guards the static state, so every Scheduler shares one hide time and one wake
     * flag.
     */
    private static final Object lock = new Object();
    /**
     * Time in milliseconds at which the popup is hidden; 0 when no hiding is pending.
     */
    private static long hideTime = 0L;
    private static boolean woken = false;

    public Scheduler()
    {
        // A daemon thread does not keep the JVM running on its own.
        setDaemon(true);
    }

    /**
     * Hides the popup the given number of seconds from now, replacing any earlier time.
     */
    public static void schedule(double seconds)
    {
        synchronized(lock)
        {
            // Example: 2.5 seconds sets the hide time 2500 ms after now.
            hideTime = System.currentTimeMillis() + (long)(seconds * 1000D);
            lock.notifyAll();
        }
    }

    /**
     * Makes the thread show the current message (at the current location).
     */
    public void wake()
    {
        synchronized(lock)
        {
            woken = true;
            lock.notifyAll();
        }
    }

    /**
     * Waits for a wake or for the hiding time. PopupManager.show and hide run outside the lock,
     * because show calls schedule again.
     */
    public void run()
    {
        while(true)
        {
            boolean show;
            synchronized(lock)
            {
                try
                {
                    while(!woken)
                    {
                        if(hideTime == 0L)
                        {
                            // With no hide pending, the thread sleeps until schedule or wake.
                            lock.wait();
                            continue;
                        }
                        long remaining = hideTime - System.currentTimeMillis();
                        // The deadline has passed, so the loop ends in order to hide.
                        if(remaining <= 0L)
                            break;
                        // The loop re-checks after the timed wait, because schedule may have moved
                        // the deadline meanwhile.
                        lock.wait(remaining);
                    }
                }
                catch(InterruptedException interruptedException)
                {
                    return;
                }
                show = woken;
                // A wake wins over a due hide. The hide time is kept when showing and cleared only
                // after a hide.
                if(woken)
                    woken = false;
                else
                    hideTime = 0L;
            }
            if(show)
            {
                // With no message set, a wake shows nothing.
                if(PopupManager.message != null)
                    PopupManager.show();
            } else
            if(PopupManager.visible)
            {
                PopupManager.hide();
            }
        }
    }
}
