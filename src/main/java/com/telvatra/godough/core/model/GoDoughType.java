package com.telvatra.godough.core.model;

import java.io.Serializable;

/**
 * Marker for every model the Mobile API sends or receives; models travel in Intent extras.
 */
public interface GoDoughType extends Serializable {
}
