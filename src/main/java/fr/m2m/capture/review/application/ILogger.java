package fr.m2m.capture.review.application;

/**
 * Receives the progress and result lines of the tools.
 */
public interface ILogger {

    void println(String text);
}
