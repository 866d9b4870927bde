/*
 * Builds a Swing form whose text fields hold the simulation parameters and whose four buttons
 * drive a City simulation. The constructor first lays out the components, then attaches
 * mouse-release listeners. Run parses every field, shuts down any City still running, then creates
 * and initialises a new one and hands it to a daemon Timer that runs it every 50 ms. Stop cancels
 * that timer and closes the City, and the two leader buttons set or clear the City's leader_stop
 * flag. The timer and city fields are the state all four listeners share.
 */
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ControlWindow
{
    /**
     * Root container; main installs it as the frame's content pane and $$$getRootComponent$$$
     * returns it.
     */
    private JPanel panel1;
    private JTextField kdTextField;
    private JTextField max_vTextField;
    private JTextField min_vTextField;
    private JTextField reaction_timeTextField;
    private JTextField max_aTextField;
    private JTextField min_aTextField;
    private JButton runButton;
    private JButton stopButton;
    private JTextField car_numberTextField;
    private JButton leader_stopButtonButton;
    private JButton leader_runButtonButton;
    private JTextField kvTextField;
    private JTextField kcTextField;
    private JTextField v_desTextField;
    private JTextField TTCTextField;

    /**
     * Both stay null until the first Run, and each Run replaces them as a pair. The other
     * listeners read them, so the two fields must always refer to the same simulation.
     */
    private Timer timer;
    private City city;
    /**
     * Entry point: shows the form in a frame sized to its preferred layout. Closing the frame ends
     * the process, and the daemon timer thread with it.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("ControlWindow");
        frame.setContentPane(new ControlWindow().panel1);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public ControlWindow()
    {
        // Must run before any listener is attached, because it is what creates the buttons;
        // without it each addMouseListener call would hit a null field.
        $$$setupUI$$$();

        // Run
        runButton.addMouseListener(new MouseAdapter()
        {
            // Listens for mouse release rather than for ActionEvent, so activating the button from
            // the keyboard does not start a run.
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Every field is parsed here; text that is not a number throws
                // NumberFormatException and Run does nothing further, leaving a running
                // simulation as it was and no new timer started.
                int car_number = Integer.parseInt(car_numberTextField.getText());
                // The remaining fields are parsed as doubles; for example, min_a's default text
                // "-3" becomes -3.0. The TTC field is read as 1/TTC, per its label, and is passed
                // on as ttc_inverse.
                double kd = Double.parseDouble(kdTextField.getText());
                double kv = Double.parseDouble(kvTextField.getText());
                double kc = Double.parseDouble(kcTextField.getText());
                double v_des = Double.parseDouble(v_desTextField.getText());
                double max_v = Double.parseDouble(max_vTextField.getText());
                double min_v = Double.parseDouble(min_vTextField.getText());
                double reaction_time = Double.parseDouble(reaction_timeTextField.getText());
                double max_a = Double.parseDouble(max_aTextField.getText());
                double min_a = Double.parseDouble(min_aTextField.getText());
                double ttc_inverse = Double.parseDouble(TTCTextField.getText());
                // A new City each time; one still running is stopped first, so that Stop always
                // reaches the City that runs.
                if(timer != null)
                {
                    // Ends the old schedule; the old City's file is then closed and its frame f
                    // disposed before the reference is overwritten, since nothing else points to
                    // them afterwards.
                    timer.cancel();
                    city.closeFile();
                    city.f.dispose();
                }
                // A TimerTask can be scheduled only once, and a cancelled Timer accepts no more
                // tasks, so both are created fresh on every Run rather than reused.
                city = new City();
                // Initialised before scheduling, so the first tick already sees the parsed
                // parameters.
                city.init(car_number, kd, kv, kc, v_des, max_v, min_v, reaction_time, max_a, min_a, ttc_inverse);

                // A daemon thread does not keep the JVM alive on its own; the ticks run on this
                // thread, not on the Swing event thread.
                timer = new Timer(true);
                // The first tick comes after 50 ms, then each later tick comes 50 ms after the
                // previous one ends (fixed delay), so a slow tick pushes the later ones back
                // rather than bunching them up.
                timer.schedule(city, 50, 50);
            }
        });

        // Stop
        stopButton.addMouseListener(new MouseAdapter() {
            // Ends the current run but leaves timer and city set, so the leader buttons still
            // reach the stopped City and the next Run still goes through its shutdown branch.
            @Override
            public void mouseReleased(MouseEvent e) {
                // Before Run has started a City there is nothing to stop.
                if(timer == null) {
                    return;
                }
                timer.cancel();
                // Drops cancelled tasks from the timer's queue; the timer itself runs nothing more
                // after cancel.
                timer.purge();
                // The same shutdown that Run performs on a City it replaces: close its file, then
                // dispose its frame f.
                city.closeFile();
                city.f.dispose();
            }
        });

        // leader_stopButtonButton
        leader_stopButtonButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A plain field write from the event thread, read by the timer thread; it takes
                // effect on a later tick. Before Run there is no City to tell.
                if(city != null) {
                    city.leader_stop = true;
                }
            }
        });

        // leader_runButtonButton
        leader_runButtonButton.addMouseListener(new MouseAdapter() {
            // Counterpart of the leader stop button: sets the same flag back to false, under the
            // same null check and with the same later-tick timing.
            @Override
            public void mouseReleased(MouseEvent e) {
                if(city != null) {
                    city.leader_stop = false;
                }
            }
        });
    }

    // Build the form: labels in column 0, inputs and buttons in column 1
    private void $$$setupUI$$$()
    {
        panel1 = new JPanel();
        // 13 rows by 2 columns with no margins and default gaps (-1). Rows 0 to 10 hold the
        // parameter labels and fields, row 11 holds Run and Stop, and row 12 holds the two leader
        // buttons. The components below are added out of row order; each one's row and column come
        // from its GridConstraints, so reordering the add calls moves nothing.
        panel1.setLayout(new GridLayoutManager(13, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));

        JLabel label = new JLabel();
        // Each label keeps its default font family and style but is set to 16 points; the null
        // check skips this when the look and feel gives the label no font.
        Font font = label.getFont();
        if(font != null)
            label.setFont(new Font(font.getName(), font.getStyle(), 16));
        label.setText("max_v(double)m/s");
        // Labels are fixed size and anchored west in column 0; the matching field sits in column 1
        // of the same row, here row 5 for max_v.
        panel1.add(label, new GridConstraints(5, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        JLabel label1 = new JLabel();
        Font font1 = label1.getFont();
        if(font1 != null)
            label1.setFont(new Font(font1.getName(), font1.getStyle(), 16));
        label1.setText("min_v(double)m/s");
        panel1.add(label1, new GridConstraints(6, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        min_vTextField = new JTextField();
        // Each field's initial text is its default parameter and is parsed only when Run is
        // released; here min_v starts at 0.
        min_vTextField.setText("0");
        // Fields fill their cell horizontally, can grow with the window and ask for a preferred
        // width of 150, with the height left at -1.
        panel1.add(min_vTextField, new GridConstraints(6, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label2 = new JLabel();
        Font font2 = label2.getFont();
        if(font2 != null)
            label2.setFont(new Font(font2.getName(), font2.getStyle(), 16));
        label2.setText("kd(double)");
        panel1.add(label2, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        JLabel label3 = new JLabel();
        Font font3 = label3.getFont();
        if(font3 != null)
            label3.setFont(new Font(font3.getName(), font3.getStyle(), 16));
        label3.setText("reaction_time(int)s");
        panel1.add(label3, new GridConstraints(7, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        reaction_timeTextField = new JTextField();
        reaction_timeTextField.setText("1");
        panel1.add(reaction_timeTextField, new GridConstraints(7, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label4 = new JLabel();
        Font font4 = label4.getFont();
        if(font4 != null)
            label4.setFont(new Font(font4.getName(), font4.getStyle(), 16));
        label4.setText("max_a(double)m/s^2");
        panel1.add(label4, new GridConstraints(8, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        max_aTextField = new JTextField();
        max_aTextField.setText("3");
        panel1.add(max_aTextField, new GridConstraints(8, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label5 = new JLabel();
        Font font5 = label5.getFont();
        if(font5 != null)
            label5.setFont(new Font(font5.getName(), font5.getStyle(), 16));
        label5.setText("min_a(double)m/s^2");
        panel1.add(label5, new GridConstraints(9, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        min_aTextField = new JTextField();
        min_aTextField.setText("-3");
        panel1.add(min_aTextField, new GridConstraints(9, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        runButton = new JButton();
        runButton.setText("Run");
        // Buttons are centred, fill their cell horizontally and may shrink or grow in width, but
        // keep a fixed height.
        panel1.add(runButton, new GridConstraints(11, 0, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));

        stopButton = new JButton();
        stopButton.setText("Stop");
        panel1.add(stopButton, new GridConstraints(11, 1, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));

        JLabel label6 = new JLabel();
        Font font6 = label6.getFont();
        if(font6 != null)
            label6.setFont(new Font(font6.getName(), font6.getStyle(), 16));
        label6.setText("car_number");
        panel1.add(label6, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        car_numberTextField = new JTextField();
        // car_number defaults to 22. It is the only field parsed with Integer.parseInt, so text
        // such as 22.0 makes Run throw.
        car_numberTextField.setText("22");
        panel1.add(car_numberTextField, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        leader_stopButtonButton = new JButton();
        leader_stopButtonButton.setText("leader_stopButton");
        panel1.add(leader_stopButtonButton, new GridConstraints(12, 0, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));

        leader_runButtonButton = new JButton();
        leader_runButtonButton.setText("leader_runButton");
        panel1.add(leader_runButtonButton, new GridConstraints(12, 1, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));

        JLabel label7 = new JLabel();
        Font font7 = label7.getFont();
        if(font7 != null)
            label7.setFont(new Font(font7.getName(), font7.getStyle(), 16));
        label7.setText("kv(double)");
        panel1.add(label7, new GridConstraints(2, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        kvTextField = new JTextField();
        kvTextField.setText("0.2");
        panel1.add(kvTextField, new GridConstraints(2, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        max_vTextField = new JTextField();
        max_vTextField.setText("44");
        panel1.add(max_vTextField, new GridConstraints(5, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        kdTextField = new JTextField();
        kdTextField.setText("0.1");
        panel1.add(kdTextField, new GridConstraints(1, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label8 = new JLabel();
        Font font8 = label8.getFont();
        if(font8 != null)
            label8.setFont(new Font(font8.getName(), font8.getStyle(), 16));
        label8.setText("kc(double)");
        panel1.add(label8, new GridConstraints(3, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        kcTextField = new JTextField();
        kcTextField.setText("0.01");
        panel1.add(kcTextField, new GridConstraints(3, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label9 = new JLabel();
        Font font9 = label9.getFont();
        if(font9 != null)
            label9.setFont(new Font(font9.getName(), font9.getStyle(), 16));
        label9.setText("v_des(double)m/s");
        panel1.add(label9, new GridConstraints(4, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        v_desTextField = new JTextField();
        v_desTextField.setText("30");
        panel1.add(v_desTextField, new GridConstraints(4, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel label10 = new JLabel();
        Font font10 = label10.getFont();
        if(font10 != null)
            label10.setFont(new Font(font10.getName(), font10.getStyle(), 16));
        label10.setText("Threshold: 1/TTC");
        panel1.add(label10, new GridConstraints(10, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));

        TTCTextField = new JTextField();
        // The default 10 is what Run passes to City.init as ttc_inverse.
        TTCTextField.setText("10");
        panel1.add(TTCTextField, new GridConstraints(10, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW, SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * Returns the same panel1 that main puts in the frame, for callers that embed the form in
     * another container.
     */
    public JComponent $$$getRootComponent$$$()
    {
        return panel1;
    }
}
