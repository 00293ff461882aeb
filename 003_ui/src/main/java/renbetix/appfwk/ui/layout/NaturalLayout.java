/*
 * Lays out components in a grid. addLayoutComponent records a Cell per component, either from a
 * constraint or as the next free cell in row order, and mCells is the state every later call
 * reads. measure() turns preferred sizes into column widths, row heights and fill marks. From
 * these, preferredLayoutSize adds spacing, margins and insets, and layoutContainer hands any
 * surplus or shortfall to the filling columns and rows before setting each component's bounds.
 */
package renbetix.appfwk.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  Ein Layout, welches die Komponenten in einem Raster anordnet. Die Constraint
 *  <code>"Spalte,Zeile,H,V"</code> (H: L, C, R; V: T, C, B) setzt eine Komponente in ihrer
 *  bevorzugten Groesse ausgerichtet in die Zelle. Ohne Constraint kommt sie in die naechste freie
 *  Zelle (zeilenweise) und fuellt diese aus. Eine Spalte ist so breit wie ihre breiteste, eine Zeile
 *  so hoch wie ihre hoechste Komponente; zusaetzlicher Platz geht an die Spalten und Zeilen mit
 *  fuellenden Komponenten.
 */
public class NaturalLayout implements LayoutManager2 {

    /**
     *  Zelle und Ausrichtung einer Komponente; eine Ausrichtung von <code>null</code> bedeutet fuellen.
     */
    private static class Cell {
        int mColumn;
        int mRow;
        /**
         * Null only for components added without a constraint; a constrained cell always has both
         * alignments, and mVertical is read only when mHorizontal is set.
         */
        String mHorizontal;
        String mVertical;
    }

    /**
     * A minimum grid size; measure() widens the grid for any cell beyond it.
     */
    private int mColumns;
    private int mRows;
    private int mMargin = 0;
    private int mSpacing = 0;
    /**
     * Insertion order is kept; a component added again replaces its earlier cell.
     */
    private Map<Component, Cell> mCells = new LinkedHashMap<>();

    public NaturalLayout(int pColumns, int pRows) {
        this(pColumns, pRows, 0, 0);
    }

    public NaturalLayout(int pColumns, int pRows, int pMargin, int pSpacing) {
        mColumns = pColumns;
        mRows = pRows;
        mMargin = pMargin;
        mSpacing = pSpacing;
    }

    public void setMargin(int pMargin) {
        mMargin = pMargin;
    }

    public void setSpacing(int pSpacing) {
        mSpacing = pSpacing;
    }

    public void addLayoutComponent(Component pComponent, Object pConstraints) {
        Cell vCell = new Cell();
        if (pConstraints != null) {
            // Needs four comma-separated parts, for example "1,2,R,C"; fewer parts or a non-number
            // throws. Alignments are compared case-sensitively, and any letter other than R or C
            // (horizontal) or B or C (vertical) acts as left or top.
            String[] vParts = pConstraints.toString().split(",");
            vCell.mColumn = Integer.parseInt(vParts[0].trim());
            vCell.mRow = Integer.parseInt(vParts[1].trim());
            vCell.mHorizontal = vParts[2].trim();
            vCell.mVertical = vParts[3].trim();
        } else {
            // naechste freie Zelle, zeilenweise
            int vIdx = 0;
            // Scans in row order from index 0; with 3 columns, index 4 is column 1, row 1. The
            // modulo and division need mColumns above zero.
            while (isTaken(vIdx % mColumns, vIdx / mColumns)) {
                vIdx++;
            }
            vCell.mColumn = vIdx % mColumns;
            vCell.mRow = vIdx / mColumns;
        }
        mCells.put(pComponent, vCell);
    }

    private boolean isTaken(int pColumn, int pRow) {
        return mCells.values().stream().anyMatch(vCell -> vCell.mColumn == pColumn && vCell.mRow == pRow);
    }

    public void addLayoutComponent(String pName, Component pComponent) {
        addLayoutComponent(pComponent, null);
    }

    public void removeLayoutComponent(Component pComponent) {
        mCells.remove(pComponent);
    }

    /**
     *  Berechnet die Spaltenbreiten (Index 0) und Zeilenhoehen (Index 1) aus den bevorzugten
     *  Groessen; Index 2 und 3 markieren Spalten bzw. Zeilen mit fuellenden Komponenten.
     */
    private int[][] measure(Container pParent) {
        int vColumns = mColumns;
        int vRows = mRows;
        for (Cell vCell : mCells.values()) {
            vColumns = Math.max(vColumns, vCell.mColumn + 1);
            vRows = Math.max(vRows, vCell.mRow + 1);
        }
        int[][] vSizes = {new int[vColumns], new int[vRows], new int[vColumns], new int[vRows]};
        // Only children of the container count; invisible ones add no size, although
        // layoutContainer still positions them.
        for (Component vComponent : pParent.getComponents()) {
            Cell vCell = mCells.get(vComponent);
            if (vCell == null || !vComponent.isVisible()) {
                continue;
            }
            Dimension vSize = vComponent.getPreferredSize();
            vSizes[0][vCell.mColumn] = Math.max(vSizes[0][vCell.mColumn], vSize.width);
            vSizes[1][vCell.mRow] = Math.max(vSizes[1][vCell.mRow], vSize.height);
            // A filling component marks both its column and its row as growable.
            if (vCell.mHorizontal == null) {
                vSizes[2][vCell.mColumn] = 1;
                vSizes[3][vCell.mRow] = 1;
            }
        }
        return vSizes;
    }

    private static int sum(int[] pSizes, int pSpacing) {
        // n sizes have n-1 gaps: widths {80,200,30} with spacing 6 sum to 322.
        int vSum = pSpacing * Math.max(0, pSizes.length - 1);
        for (int vSize : pSizes) {
            vSum += vSize;
        }
        return vSum;
    }

    public Dimension preferredLayoutSize(Container pParent) {
        int[][] vSizes = measure(pParent);
        Insets vInsets = pParent.getInsets();
        return new Dimension(sum(vSizes[0], mSpacing) + 2 * mMargin + vInsets.left + vInsets.right,
                sum(vSizes[1], mSpacing) + 2 * mMargin + vInsets.top + vInsets.bottom);
    }

    public Dimension minimumLayoutSize(Container pParent) {
        // Minimum equals preferred, so the container never reports that it can be shrunk below its
        // natural size.
        return preferredLayoutSize(pParent);
    }

    public Dimension maximumLayoutSize(Container pParent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     *  Verteilt den Platz, der ueber die bevorzugte Groesse hinausgeht (bzw. fehlt), im Verhaeltnis
     *  ihrer Groessen auf die markierten Spalten bzw. Zeilen und liefert die Startpositionen.
     */
    private int[] distribute(int[] pSizes, int[] pFill, int pStart, int pAvailable) {
        long vFilling = 0;
        for (int vIdx = 0; vIdx < pSizes.length; vIdx++) {
            // The total size of the filling entries is the share base; it is held in a long so the
            // products below cannot overflow.
            vFilling += pFill[vIdx] * pSizes[vIdx];
        }
        int vExtra = pAvailable - sum(pSizes, mSpacing);
        int[] vPositions = new int[pSizes.length];
        for (int vIdx = 0; vIdx < pSizes.length; vIdx++) {
            if (vFilling > 0 && pFill[vIdx] == 1) {
                // Each filling entry gets extra space in proportion to its size: sizes {100,50}
                // both filling, spacing 0, 180 available gives extra 30, so 100+30*100/150=120 and
                // 50+30*50/150=60. Negative extra shrinks entries, never below 0. pSizes is
                // changed in place, so the caller's later reads see the new sizes.
                pSizes[vIdx] = (int) Math.max(0, pSizes[vIdx] + vExtra * pSizes[vIdx] / vFilling);
            }
            vPositions[vIdx] = pStart;
            // Positions accumulate, with spacing after every entry; non-filling entries keep their
            // measured size.
            pStart += pSizes[vIdx] + mSpacing;
        }
        return vPositions;
    }

    public void layoutContainer(Container pParent) {
        int[][] vSizes = measure(pParent);
        Insets vInsets = pParent.getInsets();
        // The width left after the insets and both margins; positions start inside them.
        int[] vX = distribute(vSizes[0], vSizes[2], vInsets.left + mMargin,
                pParent.getWidth() - vInsets.left - vInsets.right - 2 * mMargin);
        int[] vY = distribute(vSizes[1], vSizes[3], vInsets.top + mMargin,
                pParent.getHeight() - vInsets.top - vInsets.bottom - 2 * mMargin);

        for (Component vComponent : pParent.getComponents()) {
            Cell vCell = mCells.get(vComponent);
            // Components with no recorded cell are left where they are.
            if (vCell == null) {
                continue;
            }
            int vX0 = vX[vCell.mColumn];
            int vY0 = vY[vCell.mRow];
            int vWidth = vSizes[0][vCell.mColumn];
            int vHeight = vSizes[1][vCell.mRow];
            if (vCell.mHorizontal == null) {
                vComponent.setBounds(vX0, vY0, vWidth, vHeight);
                continue;
            }
            Dimension vSize = vComponent.getPreferredSize();
            // An aligned component is at most its cell's size. In a cell 200 wide with preferred
            // width 80, "R" shifts it by 120 and "C" by 60.
            int vW = Math.min(vSize.width, vWidth);
            int vH = Math.min(vSize.height, vHeight);
            vX0 += vCell.mHorizontal.equals("R") ? vWidth - vW : vCell.mHorizontal.equals("C") ? (vWidth - vW) / 2 : 0;
            vY0 += vCell.mVertical.equals("B") ? vHeight - vH : vCell.mVertical.equals("C") ? (vHeight - vH) / 2 : 0;
            vComponent.setBounds(vX0, vY0, vW, vH);
        }
    }

    public float getLayoutAlignmentX(Container pParent) {
        // Centred alignment on both axes for containers that ask.
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container pParent) {
        return 0.5f;
    }

    /**
     * Nothing is cached; every layout call measures again, so there is nothing to reset.
     */
    public void invalidateLayout(Container pParent) {
    }
}
