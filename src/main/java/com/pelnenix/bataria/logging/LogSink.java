/*
 * Empty interface with no methods, so implementing it adds no obligations and only marks a class
 * as this type.
 */
package com.pelnenix.bataria.logging;

public interface LogSink {
}
