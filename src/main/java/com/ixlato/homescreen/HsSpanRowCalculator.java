/*
 * Lays out a list of row and column spans left to right into a grid with a fixed column count. The
 * constructor runs the layout once. Per-column counters record the first row in which each column
 * is free again. A list records, for each row, the index of the first child that starts it, or,
 * for a row opened by a taller item above, the first child of that item's row. The public queries
 * then read that list and the final row count.
 */
package com.ixlato.homescreen;

import com.ixlato.homescreen.models.HsSpan;
import com.ixlato.lib.component.utils.DhUtils;

import java.util.ArrayList;
import java.util.List;

public class HsSpanRowCalculator {
    /**
     * Indexed by row number: rows are recorded in increasing order and each only once, so the list
     * index stays equal to the row.
     */
    private List<Integer> firstChildPositionForRow;
    private int totalRows;
    private List<HsSpan> spanList;
    private int columns;

    /**
     * Mutates the given list, because spans wider than the grid are replaced in place. Columns
     * must be at least one, since the layout reads previousPositionRows[0].
     */
    public HsSpanRowCalculator(List<HsSpan> spanList, int columns) {
        this.spanList = spanList;
        this.columns = columns;
        calculateCellPositions();
    }

    private void calculateCellPositions() {
        int totalLength = spanList.size();

        // This will store the first child position of each row
        firstChildPositionForRow = new ArrayList<>();
        recordSpannedRowStartPosition(0, 0);

        // For each column, the row index just below the lowest cell placed there so far, where
        // zero means free from the top.
        int[] previousPositionRows = new int[columns];

        int currentPosition = 0, currentRow = 0;

        // Example with 2 columns and spans (rows, columns) A(2,1), B(1,1), C(1,1): A fills column
        // 0 for rows 0 and 1 and records row 1 as starting at child 0. B takes column 1 of row 0.
        // C wraps to row 1, finds column 0 busy and lands in column 1. Both counters end at 2, and
        // the row list is [0, 0].
        for (int currentChild = 0; currentChild < totalLength; currentChild++) {
            HsSpan currentSpan = spanList.get(currentChild);

            // if item wants to span more than the total columns then span across all columns
            if (currentSpan.getColumnSpan() > columns) {
                // HsSpan takes the row span first, then the column span.
                currentSpan = new HsSpan(currentSpan.getRowSpan(), columns);
                spanList.set(currentChild, currentSpan);
            }

            // Wraps to the next row when the span would run past the last column.
            if (currentPosition + currentSpan.getColumnSpan() > columns) {
                currentRow++;
                currentPosition = 0;
                recordSpannedRowStartPosition(currentRow, currentChild);
            }

            // is this row already here? If not record new spanned row
            while (true) {
                // Only the starting column is checked against the current row, and if it is still
                // covered from above, the start moves one column right.
                if (previousPositionRows[currentPosition] <= currentRow) {
                    // found fit in row
                    int lastColumn = currentPosition;
                    for (int k = 0; k < currentSpan.getColumnSpan(); k++) {
                        previousPositionRows[lastColumn + k] = currentRow + currentSpan.getRowSpan();
                    }

                    // If there are multi-rows add them as new rows
                    if (currentSpan.getRowSpan() > 1) {
                        // Rows covered by a tall span get the first child of the row where that
                        // span starts, unless those rows were already recorded.
                        int pos = getFirstPositionInSpannedRow(currentRow);
                        for (int extraRow = 1; extraRow < currentSpan.getRowSpan(); extraRow++) {
                            recordSpannedRowStartPosition(currentRow + extraRow, pos);
                        }
                    }

                    break;
                }

                currentPosition++;
                if (currentPosition + currentSpan.getColumnSpan() > columns) {
                    // add new spanned row
                    currentRow++;
                    currentPosition = 0;
                    recordSpannedRowStartPosition(currentRow, currentChild);
                }
            }

            currentPosition = currentPosition + currentSpan.getColumnSpan();

        }

        // determine total number of rows we need
        totalRows = previousPositionRows[0];
        // Takes the largest counter, so with an empty span list every counter stays zero and
        // totalRows is 0.
        for (int i = 1; i < previousPositionRows.length; i++) {
            if (previousPositionRows[i] > totalRows) {
                totalRows = previousPositionRows[i];
            }
        }
    }

    private int getFirstPositionInSpannedRow(int rowNumber) {
        return firstChildPositionForRow.get(rowNumber);
    }

    private int getSpannedRowCount() {
        return firstChildPositionForRow.size();
    }

    /**
     * Appends only when the row is not yet known, so the first record for a row wins.
     */
    private void recordSpannedRowStartPosition(int rowNumber, int position) {
        if (getSpannedRowCount() < rowNumber + 1) {
            firstChildPositionForRow.add(position);
        }
    }

    /**
     * Example with 3 columns and four 1x1 spans: the last row starts at child 3, which fills one
     * column, so the result is a span one row high and two columns wide. Returns null when the
     * span list is empty or the last row is full.
     */
    public HsSpan getHangingSpan() {
        HsSpan span = null;

        if (DhUtils.isEmpty(spanList)) {
            return span;
        }

        if (!DhUtils.isEmpty(firstChildPositionForRow)) {
            int startPosition = firstChildPositionForRow.get(firstChildPositionForRow.size() - 1);

            int listLength = spanList.size();
            int columnLength = 0;
            int rowLength = 0;
            for (int current = startPosition; current < listLength; current++) {
                HsSpan currentSpan = spanList.get(current);
                columnLength = columnLength + currentSpan.getColumnSpan();
                // The filler takes the height of the tallest span from the last row start onward.
                if (rowLength < currentSpan.getRowSpan()) {
                    rowLength = currentSpan.getRowSpan();
                }
            }

            if (columnLength < columns) {
                span = new HsSpan(rowLength, columns - columnLength);
            }
        }

        return span;
    }

    public int getTotalRows() {
        return totalRows;
    }

    /**
     * Returns true when no rows or only one row is known. Otherwise it compares the position with
     * the range from row 0's first child to just before row 1's first child.
     */
    public boolean isInTopRow(int position) {
        if (DhUtils.isEmpty(firstChildPositionForRow)) {
            return true;
        }

        int start = firstChildPositionForRow.get(0);

        if (firstChildPositionForRow.size() > 1) {
            int end = firstChildPositionForRow.get(1) - 1;
            return DhUtils.isBetweenOrEquals(start, end, position);
        }

        return true;
    }

    /**
     * Linear scan of the row starts, so a child recorded for several rows still counts as first.
     */
    public boolean isItemFirstInRow(int position) {
        int size = firstChildPositionForRow.size();
        for (int row = 0; row < size; row++) {
            if (firstChildPositionForRow.get(row) == position) {
                return true;
            }
        }
        return false;
    }

}
