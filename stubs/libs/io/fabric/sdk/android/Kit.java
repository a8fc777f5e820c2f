package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by Maven Central): the base of the
 * kits handed to Fabric.with.
 */
public abstract class Kit {
}
