/*
 * Wraps a list of P2P payees, which stays null until setP2PPayees is called.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class P2PPayees implements GoDoughType{
	private List<P2PPayee> p2PPayees;


	public List<P2PPayee> getP2PPayees() {
		return p2PPayees;
	}

	public void setP2PPayees(List<P2PPayee> p2PPayees) {
		this.p2PPayees = p2PPayees;
	}
}
