/*
 * Writes a C-scan to a CSV file. export opens the acquisition, takes the first standard salvo that
 * has a C-scan, and passes its data access to exportCScanToCSV. That method builds all the text in
 * a CSVBuffer and writes it at once. When no salvo has a C-scan, only a log line results and no
 * file is created.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.dataAccess.ICScanDataAccess;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Exports the C-scan of the first standard salvo that has one to a CSV file: one row per scan
 * position, one column per index position, holding the chosen data type.
 */
public class CScanExport {

    public enum CScanDataType {
        Value,
        Time,
        Depth
    }

    public static void export(ICaptureReviewAPI api, File file, File exportFile, CScanDataType dataType, ILogger logger) {
        try (IAcquisition acquisition = api.openAcquisition(file)) {
            boolean cscanFound = false;
            for (ISalvo salvo : acquisition.getSalvos()) {
                // asStandardSalvo gives null for other salvo types.
                IStandardSalvo standardSalvo = salvo.asStandardSalvo();
                if (standardSalvo != null && standardSalvo.hasCScan()) {
                    logger.println("Export CScan of Salvo " + salvo.getName()
                            + " into File <" + exportFile.getAbsolutePath() + ">");
                    exportCScanToCSV(standardSalvo.createCScanDataAccess(), salvo.getName(), dataType, exportFile);
                    logger.println("Export done !");
                    cscanFound = true;
                    // Stops at the first match, so later salvos are never exported.
                    break;
                }
            }
            if (!cscanFound) {
                logger.println("No CScan salvo found !");
            }
        } catch (IOException ex) {
            // Failures to open the acquisition or to write the file leave export unchecked, as a
            // RuntimeException wrapping the IOException.
            throw new RuntimeException(ex);
        }
    }

    public static void exportCScanToCSV(ICScanDataAccess dataAccess,
                                        String salvoName,
                                        CScanDataType dataType,
                                        File exportFile) throws IOException {
        // Creates or empties the file before any data is read, so a later failure leaves it empty.
        try (FileWriter fOut = new FileWriter(exportFile)) {
            CSVBuffer buffer = new CSVBuffer();
            // Gives at most five decimals and no trailing zeros: 5.05 prints as 5.05, 2.0 as 2,
            // and 0.123456 as 0.12346. The US symbols keep the decimal point a dot whatever the
            // default locale.
            DecimalFormat df = new DecimalFormat("0.#####");
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            buffer.println("Salvo", salvoName);
            buffer.println("Data type", dataType);
            buffer.println("Scan count", dataAccess.getScanCount());
            buffer.println("Index count", dataAccess.getIndexCount());
            // An empty row separates the four header rows from the grid, whose first row lists the
            // index positions from 0.
            buffer.println();
            buffer.print("Scan \\ Index");
            for (int index = 0; index < dataAccess.getIndexCount(); ++index) {
                buffer.print(index);
            }
            buffer.newline();

            for (int scan = 0; scan < dataAccess.getScanCount(); ++scan) {
                buffer.print(scan);
                for (int index = 0; index < dataAccess.getIndexCount(); ++index) {
                    // A null dataType throws NullPointerException here, before anything is written
                    // to the file.
                    double data = switch (dataType) {
                        case Value -> dataAccess.getValue(scan, index);
                        case Time -> dataAccess.getTime(scan, index);
                        case Depth -> dataAccess.getDepth(scan, index);
                    };
                    buffer.print(df.format(data));
                }
                buffer.newline();
            }
            fOut.append(buffer.toString());
        }
    }
}
