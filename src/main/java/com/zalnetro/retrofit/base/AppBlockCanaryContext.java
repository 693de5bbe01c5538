package com.zalnetro.retrofit.base;

/**
 * BlockCanary's settings, passed to its setup in EntApplication.initBlockCanary; it keeps the
 * library's defaults.
 */
public class AppBlockCanaryContext extends com.github.moduth.blockcanary.BlockCanaryContext {
}
