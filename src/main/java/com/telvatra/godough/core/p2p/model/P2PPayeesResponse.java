/*
 * Pairs a payee list with P2P settings, both given at construction and replaceable by setters. The
 * fields are package-private, so classes in this package can also read and write them directly.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class P2PPayeesResponse implements GoDoughType {
	List<P2PPayee> p2PPayees;
	P2PSettings p2PSettings;

	public P2PPayeesResponse(List<P2PPayee> p2PPayees, P2PSettings p2PSettings) {
		this.p2PPayees = p2PPayees;
		this.p2PSettings = p2PSettings;
	}

	public List<P2PPayee> getP2PPayees() {
		return p2PPayees;
	}

	public P2PSettings getP2PSettings() {
		return p2PSettings;
	}

	public void setP2PPayees(List<P2PPayee> p2PPayees) {
		this.p2PPayees = p2PPayees;
	}

	public void setP2PSettings(P2PSettings p2PSettings) {
		this.p2PSettings = p2PSettings;
	}
}
