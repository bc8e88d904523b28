// Stand-in for the Service Desk Java API: only the members DeleteCI and MainClass call.
package com.hp.itsm.api.interfaces;

public interface IConfigurationItem
{
	void delete();
	void save();
	void addRelatedCi(ICiRelation relation);
	void addChildConfigurationItem(IConfigurationItem child);
	void unrelateChildConfigurationItem(IConfigurationItem child);
	void unrelateParentConfigurationItem(IConfigurationItem parent);
}
