/*
 * Start and stop contract that also reports progress, ETA, and upload and download rates.
 */
package com.brinodex.sync.controllers;

public interface IProgressController {

    public abstract void stop();

    public abstract void start();

    public abstract double getProgress();

    public abstract int getETA();

    public abstract int getUploadRate();

    public abstract int getDownloadRate();

}
