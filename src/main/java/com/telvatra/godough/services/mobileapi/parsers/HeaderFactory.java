package com.telvatra.godough.services.mobileapi.parsers;

import java.util.List;

/**
 * Interface to be implemented by classes that create headers and insert them into a list of rows.
 */
public interface HeaderFactory<T> {

    void doHeaderBuild(List<T> innerList, T leadingChild);
}
