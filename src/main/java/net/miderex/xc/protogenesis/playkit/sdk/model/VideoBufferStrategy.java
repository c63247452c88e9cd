/*
 * Only the ordinal reaches the engine, so constant order matters.
 */
package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 缓冲策略 */
public enum VideoBufferStrategy {
    LOW_LATENCY // 直播低延时
}
