package com.cytario.util;

import static com.cytario.ProgramRunner.waitFor;

import com.cytario.ProgramRunner;
import com.cytario.ProgramRunner.Phone;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The phone's keyboard, mouse and volume commands, sent over UDP, acting on this display and sound server. */
public class GameManagerTest {

    /**
     * Filled by the listeners on the event thread and read by waitFor from the test thread.
     */
    private final List<String> events = new ArrayList<String>();
    private JFrame frame;
    private JTextField field;

    @Before
    public void showFocusedField() throws Exception {
        ProgramRunner.start();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("phone target");
            field = new JTextField();
            field.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    events.add("press " + KeyEvent.getKeyText(e.getKeyCode()));
                }
            });
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    events.add("down " + e.getButton());
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    events.add("up " + e.getButton());
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    events.add("wheel " + e.getWheelRotation());
                }
            };
            field.addMouseListener(mouse);
            field.addMouseWheelListener(mouse);
            frame.add(field);
            // The frame covers screen x 100 to 500 and y 100 to 300, so the pointer positions used
            // below lie inside it.
            frame.setBounds(100, 100, 400, 200);
            frame.setVisible(true);
            frame.toFront();
            field.requestFocus();
        });
        // Key and mouse events only reach the field once it owns the focus, so every test starts
        // from that state.
        waitFor(() -> field.isFocusOwner(), true);
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private static String command(int id) {
        return "{\"type\":\"aioc\",\"id\":" + id + "}";
    }

    @Test
    public void keyboardTypesCharactersAndNamedKeys() throws Exception {
        try (Phone phone = new Phone()) {
            for (char letter : "Hi".toCharArray()) {
                phone.send("{\"type\":\"kib\",\"letter\":" + (int) letter + "}");
            }
            // The expected text shows that state 3 types a key once, and that states 1 then 2 type
            // shift+b once as "B".
            phone.send("{\"type\":\"ksb\",\"letter\":\"space\",\"state\":3}");
            phone.send("{\"type\":\"ksb\",\"letter\":\"shift--b\",\"state\":1}");
            phone.send("{\"type\":\"ksb\",\"letter\":\"shift--b\",\"state\":2}");
            // 233 is the code of é, outside ASCII.
            phone.send("{\"type\":\"kib\",\"letter\":233}");
            phone.send("{\"type\":\"ksb\",\"letter\":\"---equals\",\"state\":3}");
            waitFor(() -> field.getText(), "Hi B\u00e9-=");
        }
    }

    @Test
    public void mouseMovesClicksScrollsAndZooms() throws Exception {
        try (Phone phone = new Phone()) {
            java.awt.Robot robot = new java.awt.Robot();
            robot.mouseMove(200, 150);
            robot.waitForIdle();
            // The move is relative: 200 + 30 and 150 - 20 give (230, 130).
            phone.send("{\"type\":\"mmb\",\"x\":30,\"y\":-20}");
            waitFor(() -> MouseInfo.getPointerInfo().getLocation(), new Point(230, 130));

            // Raw one-byte datagrams are accepted alongside the JSON commands.
            phone.send(new byte[] { 56 });
            phone.send(new byte[] { 57 });
            for (int id : new int[] { 58, 59, 64, 65, 60, 61, 62, 63, 10 }) {
                phone.send(command(id));
            }
            waitFor(() -> events.toString(), "[down 1, up 1, down 3, up 3, down 1, down 3, up 1, up 3, wheel -1, wheel 1, "
                    + "press Ctrl, press NumPad +, press Ctrl, press Minus, press Alt, press Shift]");
        }
    }

    @Test
    public void gameButtonsPressAndReleaseKeys() throws Exception {
        // Called directly rather than over UDP; the "1" message presses w and the "2" message
        // releases it, so one "w" is typed.
        GameManager gameManager = new GameManager();
        gameManager.handleGameManagement("b,w,1");
        gameManager.handleGameManagement("b,w,2");
        waitFor(() -> field.getText(), "w");
    }

    @Test
    public void volumeStepsUpAndDown() throws Exception {
        try (Phone phone = new Phone()) {
            // The test expects a step of exactly 5 points each way from the current volume.
            int before = volume();
            phone.send(command(12));
            waitFor(GameManagerTest::volume, before + 5);
            phone.send(command(11));
            waitFor(GameManagerTest::volume, before);
        }
    }

    /**
     * Needs pactl on PATH. The first "N%" in the first line of its output is taken as the volume;
     * String.valueOf turns missing output into "null", so it fails with the message below.
     */
    private static int volume() throws Exception {
        Process pactl = new ProcessBuilder("pactl", "get-sink-volume", "@DEFAULT_SINK@").redirectErrorStream(true).start();
        String output = new BufferedReader(new InputStreamReader(pactl.getInputStream())).readLine();
        Matcher percent = Pattern.compile("(\\d+)%").matcher(String.valueOf(output));
        if (!percent.find()) {
            throw new AssertionError("pactl: " + output);
        }
        return Integer.parseInt(percent.group(1));
    }
}
