/*
 * Wraps the wires as one object; getWires returns the list as held, null unless it was filled in.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class WiresList implements GoDoughType {

	private List<Wire> wires;

	public List<Wire> getWires() {
		return wires;
	}
}
