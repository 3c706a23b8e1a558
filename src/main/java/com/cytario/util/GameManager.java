/*
 * Turns remote-control messages into local mouse and keyboard actions through one shared
 * RobotFormController. The static handleMessage overloads take beans from PcCallback: command ids
 * map to clicks, wheel steps, volume changes and zoom shortcuts, key beans press or release named
 * keys, and mouse beans move the pointer. handleGameManagement parses a comma-separated text
 * request for arrow and WASD keys or a screen capture.
 */
package com.cytario.util;

import com.fenmeno.bean.AioCommand;
import com.fenmeno.bean.FileBean;
import com.fenmeno.bean.KeyboardIntegerBean;
import com.fenmeno.bean.KeyboardStringBean;
import com.fenmeno.bean.MouseMoveBean;
import com.fenmeno.util.LogUtilPc;
import com.fenmeno.util.NetworkManager.RemoteCommands;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GameManager {

	/**
	 * Shared by every method and instance, so all callers drive the same controller.
	 */
	private static RobotFormController robot = new RobotFormController();

	public static void handleMessage(AioCommand msg) {
		int messageByte = msg.getId();
		// Ids with no matching case are ignored.
		switch (messageByte) {


		case RemoteCommands.MOUSE_WHEEL_DOWN: // scrolls up
                    robot.mouseWheel(-1);
			break;
		case RemoteCommands.MOUSE_WHEEL_UP: // scrolls down
                    robot.mouseWheel(1);
			break;

		case RemoteCommands.MOUSE_LEFT_PRESS:
			robot.mousePress(InputEvent.BUTTON1_MASK);
			break;
		case RemoteCommands.MOUSE_LEFT_RELEASE:
			robot.mouseRelease(InputEvent.BUTTON1_MASK);
			break;
		case RemoteCommands.MOUSE_RIGHT_PRESS:
			robot.mousePress(InputEvent.BUTTON3_MASK);
			break;
		case RemoteCommands.MOUSE_RIGHT_RELEASE:
			robot.mouseRelease(InputEvent.BUTTON3_MASK);
			break;
		
		case RemoteCommands.KEYBOARD_CHANGE:
			robot.switchKeyboard();
			break;

		case RemoteCommands.MOUSE_MIDDLE_PRESS: // left and right pressed
			robot.mousePress(InputEvent.BUTTON1_MASK);
			robot.mousePress(InputEvent.BUTTON3_MASK);
			break;
		case RemoteCommands.MOUSE_MIDDLE_RELEASE: // left and right released
			robot.mouseRelease(InputEvent.BUTTON1_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_MASK);
			break;
		case RemoteCommands.VOLUME_DOWN:
			Settings.volumeDown();
			break;
		case RemoteCommands.VOLUME_UP:
			Settings.volumeUp();
			break;

		case RemoteCommands.MOUSE_ZOOM_DOWN: // zoom in
			// Control is pressed first and released last so the plus key is seen as Ctrl plus; the
			// minus case mirrors this order.
			robot.keyPress(KeyEvent.VK_CONTROL);
			robot.keyPress(KeyEvent.VK_ADD);
			robot.keyRelease(KeyEvent.VK_ADD);
			robot.keyRelease(KeyEvent.VK_CONTROL);
			break;
		case RemoteCommands.MOUSE_ZOOM_UP: // zoom out
			robot.keyPress(KeyEvent.VK_CONTROL);
			robot.keyPress(KeyEvent.VK_MINUS);
			robot.keyRelease(KeyEvent.VK_MINUS);
			robot.keyRelease(KeyEvent.VK_CONTROL);
			break;
		}
	}

	public FileBean handleGameManagement(String request) {
		LogUtilPc.logDebug("handleGameManagement - " + request);
		FileBean result = null;
		// The request needs at least three comma-separated fields, e.g. "b,L,1" presses the left
		// arrow and "b,L,2" releases it; fewer fields throw ArrayIndexOutOfBoundsException.
		String[] message = request.split(",");
		String senderType = message[0];
		String senderPropertyOne = message[1];
		String senderPropertyTwo = message[2];
		if (senderType.equals("b")) {
			if (senderPropertyTwo.equals("1")) {
				if (senderPropertyOne.equals("L")) {
					robot.keyPress(KeyEvent.VK_LEFT);
				} else if (senderPropertyOne.equals("R")) {
					robot.keyPress(KeyEvent.VK_RIGHT);
				} else if (senderPropertyOne.equals("U")) {
					robot.keyPress(KeyEvent.VK_UP);
				} else if (senderPropertyOne.equals("D")) {
					robot.keyPress(KeyEvent.VK_DOWN);
				} else if (senderPropertyOne.equals("a")) {
					robot.keyPress(KeyEvent.VK_A);
				} else if (senderPropertyOne.equals("d")) {
					robot.keyPress(KeyEvent.VK_D);
				} else if (senderPropertyOne.equals("w")) {
					robot.keyPress(KeyEvent.VK_W);
				} else if (senderPropertyOne.equals("s")) {
					robot.keyPress(KeyEvent.VK_S);
				} else {
					// Any other key text is read as a number for writeLetter, e.g. "b,65,1" writes
					// 65, and non-numeric text throws NumberFormatException. Release has no
					// numeric case, so "b,65,2" does nothing.
					robot.writeLetter(Integer.parseInt(senderPropertyOne));
				}
			} else if (senderPropertyTwo.equals("2")) {
				if (senderPropertyOne.equals("L")) {
					robot.keyRelease(KeyEvent.VK_LEFT);
				} else if (senderPropertyOne.equals("R")) {
					robot.keyRelease(KeyEvent.VK_RIGHT);
				} else if (senderPropertyOne.equals("U")) {
					robot.keyRelease(KeyEvent.VK_UP);
				} else if (senderPropertyOne.equals("D")) {
					robot.keyRelease(KeyEvent.VK_DOWN);
				} else if (senderPropertyOne.equals("a")) {
					robot.keyRelease(KeyEvent.VK_A);
				} else if (senderPropertyOne.equals("d")) {
					robot.keyRelease(KeyEvent.VK_D);
				} else if (senderPropertyOne.equals("w")) {
					robot.keyRelease(KeyEvent.VK_W);
				} else if (senderPropertyOne.equals("s")) {
					robot.keyRelease(KeyEvent.VK_S);
				}
			}
		} else if (senderType.equals("action")) {

            // A Rectangle built from a Dimension starts at 0,0, so the area is the 500x500 square
            // at the screen's top-left.
            Dimension size = new Dimension(500, 500);
            BufferedImage img = robot.createScreenCapture(new Rectangle(size));
            try {
                ImageIO.write(img, "PNG", new File("c://screenShot.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		// No branch assigns result, so the returned value is always null.
		return result;
	}

	public void mouseMove(int x, int y) {
		robot.mouseMove(x, y);

	}

    public void mouseMove(MouseMoveBean bean) {
        robot.mouseMove(bean.x, bean.y);
    }

    public static void handleMessage(KeyboardIntegerBean message) {

        robot.writeLetter(message.letter);

    }

    public static void handleMessage(KeyboardStringBean message) {
        
        // State 1 presses, 2 releases and 3 presses then releases each key; other states do
        // nothing. Several keys come joined by "--", and three dashes in a row are rewritten so a
        // minus key survives the split: "---ctrl" becomes "minus--ctrl", giving minus and ctrl.
        if(message.state == 1){
            
            
            if(message.letter.contains("--")){
                if(message.letter.contains("---")){
                  // This rewrites the bean's own letter field.
                  message.letter = message.letter.replace("---", "minus--");
                }
                // Keys are pressed in the order sent, so "ctrl--c" holds Control before C.
                for(String letter:message.letter.split("--")){
                    robot.keyPress(letter);
                }
            }else{
                robot.keyPress(message.letter);
            }
        }
        else if(message.state == 2){            
            
            if(message.letter.contains("--")){
                if(message.letter.contains("---")){
                  message.letter = message.letter.replace("---", "minus--");
                }
                for(String letter:message.letter.split("--")){
                    robot.keyRelease(letter);
                }
            }else{
                robot.keyRelease(message.letter);
            }
        }
        else if(message.state == 3){
            if (message.letter.contains("--")) {
                if (message.letter.contains("---")) {
                    message.letter = message.letter.replace("---", "minus--");
                }
                // Unlike states 1 and 2, each key is released before the next is pressed, so the
                // keys are typed in sequence rather than held as a chord.
                for (String letter : message.letter.split("--")) {
                    robot.keyPress(letter);
                    robot.keyRelease(letter);
                }
            } else {
                robot.keyPress(message.letter);
                robot.keyRelease(message.letter);
            }
        }
    }

    public static void handleMessage(MouseMoveBean message) {
        robot.mouseMove(message.x, message.y);
    }

}
