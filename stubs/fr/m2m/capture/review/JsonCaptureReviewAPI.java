// Stand-in for the review API that the acquisition software ships (no registry serves it).
// It reads an acquisition file written as JSON (see the README); every value comes from the file.
package fr.m2m.capture.review;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.dataAccess.ICScanDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IRaypath;
import fr.m2m.capture.review.indications.IIndication;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmRecording;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.sweep.IShot;
import fr.m2m.capture.review.sweep.ISweep;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

class JsonCaptureReviewAPI implements ICaptureReviewAPI {

    private static final Gson GSON = new Gson();

    @Override
    public String getCaptureSoftwareVersion() {
        return "review API stand-in 1.0";
    }

    @Override
    public IAcquisition openAcquisition(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return GSON.fromJson(reader, Acquisition.class);
        }
    }

    private static final class Acquisition implements IAcquisition, IReport {
        String name;
        List<Integer> triggerIds;
        List<Salvo> salvos;
        List<Indication> indications;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<Integer> getTriggerIds() {
            return Collections.unmodifiableList(triggerIds);
        }

        @Override
        public List<ISalvo> getSalvos() {
            return Collections.unmodifiableList(salvos);
        }

        @Override
        public IReport getReport() {
            return this;
        }

        @Override
        public List<IIndication> getIndications() {
            return Collections.unmodifiableList(indications);
        }

        @Override
        public void close() {
        }
    }

    /** A salvo of either type: a standard one holds shots and a C-scan, a TFM one its FMC and/or PWI. */
    private static final class Salvo implements IStandardSalvo, ITfmSalvo, ISweep, ITfmRecording {
        String name;
        ESalvoType type;
        List<Shot> shots;
        CScan cscan;
        Recording fmc;
        Recording pwi;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ESalvoType type() {
            return type;
        }

        @Override
        public ITfmSalvo asTfmSalvo() {
            return type == ESalvoType.TFM ? this : null;
        }

        @Override
        public IStandardSalvo asStandardSalvo() {
            return type == ESalvoType.STANDARD ? this : null;
        }

        @Override
        public ISweep getSweep() {
            return this;
        }

        @Override
        public List<IShot> getShots() {
            return Collections.unmodifiableList(shots);
        }

        @Override
        public boolean hasCScan() {
            return cscan != null;
        }

        @Override
        public ICScanDataAccess createCScanDataAccess() {
            return cscan;
        }

        @Override
        public ITfmRecording getRecording() {
            return this;
        }

        @Override
        public boolean hasFmc() {
            return fmc != null;
        }

        @Override
        public boolean hasPwi() {
            return pwi != null;
        }

        @Override
        public ITfmFmcChannelDataAccess createFmcChannelDataAccess() {
            return fmc;
        }

        @Override
        public ITfmPwiChannelDataAccess createPwiChannelDataAccess() {
            return pwi;
        }
    }

    private static final class Shot implements IShot, IRaypath {
        int specimenInputIndex;
        List<Point> points;

        @Override
        public IRaypath getRaypath() {
            return this;
        }

        @Override
        public int getSpecimenInputIndex() {
            return specimenInputIndex;
        }

        @Override
        public List<ILocalPoint> getPoints() {
            return Collections.unmodifiableList(points);
        }
    }

    private static final class Point implements ILocalPoint {
        double x;
        double z;

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getZ() {
            return z;
        }
    }

    /** Grids indexed [scan][index]. */
    private static final class CScan implements ICScanDataAccess {
        double[][] values;
        double[][] times;
        double[][] depths;

        @Override
        public int getScanCount() {
            return values.length;
        }

        @Override
        public int getIndexCount() {
            return values[0].length;
        }

        @Override
        public double getValue(int scan, int index) {
            return values[scan][index];
        }

        @Override
        public double getTime(int scan, int index) {
            return times[scan][index];
        }

        @Override
        public double getDepth(int scan, int index) {
            return depths[scan][index];
        }
    }

    /**
     * FMC or PWI recording. A signal's source is its transmission channel in an FMC and its shot
     * in a PWI, so both data accesses read the same way.
     */
    private static final class Recording implements ITfmFmcChannelDataAccess, ITfmPwiChannelDataAccess {
        double samplingPeriod;
        double min;
        double max;
        double ref;
        List<Signal> signals;

        @Override
        public Set<Integer> getTriggerIds() {
            return signals.stream().map(s -> s.trigger).collect(Collectors.toCollection(TreeSet::new));
        }

        @Override
        public double getSamplingPeriod() {
            return samplingPeriod;
        }

        @Override
        public double getMinSignalValue() {
            return min;
        }

        @Override
        public double getMaxSignalValue() {
            return max;
        }

        @Override
        public double getRefSignalValue() {
            return ref;
        }

        @Override
        public Set<Integer> getTransmissionChannelIds() {
            return signals.stream().map(s -> s.source).collect(Collectors.toCollection(TreeSet::new));
        }

        @Override
        public int getShotCount() {
            return getTransmissionChannelIds().size();
        }

        @Override
        public Set<Integer> getReceptionChannelIds(int source) {
            return signals.stream().filter(s -> s.source == source).map(s -> s.reception)
                    .collect(Collectors.toCollection(TreeSet::new));
        }

        @Override
        public ISignalData getSignal(int triggerId, int source, int receptionChannelId) {
            return signals.stream()
                    .filter(s -> s.trigger == triggerId && s.source == source && s.reception == receptionChannelId)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No signal for trigger " + triggerId
                            + ", source " + source + ", reception channel " + receptionChannelId));
        }
    }

    private static final class Signal implements ISignalData {
        int trigger;
        @SerializedName(value = "transmission", alternate = "shot")
        int source;
        int reception;
        double startTime;
        double endTime;
        double[] samples;

        @Override
        public double getStartTime() {
            return startTime;
        }

        @Override
        public double getEndTime() {
            return endTime;
        }

        @Override
        public List<ISampleData> getSamples() {
            return Arrays.stream(samples).mapToObj(value -> (ISampleData) () -> value).collect(Collectors.toList());
        }
    }

    private static final class Indication implements IIndication {
        String name;
        String salvo;
        double x;
        double z;
        double length;
        double amplitude;

        @Override
        public String toString() {
            return "Indication " + name + ": salvo=" + salvo + ", x=" + x + ", z=" + z + ", length=" + length
                    + ", amplitude=" + amplitude;
        }
    }
}
