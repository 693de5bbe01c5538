package com.zalnetro.retrofit.base;

/**
 * Passed to the crash setup in EntApplication.initCrashHandler; it adds no behavior of its own.
 */
public class CrashHandler extends com.github.moduth.blockcanary.BlockCanaryContext {
}
