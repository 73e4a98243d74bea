/*
 * Runs the command-line tools end to end. Each test sets system properties and runs a program's
 * main through run, which captures everything it prints. It then checks that output and the CSV
 * written into a per-test temporary directory. System properties and the standard streams belong
 * to the whole JVM, so run restores the streams and clearProperties removes every property after
 * each test; tests run in parallel would disturb each other.
 */
package fr.m2m.capture.review.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each tool through the programs' main methods, with the system properties a user sets.
 */
class CaptureReviewAppTest {

    /**
     * Relative paths, resolved against the working directory the tests are started from.
     */
    private static final Path FMC_SAMPLE = Paths.get("stubs/acquisitions/sample_standard_fmc.capture_acq");
    private static final Path PWI_SAMPLE = Paths.get("stubs/acquisitions/sample_pwi.gekko_acq");
    /**
     * Every property any test sets; each is cleared after the test so none carries over into the
     * next one.
     */
    private static final List<String> PROPERTIES = List.of("CAPTURE_REVIEW_TOOL_NAME", "CAPTURE_ACQ_FILE",
            "CAPTURE_ACQ_FILES_DIR", "CAPTURE_CSV_FILE", "CSCAN_DATA_TYPE");

    /**
     * JUnit gives each test a new empty directory and deletes it afterwards, so export.csv never
     * survives from an earlier test.
     */
    @TempDir
    Path dir;

    @AfterEach
    void clearProperties() {
        PROPERTIES.forEach(System::clearProperty);
    }

    /**
     * Lets run take either program's main by method reference and lets an IOException through to
     * the test.
     */
    private interface Program {
        void main(String[] args) throws IOException;
    }

    /** Sets the properties (name, value, ...), runs the program and returns all it printed. */
    private static String run(Program program, String... properties) throws IOException {
        // Properties come in name, value pairs: ("A", "1", "B", "2") sets A=1 and B=2. An odd
        // count fails with ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < properties.length; i += 2) {
            System.setProperty(properties[i], properties[i + 1]);
        }
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output and error go into the same buffer, so the error messages the tests look for are
        // captured too, in the order printed.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            program.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Decoded with the platform's default charset.
        return printed.toString();
    }

    private static String runApp(String... properties) throws IOException {
        return run(CaptureReviewApp::main, properties);
    }

    /**
     * Only a path; the program under test creates the file, if it writes one.
     */
    private String csv() {
        return dir.resolve("export.csv").toString();
    }

    /**
     * Fails with NoSuchFileException when no export was written.
     */
    private List<String> csvLines() throws IOException {
        return Files.readAllLines(dir.resolve("export.csv"));
    }

    /** A folder with both samples and a file of another kind. */
    private Path acquisitionFolder() throws IOException {
        // ReportExport lower-cases names before matching extensions. The copy named SAMPLE_PWI.M2K
        // checks that an upper-case extension is accepted, and notes.txt checks that other files
        // are skipped.
        Path folder = Files.createDirectory(dir.resolve("acquisitions"));
        Files.copy(FMC_SAMPLE, folder.resolve(FMC_SAMPLE.getFileName()));
        Files.copy(PWI_SAMPLE, folder.resolve("SAMPLE_PWI.M2K"));
        Files.writeString(folder.resolve("notes.txt"), "not an acquisition");
        return folder;
    }

    @Test
    void fmcExportPassesOverStandardSalvoAndWritesFmc() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "FMCExport", "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString(),
                "CAPTURE_CSV_FILE", csv());

        // The sample also holds the standard salvo Sectorial L, which this export must pass over.
        assertTrue(printed.contains("Export FMC Channels of Salvo TFM L-L"), printed);
        List<String> lines = csvLines();
        assertEquals("Transmission channel count;2", lines.get(0));
        assertEquals("Reception channel count;2", lines.get(1));
        assertEquals("1;1;1.6;1.63;4;0.2;-0.1;0.12346;0.02", lines.get(lines.size() - 1));
    }

    @Test
    void fmcExportWritesPwiOfFirstTrigger() throws IOException {
        runApp("CAPTURE_REVIEW_TOOL_NAME", "FMCExport", "CAPTURE_ACQ_FILE", PWI_SAMPLE.toString(),
                "CAPTURE_CSV_FILE", csv());

        List<String> lines = csvLines();
        assertEquals("Shot count;2", lines.get(0));
        assertEquals(List.of("0;0;2.0;2.04;3;1.5;-1;0.25", "0;1;2.0;2.04;3;1.25;-0.75;0.5",
                "1;0;2.1;2.14;3;1;-0.5;0.75", "1;1;2.1;2.14;3;0.75;-0.25;1"), lines.subList(lines.size() - 4, lines.size()));
    }

    @Test
    void fmcExportWithoutFmcOrPwiSalvo() throws IOException {
        Path acquisition = dir.resolve("empty.capture_acq");
        // Neither salvo can be exported: S is standard, and T, though TFM, has no fmc or pwi
        // object, so hasFmc and hasPwi are both false.
        Files.writeString(acquisition, "{\"name\": \"no FMC\", \"triggerIds\": [3], \"indications\": [], \"salvos\": ["
                + "{\"name\": \"S\", \"type\": \"STANDARD\", \"shots\": []}, {\"name\": \"T\", \"type\": \"TFM\"}]}");

        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "FMCExport", "CAPTURE_ACQ_FILE", acquisition.toString(),
                "CAPTURE_CSV_FILE", csv());

        assertTrue(printed.contains("No FMC salvo found !"), printed);
        // Nothing exported means no CSV is created.
        assertFalse(Files.exists(dir.resolve("export.csv")));
    }

    @Test
    void fmcExportWithoutCsvFileDisplaysSignals() throws IOException {
        // Without CAPTURE_CSV_FILE, the signals are printed instead of written.
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "FMCExport", "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString());

        assertTrue(printed.contains("FMC of Salvo TFM L-L:"), printed);
        assertTrue(printed.contains("transmission channel id = 1; reception channel id = 1;  Sample count = 4;  "
                + "Start time = 1.6;  End time = 1.63 : 0.2; -0.1; 0.12346; 0.02; "), printed);

        Path acquisition = dir.resolve("trigger5.capture_acq");
        // The only signal has trigger 5, and getSignal throws for any other trigger, so this
        // passes only when the program asks for trigger 5. Its integer times are expected back as
        // 1.0 and 2.0.
        Files.writeString(acquisition, "{\"name\": \"T5\", \"triggerIds\": [5], \"indications\": [], \"salvos\": [{\"name\": \"T\", "
                + "\"type\": \"TFM\", \"fmc\": {\"signals\": [{\"trigger\": 5, \"startTime\": 1, \"endTime\": 2, \"samples\": [0.5]}]}}]}");
        printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "FMCExport", "CAPTURE_ACQ_FILE", acquisition.toString());
        assertTrue(printed.contains("Start time = 1.0;  End time = 2.0 : 0.5; "), printed);
    }

    @Test
    void indicationExportPrintsEachIndicationOrNone() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "IndicationExport", "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString());
        assertTrue(printed.contains("Indication IND-1: salvo=Sectorial L, x=12.5, z=8.25, length=4.0, amplitude=0.93"
                + System.lineSeparator() + "--------------------"), printed);
        assertTrue(printed.contains("Indication IND-2: salvo=TFM L-L"), printed);

        printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "IndicationExport", "CAPTURE_ACQ_FILE", PWI_SAMPLE.toString());
        assertTrue(printed.contains("No indications found !"), printed);
    }

    @Test
    void missingOrUnknownToolNamePrintsHelp() throws IOException {
        // A missing tool name and a name in the wrong case both end in an error. The second also
        // lists the tool names.
        assertTrue(runApp().contains("Error: Need a capture review tool name!"));
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "fmcexport");
        assertTrue(printed.contains("Error: Need a valid capture review tool name!") && printed.contains("- InfoExport"), printed);
    }

    @Test
    void cscanExportWritesDepthGrid() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "CScanExport", "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString(),
                "CAPTURE_CSV_FILE", csv(), "CSCAN_DATA_TYPE", "Depth");

        assertTrue(printed.contains("Export CScan of Salvo Sectorial L into File <"), printed);
        // Expects four header rows, an empty row, and the index header 0 to 3. Then comes one row
        // per scan starting with its number, and depths such as 5.05 keep only their needed
        // decimals.
        assertEquals(List.of("Salvo;Sectorial L", "Data type;Depth", "Scan count;3", "Index count;4", "",
                "Scan \\ Index;0;1;2;3", "0;5.05;5.15;5.25;5.35", "1;6.05;6.15;6.25;6.35", "2;7.05;7.15;7.25;7.35"), csvLines());
    }

    @Test
    void cscanExportWithUnknownDataTypeWritesValues() throws IOException {
        // The data type is expected to match case-sensitively: depth is not Depth, so values are
        // exported instead.
        runApp("CAPTURE_REVIEW_TOOL_NAME", "CScanExport", "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString(),
                "CAPTURE_CSV_FILE", csv(), "CSCAN_DATA_TYPE", "depth");

        List<String> lines = csvLines();
        assertEquals("Data type;Value", lines.get(1));
        assertEquals("2;0.19;0.71;0.45;0.42", lines.get(lines.size() - 1));
    }

    @Test
    void cscanExportWithoutStandardSalvo() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "CScanExport", "CAPTURE_ACQ_FILE", PWI_SAMPLE.toString(),
                "CAPTURE_CSV_FILE", csv());

        // The PWI sample has no standard salvo with a C-scan.
        assertTrue(printed.contains("No CScan salvo found !"), printed);
    }

    @Test
    void reportExportWritesIndicationsOfEachAcquisition() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "ReportExport",
                "CAPTURE_ACQ_FILES_DIR", acquisitionFolder().toString(), "CAPTURE_CSV_FILE", csv());

        assertTrue(printed.contains("Export done !"), printed);
        // Only the FMC sample has indications, so the PWI file adds no row. Each row pairs the
        // acquisition name with the indication's text.
        assertEquals(List.of("Acquisition;Indication",
                "Weld W12 - sectorial and FMC;Indication IND-1: salvo=Sectorial L, x=12.5, z=8.25, length=4.0, amplitude=0.93",
                "Weld W12 - sectorial and FMC;Indication IND-2: salvo=TFM L-L, x=30.0, z=14.5, length=2.5, amplitude=0.71"),
                csvLines());
    }

    @Test
    void reportExportNeedsReportFile() throws IOException {
        String printed = runApp("CAPTURE_REVIEW_TOOL_NAME", "ReportExport", "CAPTURE_ACQ_FILES_DIR", dir.toString());

        assertTrue(printed.contains("Error: Need fullpath on an capture report file!"), printed);
    }

    @Test
    void infoExportWritesOneRowPerAcquisitionInNameOrder() throws IOException {
        runApp("CAPTURE_REVIEW_TOOL_NAME", "InfoExport",
                "CAPTURE_ACQ_FILES_DIR", acquisitionFolder().toString(), "CAPTURE_CSV_FILE", csv());

        // SAMPLE_PWI.M2K comes first under both a case-sensitive order (S before s) and a
        // case-insensitive one (p before s).
        assertEquals(List.of("File;Name;Trigger count;Salvo count;Indication count",
                "SAMPLE_PWI.M2K;Plate P3 - PWI;2;1;0",
                "sample_standard_fmc.capture_acq;Weld W12 - sectorial and FMC;1;2;2"), csvLines());
    }

    @Test
    void testAppPrintsNameAndOneAnglePerShot() throws IOException {
        // Expects the acquisition name, then one angle per shot, each with two decimals.
        String printed = run(CaptureReviewTestApp::main, "CAPTURE_ACQ_FILE", FMC_SAMPLE.toString());

        assertTrue(printed.contains(String.join(System.lineSeparator(),
                "Weld W12 - sectorial and FMC", "0.00 deg", "45.00 deg", "60.00 deg")), printed);
    }
}
