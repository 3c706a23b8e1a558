package com.cytario.util;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

/**
 * Drives this computer's keyboard and mouse through java.awt.Robot.
 */
public class RobotFormController {

    private final Robot robot;

    public RobotFormController() {
        try {
            robot = new Robot();
        } catch (AWTException e) {
            // AWTException means this platform allows no low-level input control, so construction
            // fails instead of leaving robot unset.
            throw new IllegalStateException("No keyboard and mouse control on this display", e);
        }
    }

    public void mouseWheel(int wheelAmount) {
        robot.mouseWheel(wheelAmount);
    }

    public void mousePress(int buttons) {
        robot.mousePress(buttons);
    }

    public void mouseRelease(int buttons) {
        robot.mouseRelease(buttons);
    }

    public void keyPress(int keyCode) {
        robot.keyPress(keyCode);
    }

    public void keyRelease(int keyCode) {
        robot.keyRelease(keyCode);
    }

    /** A key by its KeyEvent name without "VK_", in any case: "a", "enter", "control", "f5". */
    public void keyPress(String keyName) {
        robot.keyPress(keyCode(keyName));
    }

    public void keyRelease(String keyName) {
        robot.keyRelease(keyCode(keyName));
    }

    private static int keyCode(String keyName) {
        try {
            // " enter " becomes the value of KeyEvent.VK_ENTER. A name with no matching VK_ field
            // throws IllegalArgumentException.
            return KeyEvent.class.getField("VK_" + keyName.trim().toUpperCase()).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Unknown key " + keyName, e);
        }
    }

    public BufferedImage createScreenCapture(Rectangle screenRect) {
        return robot.createScreenCapture(screenRect);
    }

    /** Moves the pointer by x, y from where it is, as the phone's touchpad does. */
    public void mouseMove(int x, int y) {
        // The move is relative: with the pointer at (100, 200), x = 5 and y = -3 move it to (105,
        // 197).
        Point location = MouseInfo.getPointerInfo().getLocation();
        robot.mouseMove(location.x + x, location.y + y);
    }

    /**
     * Types the character with this code: ASCII letters, digits, space, tab, enter and backspace
     * as key strokes, any other character by pasting it.
     */
    public void writeLetter(int letter) {
        // 'A' (65) is typed as Shift plus the A key. '!' is not a letter or digit, and 'é' is not
        // below 128, so both go through the clipboard.
        if (letter < 128 && (Character.isLetterOrDigit(letter) || "\b\t\n ".indexOf(letter) >= 0)) {
            boolean shift = Character.isUpperCase(letter);
            if (shift) {
                robot.keyPress(KeyEvent.VK_SHIFT);
            }
            // For an ASCII letter this is the code of the letter's key whatever its case, so the
            // Shift pressed above is what makes the capital.
            int keyCode = KeyEvent.getExtendedKeyCodeForChar(letter);
            robot.keyPress(keyCode);
            robot.keyRelease(keyCode);
            if (shift) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
            }
        } else {
            // This replaces the clipboard contents. A character above U+FFFF becomes a surrogate
            // pair through toChars.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(new String(Character.toChars(letter))), null);
            // Paste is Cmd+V on macOS and Ctrl+V elsewhere.
            int modifier = Settings.isMac() ? KeyEvent.VK_META : KeyEvent.VK_CONTROL;
            robot.keyPress(modifier);
            robot.keyPress(KeyEvent.VK_V);
            robot.keyRelease(KeyEvent.VK_V);
            robot.keyRelease(modifier);
        }
    }

    /** Switches the keyboard layout with Alt+Shift. */
    public void switchKeyboard() {
        // Keys are released in the reverse of the order in which they were pressed.
        robot.keyPress(KeyEvent.VK_ALT);
        robot.keyPress(KeyEvent.VK_SHIFT);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        robot.keyRelease(KeyEvent.VK_ALT);
    }
}
