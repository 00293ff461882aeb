package renbetix.app.wibicon.ui;

import renbetix.app.wibicon.data.WiBiDefinition;
import renbetix.appfwk.AppUtil;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Info-Dialog
 */
public final class AboutDialog extends Window {

	/**
	 * Konstruktor
	 * @param pParent Parent-Frame
	 */
	public AboutDialog(WiBiConUI pParent) {
		// The parent goes to the framework window and is used again at the end to position the
		// dialog.
		super(pParent);
		
		// Icon
		setIcon(AppUtil.getIcon("wibicon"));
		
		// Titel
		setTitle("Über WiBiCon");

		// Hauptfenster-Layout
		NaturalLayout vLayout = new NaturalLayout(2, 2);
		vLayout.setMargin(11);
		vLayout.setSpacing(6);
		setLayout(vLayout);
		
		// Hauptfenster
		add(new JLabel(AppUtil.getIcon("wibicon", "64x64")), "0,0,C,T");
		add(renderInfo());
		
		// Schliessen-Button 
		JButton vCloseButton = new JButton("Schließen", AppUtil.getIcon("close"));
		vCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		add(vCloseButton, "1,1,R,C");

		// Eigenschaften des Hauptfensters
		pack();
		setResizable(false);
		// Positioning comes after pack() so the final size is known when placing the dialog
		// relative to the parent.
		setLocationRelativeTo(pParent);
	}
	
	/**
	 * Rendert die Info-Anzeige
	 * @return Das Panel
	 */
	public JPanel renderInfo() {
		// Panel-Layout
		NaturalLayout vLayout = new NaturalLayout(1, 8);
		vLayout.setMargin(11);
		vLayout.setSpacing(6);

		// Name
		JLabel vAppName = new JLabel("RenbeTix WiBiCon");
		vAppName.setFont(vAppName.getFont().deriveFont(Font.BOLD));
		
		// Version
		JLabel vVersion = new JLabel("Version " + WiBiDefinition.getVersion());
		vVersion.setFont(vAppName.getFont().deriveFont(Font.PLAIN));

		// Copyright
		JLabel vCopyright1 = new JLabel("Copyright © 2007 - 2017 Muster-Rechenzentrum");
		vCopyright1.setFont(vAppName.getFont().deriveFont(Font.PLAIN));
		JLabel vCopyright2 = new JLabel("der Musterhochschule - RenbeTix");
		vCopyright2.setFont(vAppName.getFont().deriveFont(Font.PLAIN));
		
		// Spacer
		JLabel vSpacer = new JLabel("");

		// E-Mail-Adresse
		JLabel vEmail = new JLabel("RenbeTix@musterhochschule.example");
		// The contact line derives from its own default font, so it ends up bold like the name.
		vEmail.setFont(vEmail.getFont().deriveFont(Font.BOLD));

		// Logo
		JLabel vTULogo = new JLabel(new ImageIcon(AppUtil.getResource("icons/TUGraz.gif")));

		// Panel
		JPanel vPanel = new JPanel(vLayout);
		// The second index in these constraints runs from 0 to 7, eight entries, the same count of
		// eight passed to the layout above; adding a line means changing both.
		vPanel.add(vAppName, "0,0,C,C");
		vPanel.add(vVersion, "0,1,C,C");
		vPanel.add(vCopyright1, "0,2,C,C");
		vPanel.add(vCopyright2, "0,3,C,C");
		vPanel.add(vSpacer, "0,4,C,C");
		vPanel.add(vTULogo, "0,5,C,C");
		vPanel.add(vEmail, "0,6,C,C");
		
		// Bibliotheken
		Font vSmallFont = new Font("Dialog", Font.PLAIN, 10);
		
		// A nested panel with its own layout holds one row per library, filled as name, version
		// and licence.
		NaturalLayout vInfoLayout = new NaturalLayout(3, 2);
		vInfoLayout.setMargin(11);
		vInfoLayout.setSpacing(6);

		JPanel vInfoPanel = new JPanel(vInfoLayout);
		vInfoPanel.setBorder(BorderFactory.createTitledBorder("Verwendete externe Bibliotheken"));

		JLabel vLib1Name = new JLabel("TinyLAF (http://www.muntjak.de/hans/java/tinylaf)");
		vLib1Name.setFont(vSmallFont);
		JLabel vLib1Version = new JLabel("v1.4.0");
		vLib1Version.setFont(vSmallFont);
		JLabel vLib1Licence = new JLabel("LGPL v3");
		vLib1Licence.setFont(vSmallFont);
		
		vInfoPanel.add(vLib1Name, "0,0,L,C");
		vInfoPanel.add(vLib1Version, "1,0,C,C");
		vInfoPanel.add(vLib1Licence, "2,0,R,C");
		
		JLabel vLib2Name = new JLabel("Nuvola (icon-king.com)");
		vLib2Name.setFont(vSmallFont);
		JLabel vLib2Version = new JLabel("v1.0  ");
		vLib2Version.setFont(vSmallFont);
		JLabel vLib2Licence = new JLabel("LGPL v2.1");
		vLib2Licence.setFont(vSmallFont);
		
		vInfoPanel.add(vLib2Name, "0,1,L,C");
		vInfoPanel.add(vLib2Version, "1,1,C,C");
		vInfoPanel.add(vLib2Licence, "2,1,R,C");
		
		vPanel.add(vInfoPanel, "0,7,C,C");
		
		return vPanel;
	}
}
