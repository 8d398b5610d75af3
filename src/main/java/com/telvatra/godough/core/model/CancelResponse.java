/*
 * Adds no members; only its type sets it apart from other AbstractResponse subclasses.
 */
package com.telvatra.godough.core.model;

public class CancelResponse extends AbstractResponse {

}
