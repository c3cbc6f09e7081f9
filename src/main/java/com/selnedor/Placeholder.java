package com.selnedor;

/**
 * The Interface Placeholder.
 * 
 */
interface Placeholder {
}
