package fr.m2m.capture.review.application;

/**
 * Builds CSV text row by row, with one separator between the cells of a row.
 */
public class CSVBuffer {

    private static final String SEPARATOR = ";";

    private final StringBuilder text = new StringBuilder();
    // False until the current row holds a cell, so no separator comes before its first cell.
    private boolean rowStarted = false;

    /** Adds one cell to the current row. */
    public void print(Object cell) {
        if (rowStarted) {
            text.append(SEPARATOR);
        }
        text.append(cell);
        rowStarted = true;
    }

    /** Ends the current row. */
    public void newline() {
        text.append(System.lineSeparator());
        rowStarted = false;
    }

    /** Writes these cells as one whole row; with no cell, an empty row. */
    public void println(Object... cells) {
        for (Object cell : cells) {
            print(cell);
        }
        newline();
    }

    public void clear() {
        text.setLength(0);
        rowStarted = false;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
