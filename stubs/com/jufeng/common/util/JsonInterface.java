// Stand-in for the maker's common library (com.jufeng.common), which no registry serves.
package com.jufeng.common.util;

/** Marks a class that is read from or written to JSON. */
public interface JsonInterface {
}
