/*
 * Pairs a sub-type tag, of which AD_SIZE is the only value, with an untyped payload object; both
 * fields stay null until set.
 */
package com.telvatra.godough.core.navigation.model;

import com.telvatra.godough.core.model.GoDoughType;

public class NavSubType implements GoDoughType
{
	public enum SubType
	{
		AD_SIZE;
	}

	private SubType type;
	private Object object;

	public Object getObject()
	{
		return object;
	}

	public SubType getType()
	{
		return type;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public void setType(SubType type)
	{
		this.type = type;
	}

}
