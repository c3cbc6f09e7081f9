/*
 * Declares a final class with no members, so it holds no state.
 */
package com.selnedor;

public final class EmptyHolder {
}
