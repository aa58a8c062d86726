/*
 * Drives Swing from a test thread. Every read of component state and every click goes through
 * onEdt, which runs the work on the event dispatch thread and hands back its result or exception.
 * waitUntil polls a condition there until it holds or the timeout passes, and window and
 * waitClosed are built on that polling. A click either waits for its listeners (click) or is only
 * queued (clickLater); the test then finds the dialog that a queued click opens and closes it,
 * often through acknowledge.
 */
package com.symbol.emdk;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows from a test thread as a user would: waits for a window, finds its
 * components, clicks. A click that opens a modal dialog is queued, since the click only returns
 * when that dialog closes.
 */
public final class SwingDriver {
    /**
     * Milliseconds waitUntil keeps polling before it fails, so every window, waitClosed and
     * waitUntil wait is capped at fifteen seconds.
     */
    private static final long TIMEOUT = 15000;

    private SwingDriver() {
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The condition is checked on the event thread every 50 ms. The deadline is looked at only
        // after a failed check, so a slow condition can overrun it by its own run time.
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        // invokeAndWait cannot be called from the event thread itself, so calls already there run
        // directly. Conditions that call onEdt again inside waitUntil are such calls.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // An exception thrown by the call is caught inside the event-thread task and rethrown
        // below, so the test thread sees the original exception rather than a wrapper.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void run(Runnable action) throws Exception {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    private static String title(Window window) {
        // Only dialogs and frames have titles; any other window yields null, and so never matches
        // a title.
        return window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : null;
    }

    /**
     * The showing window of that title (and class), once it shows; the newest when there are several.
     */
    public static <W extends Window> W window(String title, Class<W> type) throws Exception {
        return window(title, type, false);
    }

    @SuppressWarnings("unchecked")
    private static <W extends Window> W window(String title, Class<W> type, boolean exactly) throws Exception {
        AtomicReference<W> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                // Each showing match overwrites the previous one, so the last match in getWindows
                // order is returned. With exactly set, subclasses of the type are skipped.
                if (window.isShowing() && (exactly ? window.getClass() == type : type.isInstance(window)) && title.equals(title(window))) {
                    found.set((W) window);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    public static Window window(String title) throws Exception {
        return window(title, Window.class);
    }

    public static void waitClosed(Window window) throws Exception {
        waitUntil(() -> !window.isShowing());
    }

    /**
     * Searches depth-first, with a container before its children, in component order. It reads the
     * tree directly, so callers run it on the event thread, as find does.
     */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type, test));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) throws Exception {
        List<T> found = onEdt(() -> findAll(root, type, test));
        // Fails the test when nothing matches; otherwise returns the first match in the
        // depth-first order.
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + root.getName());
        }
        return found.get(0);
    }

    public static <T extends Component> T named(Container root, Class<T> type, String name) throws Exception {
        return find(root, type, c -> name.equals(c.getName()));
    }

    public static AbstractButton button(Container root, String text) throws Exception {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** clicks and waits for what the click does */
    public static void click(Container root, String text) throws Exception {
        AbstractButton button = button(root, text);
        // doClick runs the listeners before returning, and onEdt waits for that. A listener that
        // opens a modal dialog would therefore block here until the dialog closed.
        run(button::doClick);
    }

    /** clicks without waiting: the click opens a modal dialog */
    public static void clickLater(Container root, String text) throws Exception {
        AbstractButton button = button(root, text);
        // Only queued: the test thread goes on at once and must find the opened dialog with
        // window.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * The message of the option pane showing under that title, which is then closed with OK.
     */
    public static String acknowledge(String title) throws Exception {
        // Only a window of exactly class JDialog is taken, so a dialog subclass showing the same
        // title is skipped.
        Window dialog = window(title, javax.swing.JDialog.class, true);
        // String.valueOf turns a non-string or null message into text.
        String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
        clickLater(dialog, "OK");
        // The queued OK is confirmed by waiting until the dialog is gone before the message is
        // returned.
        waitClosed(dialog);
        return message;
    }
}
