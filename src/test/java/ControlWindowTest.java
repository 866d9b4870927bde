/*
 * Starts the control form, fills its fields and releases its buttons on the Swing event thread,
 * then watches the showing frames, the live "Timer-" threads and the log files under C: to judge
 * what a run did. form, release and stop are the steps each test chains, and poll waits up to a
 * minute for conditions that are met on other threads. Logs are read as whole lines only, and the
 * first value of each line is taken as that road's leader speed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the form as a user does: fields found by their labels, buttons released with the mouse.
 */
public class ControlWindowTest
{
    /**
     * Label texts exactly as the form shows them; field finds each input by one of these.
     */
    private static final String[] LABELS = {"car_number", "kd(double)", "kv(double)", "kc(double)",
            "v_des(double)m/s", "max_v(double)m/s", "min_v(double)m/s", "reaction_time(int)s",
            "max_a(double)m/s^2", "min_a(double)m/s^2", "Threshold: 1/TTC"};
    /**
     * The plain and _bc sets of three logs, all read from C: after a run.
     */
    private static final String[] LOGS = {"space.txt", "velocity.txt", "ttc.txt",
            "space_bc.txt", "velocity_bc.txt", "ttc_bc.txt"};

    @BeforeClass
    public static void makeLogFolder()
    {
        new File("C:").mkdirs();
    }

    @Test
    public void mainShowsTheForm() throws Exception
    {
        // The frame may show later than main returns, so the test polls for it.
        ControlWindow.main(new String[0]);
        poll(() -> showing("ControlWindow") != null, "the ControlWindow frame");
        Container form = showing("ControlWindow").getContentPane();
        for(String label : LABELS)
            assertNotNull(label, field(form, label));
        // car_number starts filled with 22.
        assertEquals("22", field(form, "car_number").getText());
        for(String text : new String[]{"Run", "Stop", "leader_stopButton", "leader_runButton"})
            button(form, text);
    }

    @Test
    public void runOpensThePlatformAndTicks() throws Exception
    {
        JComponent form = form("40", "-3", "10");
        release(button(form, "Run"));
        poll(() -> showing("Transportation Virtual Platform") != null, "the platform window");
        // A non-empty velocity log shows the timer has ticked at least once.
        poll(() -> new File("C:/velocity.txt").length() > 0, "ticks in the log");
        // Run again replaces the running City, so one Stop still closes every window and tick
        release(button(form, "Run"));
        stop(form);
    }

    @Test
    public void stopEndsTheRunAndLeavesSixLogs() throws Exception
    {
        JComponent form = form("5", "-3", "10");
        release(button(form, "Run"));
        poll(() -> new File("C:/space.txt").length() > 0, "ticks in the log");
        stop(form);
        for(String log : LOGS)
        {
            List<String> lines = lines(log);
            assertFalse(log, lines.isEmpty());
            // With car_number 5, each line holds five comma-separated values.
            for(String line : lines)
                assertEquals(log + ": " + line, 5, line.split(",").length);
        }
    }

    @Test
    public void leaderStopsAndRunsAgain() throws Exception
    {
        JComponent form = form("30", "-100", "10");
        release(button(form, "Run"));
        release(button(form, "leader_stopButton"));
        // Both leaders must read exactly 0.0 in some line before Run is released again.
        poll(() -> leaderSpeeds("velocity.txt").contains(0.0)
                && leaderSpeeds("velocity_bc.txt").contains(0.0), "both leaders to stop");
        release(button(form, "leader_runButton"));
        poll(() -> risesAfterStop(leaderSpeeds("velocity.txt"))
                && risesAfterStop(leaderSpeeds("velocity_bc.txt")), "both leaders to run again");
        stop(form);
    }

    @Test
    public void runWithAMistakenEntryStartsNothing() throws Exception
    {
        JComponent form = form("5", "-3", "ten");
        try
        {
            // ten cannot be parsed, so the Run handler throws, and invokeAndWait wraps that in
            // InvocationTargetException.
            release(button(form, "Run"));
        }
        catch(InvocationTargetException e)
        {
            // The form reports nothing; the parse error ends the handler.
        }
        assertNull(showing("Transportation Virtual Platform"));
        // No platform frame and no Timer thread means the handler ended before starting a run.
        assertFalse(ticking());
    }

    // A new form with car_number, min_a and the 1/TTC threshold set
    private static JComponent form(String car_number, String min_a, String ttc) throws Exception
    {
        // The form's root panel, built without showing a frame of its own; buttons and fields are
        // found inside it.
        JComponent form = new ControlWindow().$$$getRootComponent$$$();
        // Text is set on the event thread and finished before any button is released.
        SwingUtilities.invokeAndWait(() -> {
            field(form, "car_number").setText(car_number);
            field(form, "min_a(double)m/s^2").setText(min_a);
            field(form, "Threshold: 1/TTC").setText(ttc);
        });
        return form;
    }

    private static void stop(JComponent form) throws Exception
    {
        release(button(form, "Stop"));
        // release waits for the handler, so the platform window is already gone here, while the
        // Timer threads may still be ending and are polled.
        assertNull(showing("Transportation Virtual Platform"));
        poll(() -> !ticking(), "the ticks to end");
    }

    // The buttons listen for mouseReleased only
    private static void release(JButton button) throws Exception
    {
        // A left-button release at (5, 5) with click count 1, which is the event the buttons
        // listen for.
        SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button,
                MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private static boolean ticking()
    {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on by default, so any live one
        // counts as a run still ticking.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().startsWith("Timer-"));
    }

    private static JFrame showing(String title)
    {
        // getFrames can return frames that are no longer shown, so isShowing filters them.
        for(Frame frame : Frame.getFrames())
            if(frame.isShowing() && frame.getTitle().equals(title))
                return (JFrame) frame;
        return null;
    }

    private static JButton button(Container form, String text)
    {
        for(Component c : form.getComponents())
            if(c instanceof JButton && ((JButton) c).getText().equals(text))
                return (JButton) c;
        // A missing button fails the test right away.
        throw new AssertionError("no button " + text);
    }

    // The text field on the same form row as the label
    private static JTextField field(Container form, String label)
    {
        // The form is laid out with GridLayoutManager, and a label and its field share a grid row.
        GridLayoutManager layout = (GridLayoutManager) form.getLayout();
        for(Component l : form.getComponents())
            if(l instanceof JLabel && ((JLabel) l).getText().equals(label))
                for(Component c : form.getComponents())
                    if(c instanceof JTextField && layout.getConstraintsForComponent(c).getRow()
                            == layout.getConstraintsForComponent(l).getRow())
                        return (JTextField) c;
        // null when the label or its field is absent; mainShowsTheForm asserts on that.
        return null;
    }

    // The whole lines written so far; a line cut by the writer's buffer is left out
    private static List<String> lines(String log)
    {
        try
        {
            String text = new String(Files.readAllBytes(new File("C:", log).toPath()));
            List<String> lines = new ArrayList<>();
            // Example: "1,2\n3," is cut to "1,2\n", giving one line; with no newline at all
            // lastIndexOf is -1, the text is cut to empty and no line is returned.
            for(String line : text.substring(0, text.lastIndexOf('\n') + 1).split("\n"))
                if(!line.isEmpty())
                    lines.add(line);
            return lines;
        }
        catch(Exception e)
        {
            // An absent or unreadable log fails the test, even when read inside a poll condition.
            throw new AssertionError(e);
        }
    }

    // The first value of each line is that road's leader
    private static List<Double> leaderSpeeds(String log)
    {
        List<Double> speeds = new ArrayList<>();
        for(String line : lines(log))
            speeds.add(Double.parseDouble(line.split(",")[0]));
        return speeds;
    }

    private static boolean risesAfterStop(List<Double> speeds)
    {
        // Example: [30, 12, 0, 0, 4] gives stopped 2, and 4 > 0 makes it true; a list without 0.0
        // gives false.
        int stopped = speeds.indexOf(0.0);
        return stopped >= 0 && speeds.subList(stopped, speeds.size()).stream().anyMatch(v -> v > 0);
    }

    private static void poll(BooleanSupplier condition, String what) throws InterruptedException
    {
        // Checks every 20 ms for up to 60 s, then fails with the given description.
        for(long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20))
            if(condition.getAsBoolean())
                return;
        fail("timed out waiting for " + what);
    }
}
