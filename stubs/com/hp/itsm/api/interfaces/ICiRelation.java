// Stand-in for the Service Desk Java API: only the members DeleteCI and MainClass call.
package com.hp.itsm.api.interfaces;

public interface ICiRelation
{
	void setCiRelationType(ICiRelationType type);
	void setCiRelationFrom(IConfigurationItem from);
	void setCiRelationTo(IConfigurationItem to);
	void delete();
}
