// Stand-in for the Service Desk Java API: only the members DeleteCI and MainClass call.
package com.hp.itsm.api.interfaces;

public interface ICiRelationType
{
	Long getOID();
}
