package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.indications.IIndication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Exports the reports of every acquisition of a directory to one CSV file: one row per
 * indication, with the acquisition's name.
 */
public final class ReportExport {

    /** The extensions that CaptureReviewApp's file chooser accepts. */
    private static final List<String> ACQUISITION_EXTENSIONS = List.of(".gekko_acq", ".capture_acq", ".acquire_data", ".m2k");

    /** Writes the rows of one acquisition into the buffer. */
    interface RowWriter {
        void write(File file, IAcquisition acquisition, CSVBuffer buffer);
    }

    public static void export(ICaptureReviewAPI api, File directory, File exportFile, ILogger logger) throws IOException {
        exportAcquisitions(api, directory, exportFile, logger, (file, acquisition, buffer) -> {
            for (IIndication indication : acquisition.getReport().getIndications()) {
                buffer.println(acquisition.getName(), indication);
            }
        }, "Acquisition", "Indication");
    }

    /**
     * Writes the header row, then the rows of each acquisition file of the directory in name
     * order; files of any other kind are passed over.
     */
    static void exportAcquisitions(ICaptureReviewAPI api, File directory, File exportFile, ILogger logger,
                                   RowWriter rowWriter, Object... header) throws IOException {
        try (FileWriter fOut = new FileWriter(exportFile)) {
            CSVBuffer buffer = new CSVBuffer();
            buffer.println(header);
            for (File file : listAcquisitionFiles(directory)) {
                try (IAcquisition acquisition = api.openAcquisition(file)) {
                    logger.println("Export Acquisition " + acquisition.getName()
                            + " of File <" + file.getAbsolutePath() + ">");
                    rowWriter.write(file, acquisition, buffer);
                }
            }
            fOut.append(buffer.toString());
        }
        logger.println("Export done !");
    }

    private static List<File> listAcquisitionFiles(File directory) throws IOException {
        try (Stream<Path> paths = Files.list(directory.toPath())) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> ACQUISITION_EXTENSIONS.stream().anyMatch(path.getFileName().toString().toLowerCase()::endsWith))
                    .sorted()
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        }
    }
}
