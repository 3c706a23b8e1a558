/*
 * Builds the server's desktop window, a fixed-size frame with General, Settings, Help and About
 * tabs, and then starts whichever connection services the saved settings enable. The constructor
 * reads the initial checkbox and port values from Settings and lays out each tab. Its last step,
 * initCalveTix, sets the window and tray icon, wires the two help icons, and starts Bluetooth and
 * the WiFi services through the shared facade. The facade is created with this window as its
 * GuiCallback. The Settings tab only writes values back through Settings, and the dialog it shows
 * tells the user to restart.
 */
package com.cytario.gui;

import com.calvetix.business.facade.AioFacade;
import com.calvetix.business.facade.impl.AioFacadeImple;
import com.calvetix.business.service.impl.BluetoothServiceImpl;
import com.calvetix.common.GuiCallback;
import com.calvetix.exception.AioException;
import com.cytario.util.GuiHelper;
import com.cytario.util.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainWindowNew extends JFrame implements GuiCallback {
	/**
	 * The facade is fetched while the fields are initialised, so it runs before the constructor
	 * body and is handed this frame before any component exists. The constructor then calls
	 * getLocalPcVersion on it for the title, so the field must already be set by then.
	 */
	private AioFacade aioFacade = AioFacadeImple.getInstanse(this);
	/**
	 * Used only in initCalveTix, to build the system tray entry from the window icon image.
	 */
	GuiHelper guiHelper = new GuiHelper();

	private JLabel lblBluetooth;
	private JTabbedPane tabbedPane;
	private JLabel wifiHelp;
	private JLabel bluetoothHelp;
	/**
	 * A single cursor instance shared by every clickable label and both help icons. It is created
	 * before any label that uses it.
	 */
	private Cursor handCursor;
	/**
	 * Holds the discovery port text, labelled "Discovery port". Its partner txtUdpPortBB holds the
	 * value labelled "UDP/TCP port".
	 */
	private JTextField txtUdpPort;
	private JTextField txtUdpPortBB;
	private JCheckBox chkStartMinimized;
	private JCheckBox chkBluetooth;
	private JCheckBox chkWifi;
	private JPanel layWifi;
	private JLabel lblUdpPort;
	private JLabel lblUdpPortBB;
	/**
	 * Filled by initializeOldUdp with one entry per local address. It stays empty when WiFi is
	 * disabled in the settings, because that method is then never called.
	 */
	private JComboBox ddIp;

	public MainWindowNew() {
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("Aio Remote Server v" + aioFacade.getLocalPcVersion());
		// A null layout means every component of the frame and of the General and Help tabs is
		// placed by absolute setBounds values. The frame is also not resizable, so those
		// coordinates hold.
		getContentPane().setLayout(null);

		handCursor = new Cursor(Cursor.HAND_CURSOR);
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(new Font("Arial", Font.PLAIN, 14));
		tabbedPane.setBounds(10, 11, 426, 567);
		getContentPane().add(tabbedPane);

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		tabbedPane.addTab("General", null, panel, null);
		// The index passed to setBackgroundAt must match the order of the addTab calls. The later
		// calls use 1, 2 and 3 in the same way, so inserting a tab earlier shifts all of them.
		tabbedPane.setBackgroundAt(0, Color.WHITE);
		panel.setLayout(null);

		JLabel lblServerWifiIp = new JLabel("Server WiFi IP: ");
		lblServerWifiIp.setBounds(10, 11, 112, 17);
		lblServerWifiIp.setFont(new Font("Arial", Font.BOLD, 14));
		panel.add(lblServerWifiIp);

		JLabel lblServerBluetoothAddress = new JLabel("Server Bluetooth Address: ");
		lblServerBluetoothAddress.setFont(new Font("Arial", Font.BOLD, 14));
		lblServerBluetoothAddress.setBounds(10, 99, 202, 17);
		panel.add(lblServerBluetoothAddress);

		// Starts as "Unknown" and keeps that text when Bluetooth is disabled in the settings,
		// because initializeBluetooth only runs when it is enabled.
		lblBluetooth = new JLabel("Unknown");
		lblBluetooth.setFont(new Font("Arial", Font.PLAIN, 14));
		lblBluetooth.setBounds(30, 127, 441, 17);
		panel.add(lblBluetooth);

		JLabel label_2 = new JLabel();
		label_2.setBounds(399, 261, 72, 72);
		panel.add(label_2);
		JLabel lblNewLabel = new JLabel("");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel.setBounds(10, 487, 391, 14);
		panel.add(lblNewLabel);

		JLabel lblNoteThisServer = new JLabel(" ");
		lblNoteThisServer.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNoteThisServer.setBounds(10, 462, 391, 14);
		panel.add(lblNoteThisServer);

		ddIp = new JComboBox();
		ddIp.setBounds(10, 35, 391, 20);
		panel.add(ddIp);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		tabbedPane.addTab("Settings", null, panel_1, null);
		tabbedPane.setBackgroundAt(1, Color.WHITE);

		chkStartMinimized = new JCheckBox("Application starts minimized");
		chkStartMinimized.setBackground(Color.WHITE);
		chkStartMinimized.setFont(new Font("Arial", Font.PLAIN, 14));
		// Each control is loaded from Settings once, at construction. Changes reach Settings only
		// through the Save settings button.
		chkStartMinimized.setSelected(Settings.isStartMinimized());

		JButton btnSaveSettings = new JButton("Save settings");
		btnSaveSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				saveSettings();
			}
		});
		chkBluetooth = new JCheckBox("Bluetooth Enabled");
		chkBluetooth.setSelected(false);
		chkBluetooth.setFont(new Font("Arial", Font.PLAIN, 14));
		chkBluetooth.setBackground(Color.WHITE);
		chkBluetooth.setSelected(Settings.isBluetoothEnabled());

		chkWifi = new JCheckBox("WiFi Enabled");
		// Mirrors the WiFi checkbox onto the two port labels and the two port fields each time its
		// state changes, so port editing follows whether WiFi is enabled.
		chkWifi.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ev) {
				// These null checks are needed. The setSelected call below fires this listener before
				// the port fields and labels are created further down, so at that moment all four
				// are still null.
				if (txtUdpPort != null) {
					txtUdpPort.setEnabled(chkWifi.isSelected());
				}
				if (lblUdpPort != null) {
					lblUdpPort.setEnabled(chkWifi.isSelected());
				}
				if (lblUdpPortBB != null) {
					lblUdpPortBB.setEnabled(chkWifi.isSelected());
				}
				if (txtUdpPortBB != null) {
					txtUdpPortBB.setEnabled(chkWifi.isSelected());
				}
			}
		});

		chkWifi.setFont(new Font("Arial", Font.PLAIN, 14));
		chkWifi.setBackground(Color.WHITE);
		chkWifi.setSelected(Settings.isWifiEnabled());

		layWifi = new JPanel();
		layWifi.setBackground(Color.WHITE);

		// Horizontally, the three checkboxes and the 398-pixel save button share one column after
		// the container gap, and layWifi is indented 23 pixels. Vertically, the order is
		// Bluetooth, WiFi, layWifi, a 52-pixel gap and start-minimized, followed by a gap that
		// prefers 275 pixels and can grow, which pushes the save button toward the bottom.
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(Alignment.LEADING).addGroup(gl_panel_1.createSequentialGroup()
				.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_1.createSequentialGroup().addContainerGap().addGroup(gl_panel_1
								.createParallelGroup(Alignment.LEADING).addComponent(chkBluetooth, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
								.addComponent(chkStartMinimized).addComponent(chkWifi, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSaveSettings, GroupLayout.PREFERRED_SIZE, 398, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panel_1.createSequentialGroup().addGap(23).addComponent(layWifi, GroupLayout.PREFERRED_SIZE, 434, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap()));
		gl_panel_1.setVerticalGroup(gl_panel_1.createParallelGroup(Alignment.LEADING).addGroup(gl_panel_1.createSequentialGroup().addContainerGap()
				.addComponent(chkBluetooth, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(4)
				.addComponent(chkWifi, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(layWifi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(52).addComponent(chkStartMinimized).addPreferredGap(ComponentPlacement.RELATED, 275, Short.MAX_VALUE)
				.addComponent(btnSaveSettings, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		lblUdpPort = new JLabel("Discovery port (for auto IP detect):");
		lblUdpPort.setFont(new Font("Arial", Font.PLAIN, 14));

		txtUdpPortBB = new JTextField();
		txtUdpPortBB.setText(Settings.getUdpPortBB());
		txtUdpPortBB.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtUdpPortBB.setColumns(10);

		lblUdpPortBB = new JLabel("UDP/TCP port:");
		lblUdpPortBB.setFont(new Font("Arial", Font.PLAIN, 14));

		txtUdpPort = new JTextField();
		// Read-only in the UI, so the value saved for it is the text Settings.getUdpPort returned
		// when the window was built.
		txtUdpPort.setEditable(false);
		txtUdpPort.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtUdpPort.setText(Settings.getUdpPort());
		txtUdpPort.setColumns(10);
		// Two baseline-aligned rows, each a label followed by its field: the discovery port on
		// top, the UDP/TCP port below.
		GroupLayout gl_layWifi = new GroupLayout(layWifi);
		gl_layWifi.setHorizontalGroup(gl_layWifi.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_layWifi.createSequentialGroup().addContainerGap()
						.addGroup(gl_layWifi
								.createParallelGroup(Alignment.LEADING).addGroup(gl_layWifi.createSequentialGroup()
										.addComponent(lblUdpPort)
										.addGap(18).addComponent(txtUdpPort, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_layWifi.createSequentialGroup().addComponent(lblUdpPortBB).addPreferredGap(ComponentPlacement.RELATED).addComponent(txtUdpPortBB,
										GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
						.addGap(119)));
		gl_layWifi.setVerticalGroup(gl_layWifi.createParallelGroup(Alignment.LEADING).addGroup(gl_layWifi.createSequentialGroup()
				.addGroup(gl_layWifi.createParallelGroup(Alignment.BASELINE).addComponent(txtUdpPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblUdpPort))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_layWifi.createParallelGroup(Alignment.BASELINE).addComponent(lblUdpPortBB).addComponent(txtUdpPortBB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()));
		// linkSize gives both fields the larger of their preferred widths, so the 90 and 102 set
		// above both end up at 102 pixels.
		gl_layWifi.linkSize(SwingConstants.HORIZONTAL, new Component[] { txtUdpPortBB, txtUdpPort });
		layWifi.setLayout(gl_layWifi);
		panel_1.setLayout(gl_panel_1);

		JPanel panel_3 = new JPanel();
		panel_3.setLayout(null);
		panel_3.setBackground(Color.WHITE);
		// The Help tab uses absolute positioning like the General tab. Its two help icons get
		// their click behaviour in initCalveTix.
		tabbedPane.addTab("Help", null, panel_3, null);
		tabbedPane.setBackgroundAt(2, Color.WHITE);

		JLabel lblWifiIssues = new JLabel("WiFi issues: ");
		lblWifiIssues.setFont(new Font("Arial", Font.PLAIN, 14));
		lblWifiIssues.setBounds(10, 32, 126, 17);
		panel_3.add(lblWifiIssues);

		JLabel label_3 = new JLabel("Aio Remote");
		label_3.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_3.setBounds(10, 5, 126, 17);
		panel_3.add(label_3);

		JLabel label_12 = new JLabel();
		label_12.setBounds(399, 12, 72, 72);
		panel_3.add(label_12);

		JLabel lblBluetoothIssues = new JLabel("Bluetooth issues:");
		lblBluetoothIssues.setFont(new Font("Arial", Font.PLAIN, 14));
		lblBluetoothIssues.setBounds(10, 69, 126, 17);
		panel_3.add(lblBluetoothIssues);

		wifiHelp = new JLabel();
		// Both help labels start with the same unscaled resource. initCalveTix replaces both icons
		// with one copy scaled to bluetoothHelp's 32 by 30 bounds.
		wifiHelp.setIcon(new ImageIcon(MainWindowNew.class.getResource("/com/cytario/resources/help.png")));
		wifiHelp.setToolTipText("Do you face issues in Wifi connection? ");
		wifiHelp.setBounds(146, 19, 32, 30);
		panel_3.add(wifiHelp);

		bluetoothHelp = new JLabel();
		bluetoothHelp.setIcon(new ImageIcon(MainWindowNew.class.getResource("/com/cytario/resources/help.png")));
		// The tooltip set here is replaced in initCalveTix with the Bluetooth-specific text.
		bluetoothHelp.setToolTipText("Do you face issues in Wifi connection? ");
		bluetoothHelp.setBounds(146, 54, 32, 30);
		panel_3.add(bluetoothHelp);

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		tabbedPane.addTab("About", null, panel_2, null);
		tabbedPane.setBackgroundAt(3, Color.WHITE);

		JLabel lblVersion = new JLabel("Version: " + aioFacade.getLocalPcVersion());
		lblVersion.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel label = new JLabel("Aio Remote");
		label.setFont(new Font("Tahoma", Font.BOLD, 14));

		JLabel lblWebsite = new JLabel("Website: http://www.app-vendor.example");
		lblWebsite.setCursor(handCursor);
		// Each link label opens its target through Desktop.browse. An IOException is only printed.
		// An UnsupportedOperationException from a desktop without browse support is not caught
		// here and reaches the event thread.
		lblWebsite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				try {
					Desktop.getDesktop().browse(URI.create("http://www.app-vendor.example"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		lblWebsite.setForeground(Color.BLUE);
		lblWebsite.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel lblFacebook = new JLabel("Facebook: http://social.example/app-vendor");

		lblFacebook.setForeground(Color.BLUE);
		lblFacebook.setCursor(handCursor);
		lblFacebook.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				try {
					Desktop.getDesktop().browse(URI.create("http://social.example/app-vendor"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		lblFacebook.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel lblGoogle = new JLabel("Google+: https://profiles.example/app-vendor");
		lblGoogle.setCursor(handCursor);
		lblGoogle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				try {
					Desktop.getDesktop().browse(URI.create("https://profiles.example/app-vendor"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		lblGoogle.setForeground(Color.BLUE);
		lblGoogle.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel lblDeveloppedBy = new JLabel("Developped by:");
		lblDeveloppedBy.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel lblDeveloperName = new JLabel("Sam Carter");
		lblDeveloperName.setFont(new Font("Tahoma", Font.PLAIN, 14));

		JLabel lblEmail = new JLabel("Email: support@app-vendor.example");
		lblEmail.setCursor(handCursor);
		lblEmail.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				try {
					// A mailto URI is passed to browse, so the system handler registered for that
					// scheme decides what opens.
					Desktop.getDesktop().browse(URI.create("mailto:support@app-vendor.example"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		lblEmail.setForeground(Color.BLUE);
		lblEmail.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel lblTwitter = new JLabel("Twitter: @appvendor");
		lblTwitter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				try {
					Desktop.getDesktop().browse(URI.create("https://microblog.example/appvendor"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		lblTwitter.setForeground(Color.BLUE);
		lblTwitter.setCursor(handCursor);
		lblTwitter.setFont(new Font("Arial", Font.PLAIN, 14));

		JLabel label_1 = new JLabel("");
		label_1.setIcon(new ImageIcon(MainWindowNew.class.getResource("/com/cytario/resources/remote.png")));
		// The title, the version and the image are centred by fixed leading and trailing gaps (147
		// and 157, and 134 and 143). The link labels and the credit row sit in one left-aligned
		// column.
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		gl_panel_2.setHorizontalGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblTwitter,
										GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblEmail,
										GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblWebsite, GroupLayout.PREFERRED_SIZE, 322,
										GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblFacebook, GroupLayout.PREFERRED_SIZE, 356,
										GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblGoogle, GroupLayout.PREFERRED_SIZE, 420,
										GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(lblDeveloppedBy, GroupLayout.PREFERRED_SIZE, 126,
										GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(lblDeveloperName, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)))
						.addGap(0))
				.addGroup(gl_panel_2.createSequentialGroup().addGap(134).addComponent(label_1, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE).addGap(143))
				.addGroup(
						gl_panel_2.createSequentialGroup().addGap(147).addComponent(lblVersion, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE).addGap(157))
				.addGroup(gl_panel_2.createSequentialGroup().addGap(147).addComponent(label).addContainerGap(157, Short.MAX_VALUE)));
		gl_panel_2.setVerticalGroup(gl_panel_2.createParallelGroup(Alignment.LEADING).addGroup(gl_panel_2.createSequentialGroup().addContainerGap().addComponent(label)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblVersion).addGap(18).addComponent(label_1).addGap(53).addComponent(lblTwitter)
				.addGap(11).addComponent(lblEmail).addGap(11).addComponent(lblWebsite).addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lblFacebook).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lblGoogle).addGap(79)
				.addGroup(gl_panel_2.createParallelGroup(Alignment.BASELINE).addComponent(lblDeveloppedBy).addComponent(lblDeveloperName)).addContainerGap(174, Short.MAX_VALUE)));
		panel_2.setLayout(gl_panel_2);

		// Must run last. It reads bluetoothHelp's icon and bounds and writes to lblBluetooth and
		// ddIp, all of which exist only after the lines above.
		initCalveTix();
	}

	/**
	 * Copies each control's current state into Settings and then persists everything in one
	 * saveSettings call. The port fields are stored as the text typed, with no parsing here. The
	 * confirmation dialog has no parent, so it is centred on the screen rather than on this
	 * window.
	 */
	protected void saveSettings() {
		Settings.setStartMinimized(chkStartMinimized.isSelected());
		Settings.setBluetoothEnabled(chkBluetooth.isSelected());
		Settings.setWifiEnabled(chkWifi.isSelected());
		Settings.setUdpPort(txtUdpPort.getText());
		// The single "UDP/TCP port" field supplies both the TCP port setting and the UdpPortBB
		// setting.
		Settings.setTcpPort(txtUdpPortBB.getText());
		Settings.setUdpPortBB(txtUdpPortBB.getText());
		Settings.saveSettings();
		JOptionPane.showMessageDialog(null, "Settings saved successfully. \nApplication needs to be restarted to apply new settings.");
	}

	/**
	 * The facade's callback into the GUI. The body is empty, so any message passed back is dropped
	 * by this window.
	 */
	@Override
	public void updateGui(Object message) {
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Sets up the icons first and the services last. The services start only when their setting is
	 * enabled, so ticking a checkbox in the Settings tab does not start or stop anything while the
	 * window is running.
	 */
	private void initCalveTix() {
		BufferedImage image = null;
		// try-with-resources closes the stream. If ImageIO reports an IOException, image stays
		// null and is still passed to constructSystemTray below.
		try (InputStream stream = MainWindowNew.class.getResourceAsStream("/com/cytario/resources/remote.png")) {
			image = ImageIO.read(stream);
			this.setIconImage(image);
		} catch (IOException ex) {
			Logger.getLogger(MainWindowNew.class.getName()).log(Level.SEVERE, null, ex);
		}

		guiHelper.constructSystemTray(null, image, this);
		ImageIcon img = (ImageIcon) bluetoothHelp.getIcon();
		// getWidth and getHeight already return 32 and 30 here, before the frame is shown, because
		// the null layout keeps the sizes set by setBounds. The icon is scaled to exactly that
		// size.
		Image newimg = img.getImage().getScaledInstance(bluetoothHelp.getWidth(), bluetoothHelp.getHeight(), Image.SCALE_SMOOTH);
		ImageIcon newIcon = new ImageIcon(newimg);

		bluetoothHelp.setIcon(newIcon);
		bluetoothHelp.setToolTipText("Do you face issues in Bluetooth connection? ");
		bluetoothHelp.setCursor(handCursor);
		bluetoothHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				JOptionPane
						.showMessageDialog(
								null,
								"<html>"
										+ "For any issues:"
										+ "<br/> 1- Make sure that PC contains bluetooth hardware"
										+ "<br/>  2- Make sure that PC bluetooth hardware is enabled and working fine"
										+ "<br/>  3- Make sure that you turned on PC bluetooth discovery"
										+ "<br/>  4- Make sure that you have latest server application"
										+ "<br/>5-For linux: make sure that you installed (" + "libbluetooth-dev on Ubuntu) or (" + "bluez-libs-devel on Fedora) or("
										+ "bluez-devel on openSUSE)" + "<br/>6-Unpair mobile then disable bluetooth in mobile then restart server app then restart mobile app"
										+ "<br/> 7- Make sure that server Bluetooth address configured correctly inside mobile app settings. "
										+ "<br/> 7-If you still face issues, chat with me on gmail (support@app-vendor.example)" + "</html>");
			}
		});

		// The same scaled ImageIcon instance is shared by both help labels.
		wifiHelp.setIcon(newIcon);
		wifiHelp.setToolTipText("Do you face issues in Wifi connection? ");
		wifiHelp.setCursor(handCursor);
		wifiHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				JOptionPane
						.showMessageDialog(
								null,
								"<html>"
										+ "For any issues:"
										+ "<br/> 1- Disable firewall and antivirus firewall and Make sure that mobile and PC on same network."
										+ "<br/>  2- Make sure that you disabled firewall."
										+ "<br/>  3- Make sure that you have one network connection (unplug wired network)."
										+ "<br/>  4- Make sure that you have latest server application"
										+ "<br/>5- restart server application and restart or redownload mobile application"
										+ "<br/>6- Make sure that server ip address configured correctly in mobile app settings." + "<br/>7-If you still face issues, chat with me on gmail (support@app-vendor.example)"
										+ "</html>");
			}

		});
		
		if (Settings.isBluetoothEnabled()) {
			initializeBluetooth();
		}
		
		if (Settings.isWifiEnabled()) {
			// The order is discovery UDP, then address UDP (which also fills ddIp), then TCP. Each
			// method handles its own AioException, so a port that is already in use does not stop
			// the services after it.
			initializeKryoUdp();
			initializeOldUdp();
			initializeTcp();
		}
	}

	/**
	 * HeadlessException is declared because the error dialog cannot be shown without a display. A
	 * busy discovery port is reported to the user, but startup continues.
	 */
	private void initializeKryoUdp() throws HeadlessException {
		try {
			aioFacade.initializeDiscoveryUdp();
		} catch (AioException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Discovery port is used", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Checks that Bluetooth power is on before starting. On a Mac the label shows a fixed running
	 * message instead of the address. Elsewhere a null address leaves "Unknown" in place. An
	 * AioException's message goes into the label with a pointer to the help page, while any other
	 * exception is only printed and leaves the label unchanged.
	 */
	private void initializeBluetooth() {
		if (BluetoothServiceImpl.isBluetoothPowerOn()) {
			try {
				aioFacade.initializeBluetooth();
				if (Settings.isMac()) {
					System.out.println("");
					lblBluetooth.setText("Bluetooth is running");
				} else {
					String bluetoothAddress = aioFacade.getBluetoothAddress();
					if (bluetoothAddress != null) {
						lblBluetooth.setText(bluetoothAddress);
					}
				}
			} catch (AioException e) {
				lblBluetooth.setText(e.getMessage() + ".\n Check help page.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			lblBluetooth.setText("Bluetooth is turned off");
		}
	}
	
	/**
	 * Unlike the UDP starters, a TCP failure is only printed to the console and no dialog appears.
	 */
	private void initializeTcp(){
		try {
			aioFacade.initializeTcp();
		} catch (AioException e) {
			e.printStackTrace();
		}
	}
	
	private void initializeOldUdp() {
		List<InetAddress> thisIp = aioFacade.getLocalIpAdresses();
		String ips = "";
		for (InetAddress address : thisIp) {
			ips += " or " + address.getHostAddress();
			ddIp.addItem(address.getHostAddress());
		}
		if (ips.startsWith(" or")) {
			ips = ips.substring(3);
		}
		ddIp.setToolTipText(ips);

		try {
			aioFacade.initializeUdp();
		} catch (AioException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Port is used", JOptionPane.ERROR_MESSAGE);
		}
	}

}
