/*
 * Opens an acquisition file and writes each indication of its report to the logger as its toString
 * text, followed by a dashed separator line. An empty report logs a single notice instead. The
 * acquisition is closed by try-with-resources, and an IOException is rethrown unchecked.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.indications.IIndication;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class IndicationExport {

    public static void export(ICaptureReviewAPI api, File file, ILogger logger) {
        try (IAcquisition acquisition = api.openAcquisition(file)) {
            List<IIndication> indications = acquisition.getReport().getIndications();
            if (indications.isEmpty()) {
                logger.println("No indications found !");
            } else {
                for (IIndication indication : indications) {
                    logger.println(indication.toString());
                    logger.println("--------------------");
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
