/*
 * Checks NaturalLayout's preferred size and cell placement: "column,row,horizontal,vertical"
 * constraints, unconstrained components taking the next free cell, and extra space going only to
 * filling cells.
 */
package renbetix.appfwk.ui.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class NaturalLayoutTest {

    private JLabel label(int pWidth, int pHeight) {
        JLabel vLabel = new JLabel();
        vLabel.setPreferredSize(new Dimension(pWidth, pHeight));
        return vLabel;
    }

    @Test
    void placesByConstraintAndFillsTheNextFreeCell() {
        JPanel vPanel = new JPanel(new NaturalLayout(2, 2, 10, 5));
        JLabel vIcon = label(20, 20);
        JLabel vFill = label(100, 50);
        JLabel vButton = label(30, 10);
        vPanel.add(vIcon, "0,0,C,T");
        // Without a constraint the label takes cell 1,0, the next free one after the icon, and
        // fills it.
        vPanel.add(vFill);
        vPanel.add(vButton, "1,1,R,B");

        // Breite: Rand 10 + 20 + Abstand 5 + 100 + Rand 10; Hoehe: 10 + 50 + 5 + 10 + 10
        assertEquals(new Dimension(145, 85), vPanel.getPreferredSize());

        // This is 100 pixels more than preferred each way. The button is right and bottom aligned
        // at 245-10-30 = 205 and 185-10-10 = 165.
        vPanel.setSize(245, 185);
        vPanel.doLayout();
        assertEquals(new Rectangle(10, 10, 20, 20), vIcon.getBounds());
        // nur Spalte 1 und Zeile 0 haben eine fuellende Komponente und bekommen den Platz
        assertEquals(new Rectangle(35, 10, 200, 150), vFill.getBounds());
        assertEquals(new Rectangle(205, 165, 30, 10), vButton.getBounds());
    }

    @Test
    void alignsCentredInALargerCell() {
        JPanel vPanel = new JPanel(new NaturalLayout(1, 2));
        JLabel vWide = label(100, 10);
        JLabel vSmall = label(20, 10);
        vPanel.add(vWide);
        vPanel.add(vSmall, "0,1,C,C");
        vPanel.setSize(100, 20);
        vPanel.doLayout();
        // The default layout has no border or gap, so the small label sits at (100-20)/2 = 40 in
        // the second row at y 10.
        assertEquals(new Rectangle(40, 10, 20, 10), vSmall.getBounds());
    }
}
