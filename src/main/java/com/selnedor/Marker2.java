/*
 * Declares a public interface with no methods; implementing it adds no behaviour.
 */
package com.selnedor;

public interface Marker2 {
}
